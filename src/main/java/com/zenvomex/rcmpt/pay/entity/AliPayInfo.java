/*
 * Carries the payment string that PaymentHelper passes unchanged to the Alipay SDK's payV2.
 */
package com.zenvomex.rcmpt.pay.entity;

import java.io.Serializable;

public class AliPayInfo implements Serializable {

    private String aliPayInfo; // 支付串

    public String getAliPayInfo() {
        return aliPayInfo;
    }

    public void setAliPayInfo(String aliPayInfo) {
        this.aliPayInfo = aliPayInfo;
    }
}
