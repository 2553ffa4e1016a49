/*
 * Turns BaseResponse streams into plain data streams in two stages. The ResponseTransformer
 * observable wraps the upstream with ResponseObserver, which fails fast when there is no network,
 * passes only code "0" responses on and turns every other code into an ApiException. Code "9999"
 * also clears the session and opens the login route. responseTransformer() then unwraps the data
 * of each surviving response and turns a null payload into an error.
 */
package com.zenvomex.rcmpt.net;

import com.zenvomex.corelib.BaseApplication;
import com.zenvomex.corelib.net.ApiException;
import com.zenvomex.corelib.net.DataException;
import com.zenvomex.corelib.util.DelayedTask;
import com.zenvomex.corelib.util.NetworkUtils;
import com.zenvomex.rcmpt.base.UserSession;

import com.alibaba.android.arouter.launcher.ARouter;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.Exceptions;

public class ResponseTransformer<T> extends Observable<BaseResponse<T>> {
    private final ObservableSource<BaseResponse<T>> upstream;

    public ResponseTransformer(ObservableSource<BaseResponse<T>> upstream) {
        this.upstream = upstream;
    }

    /**
     * Use it through compose. For example, a code "0" response with data X emits X, while a code
     * "0" response with null data ends the stream with DataException(null).
     */
    public static <O> ObservableTransformer<BaseResponse<O>, O> responseTransformer() {

        return upstream -> new ResponseTransformer<O>(upstream)
                .flatMap(response -> {
                    O data = response.getData();

                    if (data == null) {
                        if (response.getCode().equals("0")) {
                            return Observable.error(new DataException(null));
                        } else {
                            return Observable.error(new ApiException(response.getCode(), response.getMsg()));
                        }
                    }

                    return Observable.just(data);
                });

    }

    @Override
    protected void subscribeActual(Observer<? super BaseResponse<T>> observer) {
        upstream.subscribe(new ResponseObserver<>(observer));
    }


    protected static class ResponseObserver<R> implements Observer<BaseResponse<R>> {

        final Observer<? super BaseResponse<R>> downstream;

        ResponseObserver(Observer<? super BaseResponse<R>> downstream) {
            this.downstream = downstream;
        }

        /**
         * Forwards onSubscribe first, so the downstream holds the Disposable before any error
         * arrives. With no connection it disposes the upstream and delivers the error through a
         * zero-delay DelayedTask rather than inside onSubscribe.
         */
        @Override
        public void onSubscribe(Disposable disposable) {
            downstream.onSubscribe(disposable);

            if (!NetworkUtils.isNetworkConnected(BaseApplication.instance)) {
                final Exception e = new Exception("没有网络连接");
                Exceptions.throwIfFatal(e);
                disposable.dispose();
                DelayedTask.postDelayed(() -> onError(e), 0L);
            }
        }

        @Override
        public void onNext(BaseResponse<R> res) {
            // Code "0" is the only code forwarded as an item. Every other code, "9999" included,
            // ends the stream with an ApiException carrying that code.
            switch (res.getCode()){
                case "0":
                    downstream.onNext(res);
                    break;

                case "9999":
                    // 登录已过期
                    UserSession.clearSession();
                    // 跳转到本app的登录页
                    ARouter.getInstance().build("/login/login")
                            .navigation();
                    downstream.onError(new ApiException("9999", "登录已过期"));
                    break;

                default:
                    downstream.onError(new ApiException(res.getCode(), res.getMsg()));
                    break;
            }
        }

        @Override
        public void onError(Throwable e) {
            downstream.onError(e);
        }

        @Override
        public void onComplete() {
            downstream.onComplete();
        }
    }
}
