/*
 * Declares the single log-upload call to the gateway host, posting an untyped Map as the request
 * body; TheInterceptor matches "gateway" in this host and routes it to the gateway environment
 * URL.
 */
package com.zenvomex.rcmpt.net;

import com.zenvomex.corelib.net.ApiDescription;
import com.zenvomex.corelib.net.ServeConfig;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.POST;

@ServeConfig(value = "https://gateway.service.example/",
        apiObservable = TheApiObservable.class,
        headerProvider = RequestHeaderGenerator.class,
        interceptor = TheInterceptor.class
)
public interface LogApi {

    @POST("msg/logs/send/front_log")
    @ApiDescription("发送日志")
    Observable<BaseResponse<String>> sendLog(@Body Map logData);

}
