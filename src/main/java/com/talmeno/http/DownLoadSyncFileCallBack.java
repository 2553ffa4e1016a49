package com.talmeno.http;

import b.g.a.a.v;

import c.a.a.a.t;

import java.io.File;

/**
 * Callback set for a download that delivers its result as a file; every method is optional to act
 * on but all must be implemented.
 */
public interface DownLoadSyncFileCallBack {
    void onFailure(int statusCode, File file, Throwable throwable);

    void onPostProcessResponse(v response, t httpResponse);

    void onProgress(long bytesWritten, long totalSize);

    void onStart();

    void onSuccess(int statusCode, File file);
}
