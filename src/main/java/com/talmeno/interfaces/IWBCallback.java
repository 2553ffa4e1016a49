/*
 * Callback contract whose events all carry plain strings: JS action commands, page finish, JSON
 * message publish and delete, key-value reads and saves by page, document loading state and log
 * persistence.
 */
package com.talmeno.interfaces;

public interface IWBCallback {

    void receiveJSActionCommand(String message);

    void onPageFinished();

    void setProperty(String property);

    void delMsg(String delmsgJson);

    void pubMsg(String pubmsgJson);

    void getValueByKey(String key, int page);

    void documentPreloadingEnd();

    void changePageFullScreen(String s);

    void documentLoadSuccessOrFailure(String s);
    void saveValueByKey(String key, String value);

    void onH5DocumentMessage(String s);

    void onPersistLog(String receive_command, String message);
}
