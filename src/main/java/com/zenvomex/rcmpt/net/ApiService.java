/*
 * Declares the Retrofit calls to the main API host, each returning an Observable of BaseResponse
 * that callers unwrap with ResponseTransformer. The ServeConfig annotation names the observable
 * wrapper, header provider and interceptor for these calls, and the interceptor later swaps the
 * host for the current environment's.
 */
package com.zenvomex.rcmpt.net;

import com.zenvomex.corelib.net.ApiDescription;
import com.zenvomex.corelib.net.ServeConfig;
import com.zenvomex.rcmpt.entity.UpdateResponse;
import com.zenvomex.rcmpt.pay.entity.AliPayInfo;

import io.reactivex.Observable;

import java.io.Serializable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

@ServeConfig(apiObservable = TheApiObservable.class,
        headerProvider = RequestHeaderGenerator.class,
        interceptor = TheInterceptor.class,
        value = "https://api.service.example/")
public interface ApiService {

    @FormUrlEncoded
    @POST("student/order/pay")
    @ApiDescription("获取支付参数")
    Observable<BaseResponse<AliPayInfo>> getPayParams(@Field("orderNo") String orderNo, @Field("instalNum") int instalNum);

    @FormUrlEncoded
    @POST("student/classroom/enterroomaiV2")
    @ApiDescription("ai课程进入教室")
    Observable<BaseResponse<Serializable>> enterAiRoom(
            @Field("userId") String userId,
            @Field("stuId") String stuId,
            @Field("lessonId") int lessonId,
            @Field("isNameCard") int useNameCard);

    /**
     * Has no parameters and no form encoding, so the request carries no body fields of its own.
     */
    @POST("student/system/upgradecheckV2")
    @ApiDescription("检查更新")
    Observable<BaseResponse<UpdateResponse>> checkUpgrade();

}
