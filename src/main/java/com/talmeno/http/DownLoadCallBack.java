package com.talmeno.http;

/**
 * Outcome of a download through HttpHelp.downLoad, whose body is kept in memory.
 */
public interface DownLoadCallBack {
    void onSuccess(int statusCode, byte[] responseBody);

    void onFailure(int statusCode, byte[] responseBody, Throwable error);

    void onProgress(long bytesWritten, long totalSize);
}
