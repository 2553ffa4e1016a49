/*
 * Builds and caches Retrofit implementations for interfaces annotated with ServeConfig. getService
 * reads the annotation, creates its header provider and interceptor, and has buildRetrofit put
 * together an OkHttpClient. That client gets timeouts, DidInterceptor, body logging, the optional
 * interceptor, optional caching and an SSL socket factory. Each interface is built once and then
 * served from serviceCache, so cacheEnabled must be set before the first getService for an
 * interface to affect it.
 */
package com.zenvomex.corelib.net;

import androidx.annotation.Nullable;

import app.logupload.LogManager;
import com.zenvomex.corelib.BaseApplication;
import com.zenvomex.corelib.config.GestureMenu;
import com.zenvomex.corelib.net.internal.ApiCallAdapterFactory;
import com.zenvomex.corelib.net.internal.CacheOfGetInterceptor;
import com.zenvomex.corelib.net.internal.DidInterceptor;
import com.zenvomex.corelib.net.internal.JsonConverterFactory;
import com.zenvomex.corelib.net.request.ApiObservable;
import com.zenvomex.corelib.util.LogUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSOkHttp3Instrumentation;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;

import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;

@NBSInstrumented
public class ServiceFactory {
    /**
     * Read only while a client is built, so it affects only services created after it is set.
     */
    public static boolean cacheEnabled;   // controller service to use cache.

    public static <T> T getService(Class<T> service) {
        // Looked up by binary class name; a hit returns the stored instance through an unchecked
        // cast.
        if (serviceCache.get(service.getName()) != null) {
            return (T) serviceCache.get(service.getName());
        }
        ServeConfig config = service.getAnnotation(ServeConfig.class);
        if (config != null) {
            HeaderProvider headerProvider = null;
            Interceptor interceptor = null;
            // If headerProvider creation throws, interceptor is never attempted; the trace is
            // printed, whichever was not created stays null, and buildRetrofit skips a null
            // interceptor.
            try {
                headerProvider = (HeaderProvider) config.headerProvider().newInstance();
                interceptor = (Interceptor) config.interceptor().newInstance();
            } catch (Exception e) {
                e.printStackTrace();
            }
            Retrofit retrofit = buildRetrofit(config.value(), headerProvider, interceptor, config.apiObservable());
            T t = retrofit.create(service);
            serviceCache.put(service.getName(), t);
            return t;
        } else {
            // An interface without ServeConfig has no base URL, so it is rejected.
            throw new IllegalStateException("Serve annotation must be declared");
        }
    }

    /**
     * Puts the socket factory of a newly initialised SSLContext on the builder; called last by
     * buildRetrofit.
     */
    private static void configureSsl(OkHttpClient.Builder builder) {
        SSLContext sslContext = null;
        try {
            sslContext = SSLContext.getInstance("SSL");
            // null trust managers: the platform's default certificate validation applies
            sslContext.init(null, null, new SecureRandom());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }

        builder.sslSocketFactory(sslContext.getSocketFactory());
    }

    private static Retrofit buildRetrofit(String base, @Nullable HeaderProvider headerProvider,
                                          @Nullable Interceptor interceptor,
                                          Class<? extends ApiObservable> apiObservable) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Allows 10 s to connect and 15 s for each read or write.
        builder.connectTimeout(10L, TimeUnit.SECONDS);
        builder.readTimeout(15L, TimeUnit.SECONDS);
        builder.writeTimeout(15L, TimeUnit.SECONDS);
        // Failed connections reach the caller instead of being retried by OkHttp.
        builder.retryOnConnectionFailure(false);

        // Added first, so it is the outermost application interceptor and every later interceptor
        // sees the request it passes on.
        DidInterceptor didInterceptor = new DidInterceptor().headerProvider(headerProvider);
        builder.addInterceptor(didInterceptor);
        // Added after DidInterceptor and before the custom interceptor, so the log shows requests
        // as DidInterceptor leaves them, without the custom interceptor's changes; BODY level
        // includes headers and bodies.
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(message -> {
            LogUtils.log("RetrofitRequest", message);
            // Network logs also go to the uploadable log only while logToastShown is 1.
            if (GestureMenu.logToastShown == 1) {
                LogManager.getInstance().log("Network", message);
            }

        }).setLevel(HttpLoggingInterceptor.Level.BODY);
        builder.addInterceptor(loggingInterceptor);

        if (interceptor != null) {
            builder.addInterceptor(interceptor);
        }

        // cache configuration
        configureCache(builder);
        // https configuration
        configureSsl(builder);
        OkHttpClient client;
        if (!(builder instanceof OkHttpClient.Builder)) {
            client = builder.build();

        } else {
            client = NBSOkHttp3Instrumentation.builderInit(builder);
        }

        // ApiCallAdapterFactory receives the apiObservable class from ServeConfig;
        // JsonConverterFactory handles body conversion.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(base)
                .client(client)
                .addConverterFactory(JsonConverterFactory.create())
                .addCallAdapterFactory(ApiCallAdapterFactory.create(apiObservable))
                .build();
        return retrofit;
    }

    /**
     * cache configuration
     */
    private static void configureCache(OkHttpClient.Builder builder) {
        // One CacheOfGetInterceptor is registered both as a network and as an application
        // interceptor, so it runs on both sides of the OkHttp cache that getCache supplies.
        if (cacheEnabled) {
            BaseApplication context = BaseApplication.getInstance();
            CacheOfGetInterceptor cacheInterceptor = new CacheOfGetInterceptor(context);

            builder.addNetworkInterceptor(cacheInterceptor);
            builder.addInterceptor(cacheInterceptor);
            builder.cache(CacheOfGetInterceptor.getCache(context));
        }
    }

    /**
     * Holds one instance per interface name for the life of the process.
     */
    private static Map<String, Object> serviceCache = new HashMap<>();
}
