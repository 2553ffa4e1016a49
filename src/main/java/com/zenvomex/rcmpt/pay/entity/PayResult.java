/*
 * Picks the resultStatus, result and memo entries out of the map returned by the Alipay SDK's
 * payV2. PaymentHelper treats resultStatus "9000" as success.
 */
package com.zenvomex.rcmpt.pay.entity;

import android.text.TextUtils;

import java.util.Map;

public class PayResult {
    private String resultStatus;
    private String result;
    private String memo;

    /**
     * Keys other than the three known ones are ignored. A null map or an absent key leaves the
     * field null.
     */
    public PayResult(Map<String, String> result) {
        if (result == null) {
            return;
        }

        for (String key : result.keySet()) {
            if (TextUtils.equals(key, "resultStatus")) {
                resultStatus = result.get(key);
            } else if (TextUtils.equals(key, "result")) {
                this.result = result.get(key);
            } else if (TextUtils.equals(key, "memo")) {
                memo = result.get(key);
            }
        }
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo
                + "};result={" + result + "}";
    }

    /**
     * @return the result
     */
    public String getResult() {
        return result;
    }

    /**
     * @return the resultStatus
     */
    public String getResultStatus() {
        return resultStatus;
    }
}
