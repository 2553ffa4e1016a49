/*
 * Wraps one shared AsyncHttpClient for JSON POSTs, in-memory binary downloads and downloads
 * written to a file. Each method sets up the shared client, starts an asynchronous request, and
 * passes the library's handler callbacks on to the caller's callback, skipping them when that
 * callback is null. The circular-redirect parameter lives on the shared client, so each post,
 * postRedirects or downLoad call sets it for every request sent afterward, including downLoadFile,
 * which leaves it unchanged.
 */
package com.talmeno.http;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class HttpHelp {
    /**
     * One client serves every request; the constructor replaces its thread pool before getInstance
     * can hand the object out.
     */
    private AsyncHttpClient client = new AsyncHttpClient();

    /**
     * Holder idiom: the JVM creates INSTANCE the first time getInstance touches this class, and
     * class initialization runs once under the JVM's own lock, so getInstance needs no
     * synchronization.
     */
    private static class SingletonHolder {
        private static HttpHelp INSTANCE = new HttpHelp();
    }

    public static HttpHelp getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void post(String url, ResponseCallBack callBack) {
        post(url, new RequestParams(), callBack);
    }

    public void post(String url, RequestParams params, ResponseCallBack callBack) {
        // Turns circular redirects off on the shared client; the value stays until another method
        // changes it.
        this.client.getHttpClient().getParams().setParameter("http.protocol.allow-circular-redirects", Boolean.valueOf(false));
        sendPost(url, params, callBack);
    }

    public void postRedirects(String url, RequestParams params, ResponseCallBack callBack) {
        this.client.getHttpClient().getParams().setParameter("http.protocol.allow-circular-redirects", Boolean.valueOf(true));
        sendPost(url, params, callBack);
    }

    /**
     * Only the JSONObject forms of onSuccess and onFailure are overridden, so a body that parses
     * as a JSON array or plain text goes to the base handler and never reaches the callback.
     */
    private void sendPost(String url, RequestParams params, final ResponseCallBack callBack) {
        this.client.post(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                ResponseCallBack responseCallBack = callBack;
                if (responseCallBack != null) {
                    responseCallBack.success(statusCode, response);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                ResponseCallBack responseCallBack = callBack;
                if (responseCallBack != null) {
                    responseCallBack.failure(statusCode, throwable, errorResponse);
                }
            }
        });
    }

    private HttpHelp() {
        // Pool sizing: 2 core threads, up to 20, idle extras end after 60 s, and a queue of 64.
        // Extra threads start only once the queue is full, so 2 requests run while requests 3 to
        // 66 wait, and request 67 adds a third thread. Once 20 run and 64 wait, the next
        // submission discards the oldest queued request, and its callback never fires.
        this.client.setThreadPool(new ThreadPoolExecutor(2, 20, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue(64), new ThreadPoolExecutor.DiscardOldestPolicy()));
    }

    public void downLoad(String url, String[] contentTypes, final DownLoadCallBack downLoadCallBack) {
        this.client.getHttpClient().getParams().setParameter("http.protocol.allow-circular-redirects", Boolean.valueOf(true));
        // A response whose Content-Type matches none of contentTypes goes to onFailure instead of
        // onSuccess.
        this.client.get(url, new BinaryHttpResponseHandler(contentTypes) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                DownLoadCallBack back = downLoadCallBack;
                if (back != null) {
                    back.onSuccess(statusCode, responseBody);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                DownLoadCallBack back = downLoadCallBack;
                if (back != null) {
                    back.onFailure(statusCode, responseBody, error);
                }
            }

            @Override
            public void onProgress(long written, long total) {
                super.onProgress(written, total);
                DownLoadCallBack back = downLoadCallBack;
                if (back != null) {
                    back.onProgress(written, total);
                }
            }
        });
    }

    public void downLoadFile(String url, File file, final DownLoadFileCallBack downLoadFileCallBack) {
        // The body is streamed into the given file, and the success callback receives that same
        // file.
        this.client.get(url, new FileAsyncHttpResponseHandler(file) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, File response) {
                DownLoadFileCallBack back = downLoadFileCallBack;
                if (back != null) {
                    back.onSuccess(statusCode, response);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                DownLoadFileCallBack back = downLoadFileCallBack;
                if (back != null) {
                    back.onFailure(statusCode, file, throwable);
                }
            }

            @Override
            public void onProgress(long written, long total) {
                super.onProgress(written, total);
                DownLoadFileCallBack back = downLoadFileCallBack;
                if (back != null) {
                    back.onProgress(written, total);
                }
            }
        });
    }
}
