/*
 * Wraps Retrofit's RxJava2 call adapter so that each Observable-returning service method
 * subscribes on the IO scheduler, delivers on the Android main thread, and is wrapped in an
 * instance of the configured ApiObservable subclass. get() asks the RxJava2 factory first. It then
 * finds the method's ApiDescription text, or "no description", and hands both, with the Retrofit
 * base URL, to the inner adapter. At adapt time the inner adapter puts those values into
 * RequestExtras, builds the subclass by reflection and adds start and end logging, including the
 * error body of HTTP failures. Other result types pass through unchanged.
 */
package com.zenvomex.corelib.net.internal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenvomex.corelib.net.ApiDescription;
import com.zenvomex.corelib.net.PassThroughObservable;
import com.zenvomex.corelib.net.request.ApiObservable;
import com.zenvomex.corelib.net.request.RequestExtras;
import com.zenvomex.corelib.util.LogUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import okhttp3.ResponseBody;
import okio.BufferedSource;

import java.lang.annotation.Annotation;
import java.lang.reflect.Constructor;
import java.lang.reflect.Type;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.HttpException;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class ApiCallAdapterFactory extends CallAdapter.Factory {
    private Class<? extends ApiObservable> observableClass;
    /**
     * Decides which return types are supported; this factory only decorates what it produces.
     */
    private RxJava2CallAdapterFactory rxAdapterFactory = RxJava2CallAdapterFactory.create();

    private ApiCallAdapterFactory(Class<? extends ApiObservable> observable) {
        this.observableClass = observable;
    }

    public static ApiCallAdapterFactory create(Class<? extends ApiObservable> cls) {
        return new ApiCallAdapterFactory(cls);
    }

    @Nullable
    @Override
    public CallAdapter<?, ?> get(@NonNull Type returnType, @NonNull Annotation[] annotations, @NonNull Retrofit retrofit) {
        CallAdapter rxAdapter = rxAdapterFactory.get(returnType, annotations, retrofit);
        // Returning null lets Retrofit try the next registered adapter factory for return types
        // RxJava2 does not handle.
        if (rxAdapter == null) {
            return null;
        }
        String description = "no description";
        // The break makes the first ApiDescription on the method win.
        for (Annotation annotation : annotations) {
            if (annotation instanceof ApiDescription) {
                description = ((ApiDescription) annotation).value();
                break;
            }
        }
        return new ApiCallAdapter<>(rxAdapter, description, retrofit.baseUrl().toString(), observableClass);
    }

    /**
     * Inner adapter created per service method; its observableClass field shadows the factory's
     * field of the same name.
     */
    private final class ApiCallAdapter<R> implements CallAdapter<R, Object> {
        private CallAdapter<R, Object> delegate;
        private String description;
        private String baseUrl;
        private Class<? extends ApiObservable> observableClass;

        ApiCallAdapter(CallAdapter<R, Object> delegate, String description, String baseUrl, Class<? extends ApiObservable> observableClass) {
            this.delegate = delegate;
            this.description = description;
            this.observableClass = observableClass;
            this.baseUrl = baseUrl;
        }

        @Override
        public Type responseType() {
            return delegate.responseType();
        }

        @Override
        public Object adapt(@NonNull Call<R> call) {
            Object result = delegate.adapt(call);
            // Only Observable results are rescheduled and wrapped; Flowable, Single, Maybe or
            // Completable results from the delegate are returned as they are.
            if (result instanceof Observable) {
                return ((Observable<R>) result)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(upstream -> {
                            RequestExtras requestExtras = new RequestExtras();
                            requestExtras.apiTag = description;
                            requestExtras.baseUrl = baseUrl;
                            ApiObservable<R> observable = null;
                            try {
                                // getConstructor finds only public constructors, so the subclass
                                // must declare a public (ObservableSource, RequestExtras) one. If
                                // lookup or construction throws, the stack trace is printed and
                                // observable is still null when passed to PassThroughObservable.
                                Constructor constructor = observableClass.getConstructor(ObservableSource.class, RequestExtras.class);
                                observable = (ApiObservable<R>) constructor.newInstance(upstream, requestExtras);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return new PassThroughObservable<>(observable);
                        })
                        .doOnSubscribe(disposable -> LogUtils.log("RetrofitRequest", "==========" + description + " start================================================"))
                        .doOnError(throwable -> {
                            if (throwable instanceof HttpException) {
                                // For HTTP errors the error body is logged when present, otherwise
                                // the response summary; the body is read from a copy of its buffer
                                // so it stays readable downstream.
                                ResponseBody errorBody = ((HttpException) throwable).response().errorBody();
                                if (errorBody != null) {
                                    BufferedSource source = errorBody.source();
                                    // Requesting Long.MAX_VALUE pulls the whole error body into
                                    // the source's buffer, because clone copies only what is
                                    // already buffered.
                                    source.request(Long.MAX_VALUE);
                                    LogUtils.e("RetrofitRequest", source.buffer().clone().readUtf8());
                                } else {
                                    LogUtils.e("RetrofitRequest", ((HttpException) throwable).response().toString());
                                }
                            } else {
                                LogUtils.logThrowable("RetrofitRequest", throwable);
                            }
                            // The end line is logged here as well as in doOnComplete, so a request
                            // logs an end marker whether it fails or completes.
                            LogUtils.log("RetrofitRequest", "==========" + description + " end==================================================");
                        })
                        .doOnComplete(() -> LogUtils.log("RetrofitRequest", "==========" + description + " end=================================================="));
            }
            return result;
        }
    }
}
