/*
 * OkHttp interceptor that rewrites caching rules around each request it sees. When the device is
 * offline the request is forced to the cache. Connectivity is checked again after the response
 * arrives: online responses get a 60-second max-age, offline ones get only-if-cached with a 1-day
 * max-stale (86,400 s). These headers only take effect when the client has a Cache, such as the 50
 * MB one from getCache under the app cache directory's "netCache" folder.
 */
package com.zenvomex.corelib.net.internal;

import android.content.Context;

import androidx.annotation.NonNull;

import com.zenvomex.corelib.util.NetworkUtils;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import java.io.File;
import java.io.IOException;

/**
 * 管理get请求缓存的拦截器
 *
 */
public class CacheOfGetInterceptor implements Interceptor {

    /**
     * 网络可用情况下的 缓存时间
     */
    private static final int CACHE_TIME_FOR_NET_AVAILABLE = 60;
    /**
     * 无网络情况下的 缓存时间
     */
    private static final int CACHE_TIME_FOR_NO_NETWORK = 24 * 60 * 60;

    /**
     * 缓存目录的最大容量
     */
    private static final int HTTP_RESPONSE_DISK_CACHE_MAX_SIZE = 50 * 1024 * 1024;

    /**
     * Used only for the connectivity checks.
     */
    private Context context;

    public CacheOfGetInterceptor(Context context) {
        this.context = context;
    }

    /**
     * 获取响应的磁盘缓存对象
     */
    public static Cache getCache(Context context) {
        File httpCacheDirectory = new File(context.getCacheDir(), "netCache");
        return new Cache(httpCacheDirectory, HTTP_RESPONSE_DISK_CACHE_MAX_SIZE);
    }

    @Override
    public Response intercept(@NonNull Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        if (!NetworkUtils.isNetworkConnected(context)) {
            Request.Builder builder = request.newBuilder();
            // With FORCE_CACHE and no usable cached entry, OkHttp answers with a 504 response
            // instead of going to the network.
            builder.cacheControl(CacheControl.FORCE_CACHE);
            request = builder.build();
        }

        // 响应拦截器
        Response originalResponse = chain.proceed(request);
        Response.Builder responseBuilder;
        // Checked again because connectivity may have changed while the request was in flight; the
        // branch picks the headers stored with the cached response.
        if (NetworkUtils.isNetworkConnected(context)) {
            responseBuilder = originalResponse.newBuilder();
            // 有网络时,我们设置缓存超时时间 是 1分钟
            String cacheControl = "public, max-age=" + CACHE_TIME_FOR_NET_AVAILABLE;
            responseBuilder.header("Cache-Control", cacheControl);
            responseBuilder.removeHeader("Pragma");
            return responseBuilder.build();
        } else {
            // 无网络状况下: 设置超时为1天
            responseBuilder = originalResponse.newBuilder();
            String cacheControl = "public, only-if-cached, max-stale=" + CACHE_TIME_FOR_NO_NETWORK;
            responseBuilder.header("Cache-Control", cacheControl);
            responseBuilder.removeHeader("Pragma");
            return responseBuilder.build();
        }
    }
}
