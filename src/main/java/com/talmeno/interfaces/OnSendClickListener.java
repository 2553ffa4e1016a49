package com.talmeno.interfaces;

/** The text input of the board: the text sent, and the text as it is typed. */
public interface OnSendClickListener {
    void ShowText(String msg);

    void textChange(String msg);
}
