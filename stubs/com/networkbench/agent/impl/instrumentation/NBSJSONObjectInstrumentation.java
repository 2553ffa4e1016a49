// Stand-in for the Tingyun (NetworkBench) APM agent, which is not served: toString goes straight to
// the platform JSONObject.
package com.networkbench.agent.impl.instrumentation;

import org.json.JSONObject;

public class NBSJSONObjectInstrumentation {
    public static String toString(JSONObject json) {
        return json.toString();
    }
}
