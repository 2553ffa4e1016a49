package com.zenvomex.corelib.net.internal;

import androidx.annotation.NonNull;

import com.zenvomex.corelib.net.HeaderProvider;

import g.a0;
import g.g0;
import g.i0;

import java.io.IOException;
import java.util.Map;

public class DidInterceptor implements a0 {
    private HeaderProvider provider;

    /**
     * Returns this so the provider can be set while building the client chain; with no provider
     * the request passes through unchanged.
     */
    public DidInterceptor headerProvider(HeaderProvider provider) {
        this.provider = provider;
        return this;
    }

    @Override
    public i0 intercept(@NonNull a0.a_2 chain) throws IOException {
        g0.a_2 builder = chain.request().f();
        if (provider != null) {
            // Headers are fetched on every request, so the provider may return different values
            // each time; null keys or values are skipped.
            Map<String, String> headers = provider.provide();
            if (headers != null) {
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    if (entry.getKey() != null && entry.getValue() != null) {
                        builder.b(entry.getKey(), entry.getValue());
                    }
                }
            }
        }
        return chain.a(builder.a());
    }
}
