package com.zenvomex.corelib.net.internal;

import androidx.annotation.NonNull;

import g.a0;
import g.i0;

import java.io.IOException;

public class VoidInterceptor implements a0 {
    @Override
    public i0 intercept(@NonNull a0.a_2 chain) throws IOException {
         // Passes the request on unchanged; usable wherever an interceptor slot must be filled
         // without effect.
         return chain.a(chain.request());
    }
}
