/*
 * A view used only as data, describing one tab for TabIndicator: its text and width weight, read
 * from android:text and android:layout_weight or set in code. The fields are package-visible so
 * TabIndicator's adapter reads them directly.
 */
package com.zenvomex.rcmpt.widget.tabindicator;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.zenvomex.rcmpt.R;

public final class TabItem extends View {

    CharSequence mText;
    float mWeight;

    public TabItem(Context context) {
        this(context, null);
    }

    public void setText(CharSequence text) {
        this.mText = text;
    }

    public void setWeight(float weight) {
        this.mWeight = weight;
    }

    public TabItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        TypedArray a =
                context.obtainStyledAttributes(
                        attrs, R.styleable.TabItem);
        mText = a.getText(R.styleable.TabItem_android_text);
        // Weight defaults to 1 when not given, including for items created in code with null
        // attrs.
        mWeight = a.getFloat(R.styleable.TabItem_android_layout_weight, 1f);

        a.recycle();
    }
}
