package com.talmeno.http;

/**
 * Progress of a long file job (ZipUtils.UnZipFolder): percent steps, then done or an error.
 */
public interface IProgress {
    void onDone();

    void onProgress(int percent);

    void onError(String message);
}
