package com.zalnotra.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.style.ImageSpan;

/** An emoji picture in a chat text, in place of its code ("[em_3]"). */
public class EmojiSpan extends ImageSpan {

    public EmojiSpan(Context context, Bitmap bitmap) {
        super(context, bitmap, ImageSpan.ALIGN_BOTTOM);
    }
}
