/*
 * Defines a listener for a file download: start, byte progress, a hook on the raw response, and
 * success or failure with the target file.
 */
package com.talmeno.http;

import com.loopj.android.http.ResponseHandlerInterface;

import cz.msebera.android.httpclient.HttpResponse;

import java.io.File;

public interface DownLoadSyncFileCallBack {
    void onFailure(int statusCode, File file, Throwable throwable);

    void onPostProcessResponse(ResponseHandlerInterface response, HttpResponse httpResponse);

    void onProgress(long bytesWritten, long totalSize);

    void onStart();

    void onSuccess(int statusCode, File file);
}
