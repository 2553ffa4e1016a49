package com.zenvomex.corelib.net.internal;

import android.util.Log;

import androidx.annotation.NonNull;

import g.a0;
import g.g0;
import g.i0;

import java.io.IOException;

public class LoggingInterceptor implements a0 {
    @Override
    public i0 intercept(@NonNull a0.a_2 chain) throws IOException {
        g0 request = chain.request();

        // Elapsed time is measured around the whole downstream call and logged in milliseconds,
        // e.g. 2500000 ns becomes 2.5ms.
        long t1 = System.nanoTime();
        Log.v("RetrofitRequest", String.format("Sending request %s \nAdditional headers: %n%s",
                request.h(), request.c()));

        i0 response = chain.a(request);
        long t2 = System.nanoTime();

        Log.v("RetrofitRequest", String.format("Received response for %s in %.1fms%n%s\n%s",
                response.G().h(), (t2 - t1) / 1e6d, response.e(), response.toString()));

        return response;
    }
}
