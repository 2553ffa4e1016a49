package com.talmeno.interfaces;

/** Shows, on the board, the text that the user is typing for a text action. */
public interface EditTextInputControl {
    void showTextInput(float x, float y, int size, int color);

    void changeTextInput(String text);

    void removeEditText();
}
