package com.zalnotra.api;

import com.alibaba.fastjson.JSON;
import com.zenvomex.corelib.net.ApiDescription;
import com.zenvomex.corelib.net.ServeConfig;
import com.zenvomex.rcmpt.net.BaseResponse;
import com.zenvomex.rcmpt.net.RequestHeaderGenerator;
import com.zenvomex.rcmpt.net.TheApiObservable;
import com.zenvomex.rcmpt.net.TheInterceptor;
import com.zalnotra.model.InclassConfigBean;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The in-class help popup. The "business" host sends these to the business environment.
 */
@ServeConfig(apiObservable = TheApiObservable.class,
        headerProvider = RequestHeaderGenerator.class,
        interceptor = TheInterceptor.class,
        value = "https://business.service.example/")
public interface HelpApi {

    @POST("student/help/config")
    @ApiDescription("求助配置")
    Observable<BaseResponse<InclassConfigBean>> getInclassConfig();

    @POST("student/help/report")
    @ApiDescription("求助提交")
    Observable<BaseResponse<String>> reportProblem(@Body JSON report);

}
