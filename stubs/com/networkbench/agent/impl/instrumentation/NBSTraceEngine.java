// Stand-in for the Tingyun (NetworkBench) APM agent, which is not served: trace hooks, empty.
package com.networkbench.agent.impl.instrumentation;

public class NBSTraceEngine {
    public static void startTracing(String name) {
    }

    public static void startTracingInFragment(String name) {
    }
}
