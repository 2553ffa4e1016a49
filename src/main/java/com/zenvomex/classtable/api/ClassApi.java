package com.zenvomex.classtable.api;

import com.zenvomex.classtable.bean.ClassTableResponse;
import com.zenvomex.classtable.bean.DayClassResponse;
import com.zenvomex.classtable.bean.LessonPageResponse;
import com.zenvomex.classtable.content.order.bean.OrderList;
import com.zenvomex.classtable.content.order.bean.PayGroupResult;
import com.zenvomex.classtable.content.order.bean.ServiceContact;
import com.zenvomex.classtable.bean.ClassInfo;
import com.zenvomex.classtable.bean.LessonListResponse;
import com.zenvomex.corelib.net.ApiDescription;
import com.zenvomex.corelib.net.ServeConfig;
import com.zenvomex.rcmpt.net.BaseResponse;
import com.zenvomex.rcmpt.net.RequestHeaderGenerator;
import com.zenvomex.rcmpt.net.TheApiObservable;
import com.zenvomex.rcmpt.net.TheInterceptor;
import com.zalnotra.model.LessonInfo;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Class table, lessons, orders and service contact. The host has neither "gateway" nor
 * "business", so the interceptor sends these to the api environment.
 */
@ServeConfig(apiObservable = TheApiObservable.class,
        headerProvider = RequestHeaderGenerator.class,
        interceptor = TheInterceptor.class,
        value = "https://api.service.example/")
public interface ClassApi {

    @FormUrlEncoded
    @POST("student/lesson/home")
    @ApiDescription("首页数据")
    Observable<BaseResponse<ClassInfo>> getHome(@Field("userId") String userId, @Field("stuId") String stuId);

    @FormUrlEncoded
    @POST("student/lesson/home")
    @ApiDescription("首页数据(刷新)")
    Observable<BaseResponse<ClassInfo>> getClassInfo(@Field("userId") String userId, @Field("stuId") String stuId);

    @FormUrlEncoded
    @POST("student/lesson/history")
    @ApiDescription("历史课程分页")
    Observable<BaseResponse<LessonPageResponse>> getLessonPage(@Field("userId") String userId,
                                                               @Field("stuId") String stuId,
                                                               @Field("page") int page,
                                                               @Field("pageSize") int pageSize);

    @FormUrlEncoded
    @POST("student/upload/record")
    @ApiDescription("记录日志上传")
    Observable<BaseResponse<String>> uploadLog(@Field("userId") String userId,
                                               @Field("stuId") String stuId,
                                               @Field("path") String path,
                                               @Field("fileType") int fileType,
                                               @Field("configId") String configId,
                                               @Field("bucketName") String bucketName,
                                               @Field("date") String date);

    @FormUrlEncoded
    @POST("student/upload/delete")
    @ApiDescription("删除日志上传任务")
    Observable<BaseResponse<String>> deleteLog(@Field("configId") String configId);

    /**
     * type "2": lessons not started yet.
     */
    @FormUrlEncoded
    @POST("student/lesson/list")
    @ApiDescription("未上课程")
    Observable<BaseResponse<LessonListResponse>> getLessons(@Field("userId") String userId,
                                                           @Field("stuId") String stuId,
                                                           @Field("type") String type);

    /**
     * type "1": finished lessons.
     */
    @FormUrlEncoded
    @POST("student/lesson/list")
    @ApiDescription("已上课程")
    Observable<BaseResponse<LessonListResponse>> getPreviousLessons(@Field("userId") String userId,
                                                                   @Field("stuId") String stuId,
                                                                   @Field("type") String type);

    /**
     * month is "yyyy-M"; the answer lists the days with lessons as "yyyy-M-d".
     */
    @FormUrlEncoded
    @POST("student/lesson/month")
    @ApiDescription("月课表")
    Observable<BaseResponse<ClassTableResponse>> getMonthClassDates(@Field("userId") String userId,
                                                                    @Field("stuId") String stuId,
                                                                    @Field("month") String month);

    /**
     * date is "yyyy-M-d".
     */
    @FormUrlEncoded
    @POST("student/lesson/day")
    @ApiDescription("日课表")
    Observable<BaseResponse<DayClassResponse>> getClassesByDate(@Field("userId") String userId,
                                                                @Field("stuId") String stuId,
                                                                @Field("date") String date);

    @FormUrlEncoded
    @POST("student/lesson/info")
    @ApiDescription("课程详情")
    Observable<BaseResponse<LessonInfo>> getLessonInfo(@Field("userId") String userId,
                                                       @Field("stuId") String stuId,
                                                       @Field("lessonId") String lessonId);

    @FormUrlEncoded
    @POST("student/order/list")
    @ApiDescription("订单列表")
    Observable<BaseResponse<OrderList>> getOrderList(@Field("userId") String userId,
                                                     @Field("page") int page,
                                                     @Field("pageSize") int pageSize);

    @FormUrlEncoded
    @POST("student/order/paygroups")
    @ApiDescription("支付方式")
    Observable<BaseResponse<PayGroupResult>> getPayGroups(@Field("orderNo") String orderNo);

    @POST("student/service/contact")
    @ApiDescription("客服信息")
    Observable<BaseResponse<ServiceContact>> getServiceContact();

}
