/*
 * OkHttp interceptor that passes each request on unchanged. When the response carries an
 * Authorization header, it saves that header into UserSession, so headers built later by
 * RequestHeaderGenerator send it back.
 */
package com.zenvomex.rooclass.net;

import java.io.IOException;

import com.zenvomex.rooclass.user.UserSession;
import okhttp3.Interceptor;
import okhttp3.Response;

public class TheInterceptor implements Interceptor {
	@Override
	public Response intercept(Chain chain) throws IOException {
		Response response = chain.proceed(chain.request());
		// keep the latest token returned by the server
		String headAuth = response.header("Authorization");
		// A response without the header leaves the stored value as it was.
		if (headAuth != null) {
			UserSession.setAuthorization(headAuth);
		}
		return response;
	}
}
