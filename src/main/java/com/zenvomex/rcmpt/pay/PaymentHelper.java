/*
 * Runs an Alipay payment in two steps. requestPay fetches the pay string for an order through
 * ApiService, and on success startAliPay hands that string to the Alipay SDK on a background
 * thread. Outcomes reach the caller through PaymentCallback, with SDK results posted back to the
 * activity's UI thread.
 */
package com.zenvomex.rcmpt.pay;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alipay.sdk.app.PayTask;
import com.zenvomex.corelib.net.ServiceFactory;
import com.zenvomex.corelib.net.request.ApiObserver;
import com.zenvomex.rcmpt.net.ApiService;
import com.zenvomex.rcmpt.net.ResponseTransformer;
import com.zenvomex.rcmpt.pay.entity.AliPayInfo;
import com.zenvomex.rcmpt.pay.entity.PayResult;

import java.util.Map;

public class PaymentHelper {

    /**
     * onError receives the message first and the code second. For SDK failures these are the
     * result text and resultStatus, and both are empty when no data or no result arrives.
     */
    public interface PaymentCallback {
        void onSuccess();
        void onError(String message, String code);
        void onFinish();
    }

    private static void startAliPay(Activity activity, String payInfo, PaymentCallback callback) {
        // payV2 blocks until the Alipay flow ends, so it runs on its own thread and every callback
        // is posted back with runOnUiThread.
        Runnable payRunnable = () -> {
            PayTask alipay = new PayTask(activity);
            Map<String, String> result = alipay.payV2(payInfo, true);

            if (result == null) {
                activity.runOnUiThread(() -> callback.onError("", ""));
                return;
            }

            PayResult payResult = new PayResult(result);
            String resultInfo = payResult.getResult();
            String resultStatus = payResult.getResultStatus();

            // resultStatus 为“9000”则代表支付成功
            if (TextUtils.equals(resultStatus, "9000")) {
                // 支付成功
                activity.runOnUiThread(callback::onSuccess);
            } else {
                // resultStatus 为非"9000"则代表可能支付失败
                activity.runOnUiThread(() -> callback.onError(resultInfo, resultStatus));
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    public static ApiObserver requestPay(Activity activity, String orderNo, int instalNum, PaymentCallback callback) {
        return ServiceFactory.getService(ApiService.class).getPayParams(orderNo, instalNum)
                .compose(ResponseTransformer.responseTransformer())
                .subscribeWith(new ApiObserver<AliPayInfo>() {

                    @Override
                    public void onResult(@Nullable AliPayInfo data) {
                        if (data != null) {
                            startAliPay(activity, data.getAliPayInfo(), callback);
                        } else {
                            callback.onError("", "");
                        }
                    }

                    // onFinish is tied to the request observer's hideLoading, not to the end of
                    // the Alipay flow started from onResult.
                    @Override
                    public void hideLoading() {
                        super.hideLoading();
                        callback.onFinish();
                    }

                    // Swaps the argument order to match PaymentCallback.onError(message, code).
                    @Override
                    public void showError(String code, String message) {
                        callback.onError(message, code);
                    }
                });
    }


}
