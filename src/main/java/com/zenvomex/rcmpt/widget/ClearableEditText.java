/*
 * An AppCompatEditText that puts a clear icon in its right compound-drawable slot while it has
 * text, focus and is enabled, and clears the text when a touch is released over that icon.
 * setDrawable alone decides whether the icon shows and how big it is. A text watcher, an internal
 * focus listener and a one-shot layout listener all call it. A focus listener set from outside is
 * held in a field and forwarded after the icon update.
 */
package com.zenvomex.rcmpt.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.appcompat.widget.AppCompatEditText;

import com.zenvomex.rcmpt.R;

public class ClearableEditText extends AppCompatEditText {
    private Context mContext;

    /**
     * imgAble is the clear icon; setDrawable rewrites its bounds and onTouchEvent reads their
     * width as the hit width.
     */
    private Drawable imgAble, imgdisable;

    private OnFocusChangeListener mFocusListener;

    public ClearableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        parseAttrs(attrs);
        init();
    }

    public ClearableEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        parseAttrs(attrs);
        init();
    }

    /**
     * Without attributes the clearIcon attribute is never read, so init always loads the default
     * icon.
     */
    public ClearableEditText(Context context) {
        super(context);
        mContext = context;
        init();
    }

    private void init() {
        // 未设置自定义图标时使用默认删除按钮图片
        if (imgAble == null) {
            // Fallback when the attribute is absent, since reading a missing drawable from the
            // TypedArray returns null.
            imgAble = mContext.getResources().getDrawable(R.drawable.icon_edit_clear);
        }

        // Typing the first character shows the icon and deleting the last hides it, because
        // setDrawable rechecks length() after every edit.
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                setDrawable();
            }
        });
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                setDrawable();
                getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
        super.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                setDrawable();
                if (mFocusListener != null) {
                    mFocusListener.onFocusChange(v, hasFocus);
                }
            }
        });
        if ((getGravity() & Gravity.RIGHT) != 0
                && getCompoundDrawablePadding() == 0) {
            setCompoundDrawablePadding((int) (10 * getContext().getResources().getDisplayMetrics().density + 0.5f));
        }
    }

    /**
     * 获取自定义属性值
     */
    private void parseAttrs(AttributeSet attrs) {
        // The TypedArray must be recycled after reading; the icon is the only value taken from it.
        TypedArray typedArray = mContext.obtainStyledAttributes(attrs, R.styleable.ClearableEditText);
        imgAble = typedArray.getDrawable(R.styleable.ClearableEditText_clearIcon);
        typedArray.recycle();
    }

    private void setDrawable() {
        // 输入框里面内容大于0时显示x图片
        if (length() >= 1 && isFocused() && isEnabled()) {
            int height = getHeight() - getPaddingTop() - getPaddingBottom();
            if (imgAble.getIntrinsicHeight() > height) {
                float ratio = (float) height / imgAble.getIntrinsicHeight();
                imgAble.setBounds(0, 0, (int) (imgAble.getIntrinsicWidth() * ratio), height);
            } else {
                imgAble.setBounds(0, 0, imgAble.getIntrinsicWidth(), imgAble.getIntrinsicHeight());
            }
            Drawable[] drawables = getCompoundDrawables();
            setCompoundDrawables(drawables[0], drawables[1], imgAble, drawables[3]);
        } else {
            Drawable[] drawables = getCompoundDrawables();
            // The intrinsic-bounds variant also resets the left, top and bottom drawables to their
            // intrinsic sizes.
            setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], null, drawables[3]);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only a release is checked, and only while the icon is actually shown in slot 2, so
        // touches where a hidden icon would be go on to normal editing.
        if (imgAble != null && event.getAction() == MotionEvent.ACTION_UP) {
            Drawable drawableRight = getCompoundDrawables()[2];

            if (drawableRight != null) {
                int x = (int) event.getRawX();
                int y = (int) event.getRawY();

                int[] location = new int[2];
                getLocationOnScreen(location);
                Rect rect = new Rect(location[0], location[1], location[0] + getWidth(), location[1] + getHeight());

                // Measured inward from the right edge: the left edge sits one icon width inside
                // the right padding, then the right edge is moved back out so a touch on the
                // padding also counts.
                rect.right -= getPaddingRight();
                rect.left = rect.right - imgAble.getBounds().width();
                rect.right += getPaddingRight();
                rect.top += getPaddingTop();
                // The vertical limits are the content area between the top and bottom padding.
                rect.bottom -= getPaddingBottom();

                if (rect.contains(x, y)) {
                    setText("");
                    event.setAction(MotionEvent.ACTION_CANCEL);
                }
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener mFocusListener) {
        this.mFocusListener = mFocusListener;
    }
}
