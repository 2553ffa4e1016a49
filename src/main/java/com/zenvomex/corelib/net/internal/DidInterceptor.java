/*
 * Adds headers from an optional HeaderProvider to every outgoing request. The provider is queried
 * on each request, so values can change between calls. headerProvider returns this for chaining.
 */
package com.zenvomex.corelib.net.internal;

import androidx.annotation.NonNull;

import com.zenvomex.corelib.net.HeaderProvider;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;
import java.util.Map;

public class DidInterceptor implements Interceptor {
    private HeaderProvider provider;

    public DidInterceptor headerProvider(HeaderProvider provider) {
        this.provider = provider;
        return this;
    }

    @Override
    public Response intercept(@NonNull Interceptor.Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();
        // With no provider, or a null map, the request is forwarded unchanged.
        if (provider != null) {
            Map<String, String> headers = provider.provide();
            if (headers != null) {
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    if (entry.getKey() != null && entry.getValue() != null) {
                        // header() replaces any existing value with the same name; entries with a
                        // null key or value are skipped.
                        builder.header(entry.getKey(), entry.getValue());
                    }
                }
            }
        }
        return chain.proceed(builder.build());
    }
}
