/*
 * Edit text that shows a clear icon at its right end while it is focused, enabled and non-empty,
 * and empties the field when that icon is tapped. Text changes, focus changes and the first layout
 * pass all call setDrawable. setDrawable puts the icon into the right compound drawable slot or
 * removes it, and keeps the other three slots as they were. Touch handling tests where the finger
 * is lifted against the icon's area in screen coordinates. The view installs its own focus
 * listener and forwards each focus change to the one a caller sets.
 */
package com.zenvomex.rooclass.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;

import com.zenvomex.rooclass.R;

public class ClearableEditText extends AppCompatEditText {
    /**
     * Clear icon. It comes from the styled attribute when one is given, otherwise from the default
     * drawable set in init.
     */
    private Drawable imgAble;
    private Context mContext;
    private Drawable imgdisable;
    /**
     * Caller's focus listener, called after the icon is refreshed. It is held here because
     * setOnFocusChangeListener is overridden to store it instead of installing it.
     */
    private OnFocusChangeListener mFocusListener;

    public ClearableEditText(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    public ClearableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        parseAttrs(attrs);
        init();
    }

    public ClearableEditText(Context context, AttributeSet attrs,
                             int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        parseAttrs(attrs);
        init();
    }
    /**
     * Reads only index 0 of the ClearableEditText styleable, as the icon. This must run before
     * init, so that init keeps a drawable given in XML instead of replacing it.
     */
    private void parseAttrs(AttributeSet attrs) {
        TypedArray tArray = mContext.obtainStyledAttributes(attrs, R.styleable.ClearableEditText);
        imgAble = tArray.getDrawable(0);
        tArray.recycle();
    }

    private void init() {
        // The one-argument constructor never calls parseAttrs, so it always gets this default
        // icon.
        if (imgAble == null)
            imgAble = mContext.getResources().getDrawable(R.drawable.icon_edit_clear);

        addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                setDrawable();
            }
        });

        // Runs setDrawable once after the first layout, when getHeight is known and the icon can
        // be sized, then unregisters itself so later layouts do not repeat it.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                setDrawable();
                getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
        // Goes to super because this class's own setOnFocusChangeListener only stores the
        // listener; without this, no focus change would refresh the icon.
        super.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                setDrawable();
                if (mFocusListener != null) {
                    mFocusListener.onFocusChange(v, hasFocus);
                }
            }
        });

        // For right-aligned text with no padding set, adds 10dp between the text and the icon,
        // rounded; for example, density 2.0 gives (int) 20.5 = 20px.
        if ((getGravity() & Gravity.RIGHT) != 0 && getCompoundDrawablePadding() == 0) {
            setCompoundDrawablePadding((int)(10 * getContext().getResources().getDisplayMetrics().density + 0.5f));
        }
    }

    private void setDrawable() {
        // Hides the icon when the field is empty, unfocused or disabled by clearing only the right
        // slot. The other three drawables are re-applied at their intrinsic bounds.
        if (length() < 1 || !isFocused() || !isEnabled()) {
            Drawable[] compoundDrawables = getCompoundDrawables();
            setCompoundDrawablesWithIntrinsicBounds(compoundDrawables[0], compoundDrawables[1], null, compoundDrawables[3]);
        } else {
            // shrink the clear icon to fit inside the vertical padding
            int height = getHeight() - getPaddingTop() - getPaddingBottom();
            // Scales the width by the same ratio to keep the aspect; for example, a 48x48 icon in
            // a 24px content height gives ratio 0.5 and bounds 24x24.
            if (imgAble.getIntrinsicHeight() > height) {
                float ratio = (float) height / (float) imgAble.getIntrinsicHeight();
                imgAble.setBounds(0, 0, (int) (ratio * imgAble.getIntrinsicWidth()), height);
            } else {
                imgAble.setBounds(0, 0, imgAble.getIntrinsicWidth(), imgAble.getIntrinsicHeight());
            }
            Drawable[] compoundDrawables = getCompoundDrawables();
            // setCompoundDrawables uses the bounds just set, not the intrinsic ones, so the scaled
            // size takes effect.
            setCompoundDrawables(compoundDrawables[0], compoundDrawables[1], imgAble, compoundDrawables[3]);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Clearing happens only when the finger is lifted, and only while the icon is shown, that
        // is, while the right slot is not null.
        if (imgAble != null && event.getAction() == MotionEvent.ACTION_UP) {
            if (getCompoundDrawables()[2] != null) {
                int eventX = (int) event.getRawX();
                int eventY = (int) event.getRawY();
                Rect rect = new Rect();
                int[] location = new int[2];
                getLocationOnScreen(location);
                int screenX = location[0];
                int screenY = location[1];
                // hit area of the clear icon at the right edge, in screen coordinates
                rect.set(screenX, screenY, screenX + getWidth(), screenY + getHeight());
                // The left edge is placed one icon width inside the right padding, and the right
                // edge is then moved back out to the view edge, so taps on the right padding also
                // count. Top and bottom are inset by the vertical padding.
                rect.right -= getPaddingRight();
                rect.left = rect.right - imgAble.getBounds().width();
                rect.right += getPaddingRight();
                rect.top += getPaddingTop();
                rect.bottom -= getPaddingBottom();

                if (rect.contains(eventX, eventY)) {
                    setText("");
                    // Turns the event into a cancel before passing it on, so the base class
                    // handles it as a cancelled gesture and not as a finished tap.
                    event.setAction(MotionEvent.ACTION_CANCEL);
                }
            }
        }

        return super.onTouchEvent(event);

    }

    /**
     * Does not call super. The listener is only stored, and it is invoked from the internal focus
     * listener installed in init.
     */
    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener l) {
        this.mFocusListener = l;
    }
}
