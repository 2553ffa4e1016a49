package com.zalnotra.listener;

/**
 * Events of an open classroom.
 */
public interface ClassEventListener {

    /**
     * @param reason LoginConfig.reasonKickOut or LoginConfig.reasonChairmanKickOut
     */
    void onKickedOut(int reason);

    void onClassStarted();

    void onClassClosed();
}
