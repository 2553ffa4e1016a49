// Stand-in for the Tingyun (NetworkBench) APM agent, which is not served: builds the client without
// adding the agent's interceptors.
package com.networkbench.agent.impl.instrumentation;

import okhttp3.OkHttpClient;

public class NBSOkHttp3Instrumentation {
    public static OkHttpClient builderInit(OkHttpClient.Builder builder) {
        return builder.build();
    }
}
