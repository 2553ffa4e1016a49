/*
 * Receives events from BmSocket: onNotifysend and remoteControl come from parsed server frames,
 * and the private methods come from commands dispatched by BmSocket.message(Map).
 */
package com.talmeno.bmsocket;

import android.graphics.Bitmap;

import org.json.JSONObject;

public interface BmSocketCallback {

    void onNotifysend(String from, String enclosureCode, String enclosureUrl, boolean isLoop);

    void remoteControl(String from, String operate, JSONObject json);

    /**
     * 私有信令
     */
    void privateUpdateMyVideo();

    void privateUploadZegoLog();

    void privateUploadBmSDKLog(String date, String model);

    void privateUpdateTeacherVideo();

    void privateScreenCapture();

    void privateZegoScreenCapture(Bitmap bitmap, String stuName);

    void privateScreenCaptureToClass(Bitmap bitmap);

    void privateAgainSendBaseInfo();

    void privateClassRefresh();
}
