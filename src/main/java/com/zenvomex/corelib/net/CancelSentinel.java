/*
 * Marker type whose shared EMPTY instance is compared by reference.
 */
package com.zenvomex.corelib.net;

public interface CancelSentinel {
    CancelSentinel EMPTY = new CancelSentinel() {};
}
