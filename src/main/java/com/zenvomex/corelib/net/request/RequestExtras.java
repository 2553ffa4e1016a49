/*
 * Carries a request's API description (apiTag) and Retrofit base URL from the call adapter into
 * ApiObservable subclasses.
 */
package com.zenvomex.corelib.net.request;

import java.io.Serializable;

public class RequestExtras implements Serializable {
    public String apiTag;
    public String baseUrl;
}
