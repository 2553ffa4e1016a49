/*
 * Type annotation that ServiceFactory.getService reads through getAnnotation, which needs the
 * RUNTIME retention. value is the Retrofit base URL; headerProvider and interceptor name classes
 * created through their no-argument constructors; apiObservable goes to ApiCallAdapterFactory.
 */
package com.zenvomex.corelib.net;

import com.zenvomex.corelib.net.internal.VoidInterceptor;
import com.zenvomex.corelib.net.request.ApiObservable;

import okhttp3.Interceptor;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ServeConfig {
    String value();

    Class<? extends HeaderProvider> headerProvider()
            default HeaderProvider.VoidHeaderProvider.class;

    Class<? extends Interceptor> interceptor() default VoidInterceptor.class;

    Class<? extends ApiObservable> apiObservable() default ApiObservable.VoidApiObservable.class;
}
