/*
 * Declares the login HTTP endpoints as a Retrofit interface: every method is a form-encoded POST
 * whose reply arrives as an RxJava Observable wrapping a BaseResponse. The ServeConfig annotation
 * on the interface holds the base URL, interceptor, observable type and header generator for the
 * service. CaptchaLoginFragment gets an instance through ServiceFactory.getService and passes each
 * call through ResponseTransformer before subscribing.
 */
package com.zenvomex.login.api;

import com.zenvomex.corelib.net.ApiDescription;
import com.zenvomex.corelib.net.ServeConfig;
import com.zenvomex.login.model.LoginResult;
import com.zenvomex.rcmpt.net.BaseResponse;
import com.zenvomex.rcmpt.net.RequestHeaderGenerator;
import com.zenvomex.rcmpt.net.TheApiObservable;
import com.zenvomex.rcmpt.net.TheInterceptor;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

@ServeConfig(value = "https://api.learning-app.example/",
        interceptor = TheInterceptor.class,
        apiObservable = TheApiObservable.class,
        headerProvider = RequestHeaderGenerator.class)
public interface LoginApi {

    /**
     * The type value goes out as a plain form field; the fragment's login screen passes 1.
     */
    @ApiDescription("下发验证码")
    @FormUrlEncoded
    @POST("student/user/sendcode")
    Observable<BaseResponse<String>> sendVerifyCode(@Field("mobile") String mobile /*手机号*/,
                                          @Field(("type")) int type /*1 登录 */);

    /**
     * Sends the same mobile and type fields as sendVerifyCode, plus the code the user typed.
     */
    @ApiDescription("校验验证码")
    @FormUrlEncoded
    @POST("student/user/checkcode")
    Observable<BaseResponse<String>> checkVerifyCode(@Field("mobile") String mobile /*手机号*/, @Field("verifyCode") String verifyCode /*验证码*/, @Field(("type")) int type);

    /**
     * Both login calls return a LoginResult; the fragment reads its token and user id on success.
     */
    @ApiDescription("验证码登录")
    @FormUrlEncoded
    @POST("student/user/quicklogin")
    Observable<BaseResponse<LoginResult>> loginWithVerifyCode(@Field("mobile") String mobile /*手机号*/, @Field("verifyCode") String verifyCode /*校验码*/);

    @ApiDescription("密码登录")
    @FormUrlEncoded
    @POST("student/user/login")
    Observable<BaseResponse<LoginResult>> loginWithPassword(@Field("mobile") String mobile /*手机号*/, @Field("password") String password /*密码*/);

    /**
     * The new password is sent twice, as password and passwordRe, exactly as given.
     */
    @ApiDescription("忘记密码")
    @FormUrlEncoded
    @POST("student/user/revisepass")
    Observable<BaseResponse<String>> resetPassword(@Field("mobile") String mobile /*手机号*/, @Field("verifyCode") String verifyCode, @Field("password") String password /*密码*/, @Field("passwordRe") String passwordRe /*密码*/);
}
