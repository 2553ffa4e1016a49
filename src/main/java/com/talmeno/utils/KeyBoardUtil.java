package com.talmeno.utils;

import android.content.Context;

import com.zalnotra.tools.KeyboardUtil;

/** Size helpers of the whiteboard kit. */
public class KeyBoardUtil {

    public static int dp2px(Context context, float dp) {
        return KeyboardUtil.dpToPx(context, dp);
    }
}
