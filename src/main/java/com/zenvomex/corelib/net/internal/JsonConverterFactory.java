/*
 * Retrofit converter factory that uses fastjson for bodies. Request values are serialized to JSON
 * and logged under the method's ApiDescription. They are sent as application/json, or, for
 * @FormUrlEncoded methods, as one form field "plaintext" holding the URL-encoded JSON. Responses
 * are read whole as a string, logged and parsed into the declared type; string conversion defers
 * to Retrofit's default.
 */
package com.zenvomex.corelib.net.internal;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.zenvomex.corelib.net.ApiDescription;
import com.zenvomex.corelib.util.LogUtils;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.net.URLEncoder;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.http.FormUrlEncoded;

public class JsonConverterFactory extends Converter.Factory {

    private JsonConverterFactory() {

    }

    public static JsonConverterFactory create() {
        return new JsonConverterFactory();
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        boolean useJson = true;
        String description = "no description";
        // No break here, because the loop must also see FormUrlEncoded; if several ApiDescription
        // annotations were present, the last one would win.
        for (Annotation annotation : methodAnnotations) {
            if (annotation instanceof ApiDescription) {
                description = ((ApiDescription) annotation).value();
            }
            if (annotation instanceof FormUrlEncoded) {
                useJson = false;
            }
        }
        return new JsonRequestBodyConverter<>(description, useJson);
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        String description = "no description";
        for (Annotation annotation : annotations) {
            if (annotation instanceof ApiDescription) {
                description = ((ApiDescription) annotation).value();
                break;
            }
        }
        return new JsonResponseBodyConverter<>(type, description);
    }

    @Override
    public Converter<?, String> stringConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        return super.stringConverter(type, annotations, retrofit);
    }

    private static class JsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
        private final Type type;
        private String description;

        JsonResponseBodyConverter(Type type, String description) {
            this.type = type;
            this.description = description;
        }

        @Override
        public T convert(@NonNull ResponseBody value) throws IOException {
            // string() reads the entire body into memory and closes it, so the body cannot be read
            // again afterwards.
            String json = value.string();
            LogUtils.d("RetrofitRequest", description + " - raw response: " + json);
            return JSON.parseObject(json, type);
        }
    }

    private static class JsonRequestBodyConverter<T> implements Converter<T, RequestBody> {
        private String description;
        private boolean useJson;

        JsonRequestBodyConverter(String description, boolean useJson) {
            this.description = description;
            this.useJson = useJson;
        }

        @Override
        public RequestBody convert(@NonNull T value) throws IOException {
            String json = JSON.toJSONString(value);
            LogUtils.d("RetrofitRequest", description + " - raw request: " + json);
            if (useJson) {
                return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
            }
            FormBody.Builder builder = new FormBody.Builder();
            // addEncoded takes the value as already encoded, which avoids encoding it twice; for
            // example {"a":1} is sent as %7B%22a%22%3A1%7D.
            builder.addEncoded("plaintext", URLEncoder.encode(json, "utf-8"));
            return builder.build();
        }
    }
}
