package com.talmeno.http;

import java.io.File;

/**
 * Outcome of a download through HttpHelp.downLoadFile, written into a file.
 */
public interface DownLoadFileCallBack {
    void onSuccess(int statusCode, File file);

    void onFailure(int statusCode, File file, Throwable throwable);

    void onProgress(long bytesWritten, long totalSize);
}
