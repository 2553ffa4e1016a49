package com.zalnotra.api;

import com.zenvomex.corelib.net.ApiDescription;
import com.zenvomex.corelib.net.ServeConfig;
import com.zenvomex.rcmpt.net.BaseResponse;
import com.zenvomex.rcmpt.net.RequestHeaderGenerator;
import com.zenvomex.rcmpt.net.TheApiObservable;
import com.zenvomex.rcmpt.net.TheInterceptor;
import com.zalnotra.model.ClassRoomBean;
import com.zalnotra.model.CoursewareList;
import com.zalnotra.model.EnclosureListBean;
import com.zalnotra.model.LessonPlaybackInfo;
import com.zalnotra.model.PlaybackProgress;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Classroom entry and in-class data. The host has neither "gateway" nor "business", so the
 * interceptor sends these to the api environment.
 */
@ServeConfig(apiObservable = TheApiObservable.class,
        headerProvider = RequestHeaderGenerator.class,
        interceptor = TheInterceptor.class,
        value = "https://api.service.example/")
public interface ClassService {

    @FormUrlEncoded
    @POST("student/classroom/playbackinfo")
    @ApiDescription("AI课进度")
    Observable<BaseResponse<LessonPlaybackInfo>> getLessonPlaybackInfo(@Field("userId") String userId,
                                                                      @Field("stuId") String stuId,
                                                                      @Field("lessonId") int lessonId,
                                                                      @Field("type") int type);

    @FormUrlEncoded
    @POST("student/classroom/aireport")
    @ApiDescription("AI课进入上报")
    Observable<BaseResponse<LessonPlaybackInfo>> reportLessonToAi(@Field("userId") String userId,
                                                                 @Field("stuId") String stuId,
                                                                 @Field("lessonId") int lessonId,
                                                                 @Field("type") int type);

    @FormUrlEncoded
    @POST("student/classroom/roominfo")
    @ApiDescription("直播教室信息")
    Observable<BaseResponse<ClassRoomBean>> getRoomInfo(@Field("stuId") String stuId, @Field("lessonId") String lessonId);

    @POST("student/classroom/enclosures")
    @ApiDescription("上课提醒资源")
    Observable<BaseResponse<EnclosureListBean>> getReminderEnclosures();

    @FormUrlEncoded
    @POST("student/upload/record")
    @ApiDescription("记录文件上传")
    Observable<BaseResponse<String>> submitRecord(@Field("userId") String userId,
                                                  @Field("stuId") String stuId,
                                                  @Field("path") String path,
                                                  @Field("fileType") int fileType,
                                                  @Field("configId") String configId,
                                                  @Field("bucketName") String bucketName,
                                                  @Field("date") String date);

    @FormUrlEncoded
    @POST("student/classroom/courseware")
    @ApiDescription("课件列表")
    Observable<BaseResponse<CoursewareList>> getCourseware(@Field("coursewareId") String coursewareId,
                                                           @Field("materialId") String materialId);

    @FormUrlEncoded
    @POST("student/classroom/material")
    @ApiDescription("课件使用上报")
    Observable<BaseResponse<String>> uploadLessonMaterial(@Field("lessonId") int lessonId,
                                                          @Field("stuId") String stuId,
                                                          @Field("materialId") String materialId);

    @FormUrlEncoded
    @POST("student/classroom/progress")
    @ApiDescription("AI课播放进度")
    Observable<BaseResponse<PlaybackProgress>> getPlaybackProgress(@Field("userId") String userId,
                                                                   @Field("stuId") String stuId,
                                                                   @Field("lessonId") String lessonId,
                                                                   @Field("materialId") String materialId);

    @FormUrlEncoded
    @POST("student/classroom/classtime")
    @ApiDescription("上课时长上报")
    Observable<BaseResponse<String>> reportClassTime(@Field("lessonId") int lessonId,
                                                     @Field("stuId") String stuId,
                                                     @Field("duration") long duration,
                                                     @Field("materialId") String materialId);

}
