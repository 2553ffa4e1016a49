package com.talmeno.interfaces;

import com.talmeno.bean.TL_PadAction;

/** Sends the user's whiteboard actions to the room. */
public interface FaceShareControl {
    /** nSendType 1: a new action. */
    void SendActions(int nSendType, TL_PadAction action);
}
