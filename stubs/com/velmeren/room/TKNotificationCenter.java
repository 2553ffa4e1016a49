// Plain stand-in for the vendor classroom room SDK (com.velmeren.room, not served); it is not the SDK.
// The SDK's in-process notification bus. Nothing in the project subscribes to it, so a post reaches
// no one.
package com.velmeren.room;

public class TKNotificationCenter {
    private static final TKNotificationCenter instance = new TKNotificationCenter();

    private TKNotificationCenter() {
    }

    public static TKNotificationCenter getInstance() {
        return instance;
    }

    public void postNotificationName(int id, Object... args) {
    }
}
