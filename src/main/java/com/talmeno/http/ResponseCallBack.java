package com.talmeno.http;

import org.json.JSONObject;

/**
 * Outcome of a post through HttpHelp: the JSON answer, or the failure with whatever JSON came back.
 */
public interface ResponseCallBack {
    void success(int statusCode, JSONObject response);

    void failure(int statusCode, Throwable throwable, JSONObject errorResponse);
}
