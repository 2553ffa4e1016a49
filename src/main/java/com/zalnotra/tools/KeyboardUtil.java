/*
 * Static helpers that show or hide the soft keyboard through the InputMethodManager service, plus
 * a dp-to-pixel conversion. The keyboard methods return silently on a null context or EditText.
 */
package com.zalnotra.tools;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyboardUtil {
    public static void hideKeyboard(Context context, EditText edittext) {
        if (context == null || edittext == null) {
            return;
        }
        ((InputMethodManager) context.getSystemService("input_method")).hideSoftInputFromWindow(edittext.getWindowToken(), 0);
    }

    public static void showKeyboard(Context context, EditText edittext) {
        if (context == null || edittext == null) {
            return;
        }
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService("input_method");
        inputMethodManager.toggleSoftInput(1, 0);
        // SHOW_IMPLICIT requests the keyboard for the given EditText, which should hold focus.
        inputMethodManager.showSoftInput(edittext, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Unlike the other helpers, this one does not check for null.
     */
    public static InputMethodManager getInputMethodManager(Context context) {
        return (InputMethodManager) context.getSystemService("input_method");
    }

    public static int dpToPx(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adds 0.5 before truncating to round to the nearest pixel: 10 dp at density 2.75 gives
        // 27.5 + 0.5 = 28 px.
        return (int) (0.5f + (dpValue * scale));
    }

    public static void hideKeyboardForFocus(Context context) {
        // Only an Activity can report its focused view, so other contexts and an absent focus are
        // ignored.
        if (!(context instanceof Activity)) {
            return;
        }
        View currentFocus = ((Activity) context).getCurrentFocus();
        if (currentFocus == null) {
            return;
        }
        KeyboardUtil.getInputMethodManager(context).hideSoftInputFromWindow(currentFocus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
