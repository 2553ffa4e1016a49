/*
 * Rewrites each outgoing request to the current environment's host. It also stores any
 * Authorization header the server returns in UserSession, so later requests pick up the refreshed
 * token.
 */
package com.zenvomex.rcmpt.net;

import com.zenvomex.corelib.util.EnvConfig;
import com.zenvomex.rcmpt.base.UserSession;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class TheInterceptor implements Interceptor {
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();

        String urlStr = changeEnv(request);
        Request.Builder builder = request.newBuilder();
        builder.url(urlStr);
        request = builder.build();
        Response response = chain.proceed(request);


        // 获取响应中的自定义头
        String authHeader = response.header("Authorization");
        if (authHeader != null) {
            UserSession.setToken(authHeader);
        }

        return response;
    }

    // 按原地址的域名换成当前环境对应的地址
    private String changeEnv(Request request) {
        String originUrl = request.url().toString();
        int sub = originUrl.indexOf("/", 8);

        String baseUrl = originUrl.substring(0, sub);
        String apiUrl = originUrl.substring(sub);

        String newBaseUrl;
        // Hosts containing "gateway" or "business" map to their EnvConfig URLs; any other host
        // falls back to apiBaseUrl.
        if (baseUrl.contains("gateway")) {
            newBaseUrl = EnvConfig.gatewayBaseUrl;
        } else if (baseUrl.contains("business")) {
            newBaseUrl = EnvConfig.businessBaseUrl;
        } else {
            newBaseUrl = EnvConfig.apiBaseUrl;
        }


        return newBaseUrl + apiUrl;
    }

}
