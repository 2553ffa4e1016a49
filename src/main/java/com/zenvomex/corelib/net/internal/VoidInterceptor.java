/*
 * Forwards each request unchanged and returns the response as it is, adding no behavior to the
 * chain.
 */
package com.zenvomex.corelib.net.internal;

import androidx.annotation.NonNull;

import okhttp3.Interceptor;
import okhttp3.Response;

import java.io.IOException;

public class VoidInterceptor implements Interceptor {
    @Override
    public Response intercept(@NonNull Interceptor.Chain chain) throws IOException {
         return chain.proceed(chain.request());
    }
}
