/*
 * View that only carries a tab's text and weight for TabIndicator, which keeps it in a list and
 * never adds it to the view hierarchy. The values come from cl_text and cl_weight in XML, or from
 * the setters.
 */
package com.zenvomex.rooclass.widget.tabindicator;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import com.zenvomex.rooclass.R;

public final class TabItem extends View {

    /**
     * Package-private because TabIndicator's adapter reads these fields directly. mText is null
     * when no cl_text is given.
     */
    CharSequence mText;
    float mWeight;

    public TabItem(Context context) {
        this(context, null);
    }

    public TabItem(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.TabItem);
        mText = attributes.getText(R.styleable.TabItem_cl_text);
        // Defaults to 1, so tabs without a weight get equal shares.
        mWeight = attributes.getFloat(R.styleable.TabItem_cl_weight, 1f);
        attributes.recycle();
    }

    /**
     * A change made after the navigator has built its title views is not shown until the navigator
     * is notified.
     */
    public void setText(CharSequence text) {
        mText = text;
    }

    public void setWeight(float weight) {
        mWeight = weight;
    }
}
