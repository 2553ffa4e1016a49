/*
 * Callback through which ApiObserver delivers results; t is null when a DataException ends the
 * request.
 */
package com.zenvomex.corelib.net.request;

import androidx.annotation.Nullable;

interface ResultCallback<T> {
    void onResult(@Nullable T t);
}
