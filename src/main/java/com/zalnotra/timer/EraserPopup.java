/*
 * Builds a pop-up with an eraser size slider and places it next to a toolbar anchor. The
 * constructor inflates and wires the view once; showLeftOf, showBelow or showAbove then place that
 * same PopupWindow, and dismiss hides it. Slider moves write the static eraserSize and report the
 * size to the SizeListener, which is set through setListener or the public field.
 */
package com.zalnotra.timer;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import com.talmeno.utils.FullScreenTools;
import com.zalnotra.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class EraserPopup {
    private Context context;
    private PopupWindow popupWindow;
    public SizeListener listener;
    /**
     * Shared by every EraserPopup and overwritten with progress plus 8 on each progress change; it
     * stays 10 until the slider first moves.
     */
    public static int eraserSize = 10;

    private ImageView rightFrame;
    private ImageView bottomFrame;

    public EraserPopup(Context context, boolean isBottom) {
        this.context = context;
        buildView(isBottom);
    }

    public void setListener(SizeListener listener) {
        this.listener = listener;
    }

    /**
     * Places the popup left of the anchor, centred on it vertically. Example: anchor 60x60,
     * offsetY 100, content 300x200 gives a gap of (100-60)/2=20 and an x offset of -320, so the
     * right edge sits 20 px left of the anchor; the y offset is -(100+30)=-130 from the anchor's
     * bottom, which lines up the two middles.
     */
    public void showLeftOf(View viewAnchor, int offsetY) {
        if (popupWindow != null) {
            int viewWidth = viewAnchor.getWidth();
            int viewHeight = viewAnchor.getHeight();
            offsetY = (offsetY - viewWidth) / 2;
            popupWindow.getContentView().measure(0, 0);
            int width = popupWindow.getContentView().getMeasuredWidth();
            int height = popupWindow.getContentView().getMeasuredHeight();
            popupWindow.showAsDropDown(viewAnchor, -(width + offsetY), -(height / 2 + viewHeight / 2));
        }
    }

    private void buildView(boolean isBottom) {
        View popupView = LayoutInflater.from(context).inflate(R.layout.tk_item_eraser, null, false);
        rightFrame = popupView.findViewById(R.id.frame_eraser_right);
        bottomFrame = popupView.findViewById(R.id.frame_eraser_bottom);
        if (isBottom) {
            rightFrame.setVisibility(View.VISIBLE);
        } else {
            bottomFrame.setVisibility(View.VISIBLE);
        }

        SeekBar seekBar = popupView.findViewById(R.id.seek_bar);
        // Progress 0..92 maps to sizes 8..100. The initial progress is set before the change
        // listener is attached, so building fires no callback.
        seekBar.setProgress(10);
        seekBar.setMax(92);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                eraserSize = seekBar.getProgress() + 8;
                if (listener != null)
                    listener.onSizeChanged(eraserSize);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Touch start and end only re-send the current size to the listener and leave
                // eraserSize untouched.
                if (listener != null)
                    listener.onSizeChanged(seekBar.getProgress() + 8);
            }

            @Override
            @SensorsDataInstrumented
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (listener != null)
                    listener.onSizeChanged(seekBar.getProgress() + 8);
                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
            }
        });

        // Measured once here so showBelow and showAbove, which read the measured size without
        // measuring again, have values even if showLeftOf never ran.
        popupView.measure(0, 0);
        if (popupWindow == null) {
            popupWindow = new PopupWindow(context);
        }
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        popupWindow.setContentView(popupView);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(true);
    }


    public interface SizeListener {
        void onSizeChanged(int size);
    }

    public void showBelow(View viewAnchor, int offsetX) {
        if (popupWindow != null) {
            rightFrame.setVisibility(View.GONE);
            bottomFrame.setVisibility(View.GONE);
            int viewHeight = viewAnchor.getHeight();
            int height = popupWindow.getContentView().getMeasuredHeight();
            // X is the caller's offset from the anchor's left edge, and the y offset
            // -(h/2+anchorH/2) centres the popup vertically on the anchor, as in showLeftOf.
            popupWindow.showAsDropDown(viewAnchor, offsetX, -(height / 2 + viewHeight / 2));
        }
    }

    public void showAbove(View parent, View viewAnchor, boolean isFullScreen) {
        if (popupWindow != null) {
            int width = popupWindow.getContentView().getMeasuredWidth();
            int height = popupWindow.getContentView().getMeasuredHeight();

            int[] position = new int[2];
            viewAnchor.getLocationOnScreen(position);
            // Left centres the popup horizontally on the anchor, and top puts its bottom edge at
            // the anchor's top. Example: an anchor at (500, 900) that is 80 wide, with a 300x200
            // popup, gives left 500+40-150=390 and top 700.
            int left = position[0] - width / 2 +
                    viewAnchor.getWidth() / 2;
            int top = position[1] - height;

            if (isFullScreen) {
                int statusBarHeight = FullScreenTools.getStatusBarHeight(context);
                left -= statusBarHeight;
            }
            // 显示在 viewAnchor 上方
            popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, left, top);
        }
    }

    public void dismiss() {
        // Only a showing window is dismissed, so calling this again or before any show does
        // nothing.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }


}
