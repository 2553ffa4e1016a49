/*
 * Logs each request's URL and headers at verbose level, then the response URL, the elapsed time,
 * the headers and the response summary.
 */
package com.zenvomex.corelib.net.internal;

import android.util.Log;

import androidx.annotation.NonNull;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;

public class LoggingInterceptor implements Interceptor {
    @Override
    public Response intercept(@NonNull Interceptor.Chain chain) throws IOException {
        Request request = chain.request();

        long t1 = System.nanoTime();
        Log.v("RetrofitRequest", String.format("Sending request %s \nAdditional headers: %n%s",
                request.url(), request.headers()));

        Response response = chain.proceed(request);
        long t2 = System.nanoTime();

        Log.v("RetrofitRequest", String.format("Received response for %s in %.1fms%n%s\n%s",
                response.request().url(), (t2 - t1) / 1e6d, response.headers(), response.toString()));

        return response;
    }
}
