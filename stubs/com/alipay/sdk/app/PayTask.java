// Stand-in for the Alipay SDK (com.alipay.sdk, not used here); it is not the SDK. It starts no payment
// and answers as unpaid: resultStatus "6001" (user cancelled). Only a test may set another answer.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static volatile Map<String, String> answer;

    public PayTask(Activity activity) {
    }

    /**
     * For tests only: the map that payV2 answers from now on; null goes back to "6001" (unpaid).
     */
    public static void answer(Map<String, String> result) {
        answer = result;
    }

    /**
     * Answers with the result map PaymentHelper reads (resultStatus, result, memo).
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> set = answer;
        if (set != null) {
            return new HashMap<>(set);
        }
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "用户中途取消");
        return result;
    }
}
