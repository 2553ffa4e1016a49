/*
 * Wraps each API observable so every request leaves a trail in LogReporter: a start line on
 * subscribe, an outcome line for each BaseResponse and a failure line for errors, all tagged with
 * the request's apiTag from RequestExtras. After logging, every event is forwarded downstream
 * unchanged.
 */
package com.zenvomex.rcmpt.net;

import app.logupload.LogManager;
import com.zenvomex.corelib.net.request.ApiObservable;
import com.zenvomex.corelib.net.request.RequestExtras;
import com.zenvomex.corelib.util.StringUtils2;
import com.zenvomex.corelib.config.GestureMenu;
import com.zenvomex.rcmpt.base.LogReporter;

import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class TheApiObservable<T> extends ApiObservable<T> {

    public TheApiObservable(ObservableSource<T> upstream, RequestExtras extras) {
        super(upstream, extras);
    }

    @Override
    protected void subscribeActual(Observer<? super T> observer) {
        upstream.subscribe(new LoggingObserver<>(observer, extras));
    }

    protected static class LoggingObserver<R> implements Observer<R> {
        final Observer<? super R> downstream;
        final String apiTag;

        /**
         * Only the apiTag is kept for the log lines. It is read once, when subscribeActual builds
         * this observer.
         */
        LoggingObserver(Observer<? super R> downstream, RequestExtras extras) {
            this.downstream = downstream;
            apiTag = extras.apiTag;
            String baseUrl = extras.baseUrl;
        }

        /**
         * Logs before forwarding onSubscribe, so the start line comes before anything the
         * downstream does on subscription.
         */
        @Override
        public void onSubscribe(Disposable d) {
            LogReporter.getInstance().log("开始请求接口[" + apiTag + "]");
            // Only when logToastShown is 1 is the start also sent to LogManager under the Network tag.
            if (GestureMenu.logToastShown == 1) {
                LogManager.getInstance().log("Network", "开始请求接口[" + apiTag + "]");
            }

            downstream.onSubscribe(d);
        }

        @Override
        public void onNext(R r) {
            // Non-BaseResponse items are forwarded downstream without logging.
            if (r == null || !(r instanceof BaseResponse)) {
                downstream.onNext(r);
                return;
            }
            String logMsg = "请求接口[" + apiTag + "]";
            BaseResponse res = (BaseResponse) r;
            String code = res.getCode();
            String msg = res.getMsg();

            // Log text by code: "0" gives the success suffix, "9999" the login-expired suffix, and
            // any other code the failure suffix. For example, tag "pay" with code "500" and msg
            // "busy" logs the failure line followed by the error-message label and "busy".
            switch (code) {
                case "0":
                    logMsg += "成功";
                    break;

                case "9999":
                    logMsg += "失败：登录过期";
                    break;

                default:
                    logMsg += "失败";
                    if (!StringUtils2.isEmpty(msg)) {
                        logMsg += " 错误信息：" + msg;
                    }
                    break;
            }

            LogReporter.getInstance().log(logMsg);

            downstream.onNext(r);
        }

        @Override
        public void onError(Throwable e) {
            // Appends the throwable's message only when it is non-empty, so an error without a
            // message logs just the tag and the failure text.
            String logMsg = "请求接口[" + apiTag + "]失败";
            if (!StringUtils2.isEmpty(e.getMessage())) {
                logMsg += " 错误信息：" + e.getMessage();
            }

            LogReporter.getInstance().log(logMsg);

            downstream.onError(e);
        }

        @Override
        public void onComplete() {
            downstream.onComplete();
        }
    }
}
