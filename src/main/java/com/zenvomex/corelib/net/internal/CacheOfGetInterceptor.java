package com.zenvomex.corelib.net.internal;

import android.content.Context;

import androidx.annotation.NonNull;

import com.zenvomex.corelib.util.NetworkUtils;

import g.a0;
import g.g0;
import g.h_2;
import g.i0;
import g.i_2;

import java.io.File;
import java.io.IOException;

/**
 * 管理get请求缓存的拦截器
 *
 */
public class CacheOfGetInterceptor implements a0 {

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

    private Context context;

    /**
     * The context is kept for the lifetime of the interceptor and is queried on every request for
     * network state.
     */
    public CacheOfGetInterceptor(Context context) {
        this.context = context;
    }

    /**
     * 获取响应的磁盘缓存对象
     */
    public static h_2 getCache(Context context) {
        // The cache lives under the app cache directory in "netCache", capped at 50 * 1024 * 1024
        // = 52428800 bytes.
        File httpCacheDirectory = new File(context.getCacheDir(), "netCache");
        return new h_2(httpCacheDirectory, HTTP_RESPONSE_DISK_CACHE_MAX_SIZE);
    }

    @Override
    public i0 intercept(@NonNull a0.a_2 chain) throws IOException {
        g0 request = chain.request();
        // With no network, the request itself is rewritten with a cache-only control value so it
        // is answered from the disk cache instead of failing on the socket.
        if (!NetworkUtils.isNetworkConnected(context)) {
            g0.a_2 builder = request.f();
            builder.a(i_2.n);
            request = builder.a();
        }

        // 响应拦截器
        i0 originalResponse = chain.a(request);
        i0.a_2 responseBuilder;
        // Connectivity is checked again after the call because it may have changed while the
        // request was in flight.
        if (NetworkUtils.isNetworkConnected(context)) {
            responseBuilder = originalResponse.C();
            // 有网络时,我们设置缓存超时时间 是 1分钟
            String cacheControl = "public, max-age=" + CACHE_TIME_FOR_NET_AVAILABLE;
            responseBuilder.b("Cache-Control", cacheControl);
            responseBuilder.b("Pragma");
            return responseBuilder.a();
        } else {
            // 无网络状况下: 设置超时为1天
            responseBuilder = originalResponse.C();
            // Offline responses may be served up to 24 * 60 * 60 = 86400 seconds stale, and only
            // from the cache.
            String cacheControl = "public, only-if-cached, max-stale=" + CACHE_TIME_FOR_NO_NETWORK;
            responseBuilder.b("Cache-Control", cacheControl);
            responseBuilder.b("Pragma");
            return responseBuilder.a();
        }
    }
}
