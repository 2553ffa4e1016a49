package com.zalnotra.api;

import com.zenvomex.corelib.net.ApiDescription;
import com.zenvomex.corelib.net.ServeConfig;
import com.zenvomex.rcmpt.net.BaseResponse;
import com.zenvomex.rcmpt.net.RequestHeaderGenerator;
import com.zenvomex.rcmpt.net.TheApiObservable;
import com.zenvomex.rcmpt.net.TheInterceptor;
import com.zalnotra.model.AiLessonDetailBean;
import com.zalnotra.model.AiLessonIdBean;
import com.zalnotra.model.AnswerCommit;
import com.zalnotra.model.GiftSendInfo;
import com.zalnotra.model.LessonBean;
import com.zalnotra.model.ReplayReportInfo;
import com.zalnotra.model.SatisfactionConfigBean;
import com.zalnotra.model.StarRecordBean;
import com.zalnotra.model.StudyRecord;
import com.zalnotra.model.TryPageAnswer;
import com.zalnotra.model.VoiceRecord;
import com.zalnotra.tools.HeartbeatReporter;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * In-class reports and answers of the AI and replay classroom. The "business" host sends these to
 * the business environment; every request body is a bean sent as JSON.
 */
@ServeConfig(apiObservable = TheApiObservable.class,
        headerProvider = RequestHeaderGenerator.class,
        interceptor = TheInterceptor.class,
        value = "https://business.service.example/")
public interface AiTryPageApi {

    @POST("student/ai/replay/report")
    @ApiDescription("回顾播放状态上报")
    Observable<BaseResponse<String>> reportReplayStatus(@Body ReplayReportInfo info);

    /**
     * Answers a JSON text: isAnswer and isRight for a query (answerStep 20), plus tryTime in
     * seconds for a submit (answerStep 50).
     */
    @POST("student/ai/answer/commit")
    @ApiDescription("答题提交")
    Observable<BaseResponse<String>> commitAnswer(@Body AnswerCommit commit);

    @POST("student/ai/download/submit")
    @ApiDescription("离线课件下载完成上报")
    Observable<BaseResponse<String>> submitFiles(@Body AiLessonDetailBean detail);

    @POST("student/ai/lesson/courseware")
    @ApiDescription("课件资源")
    Observable<BaseResponse<LessonBean>> getLesson(@Body AiLessonIdBean lessonId);

    @POST("student/ai/satisfaction/config")
    @ApiDescription("评价标签")
    Observable<BaseResponse<SatisfactionConfigBean>> getSatisfactionConfig();

    @POST("student/ai/satisfaction/submit")
    @ApiDescription("提交评价")
    Observable<BaseResponse<String>> submitStarRecord(@Body StarRecordBean record);

    @POST("student/ai/study/record")
    @ApiDescription("音量记录上报")
    Observable<BaseResponse<String>> reportStudyRecord(@Body StudyRecord record);

    /**
     * Answers a JSON text with tryTime, the seconds since the page was shown.
     */
    @POST("student/ai/trypage/answer")
    @ApiDescription("试题页作答")
    Observable<BaseResponse<String>> submitAnswer(@Body TryPageAnswer answer);

    @POST("student/ai/gift/report")
    @ApiDescription("礼物数上报")
    Observable<BaseResponse<String>> sendGiftNum(@Body GiftSendInfo info);

    @POST("student/ai/study/progress")
    @ApiDescription("学习进度上报")
    Observable<BaseResponse<String>> reportStudyProgress(@Body HeartbeatReporter.ReportRequest request);

    @POST("student/ai/voice/record")
    @ApiDescription("开口录音上报")
    Observable<BaseResponse<String>> uploadVoiceRecord(@Body VoiceRecord record);

}
