/*
 * Shows a pen-settings popup with a color picker and a size slider, and forwards each change to
 * one registered PenListener. The constructor builds the color callback, then initView inflates
 * the layout, wires both controls and sets up the PopupWindow. showAt and dismiss only act on that
 * window. Pen size is slider progress plus 8, and it is also stored in the static penSize that all
 * instances share.
 */
package com.zalnotra.timer;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import com.talmeno.common.ToolsPenType;
import com.zalnotra.R;
import com.zalnotra.ui.ColorSelectorView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class PenPopup2 {

    /**内部监听*/
    public interface PenListener {
        void onSizeChanged(int size);
        void onColorChanged(int color);
    }

    /**
     * Shared by every instance and overwritten on each progress change, so it holds the last size
     * chosen in any popup.
     */
    public static int penSize = 10;
    public ColorSelectorView colorSelector;
    public SeekBar sizeBar;

    public PenListener listener;

    private Context context;
    private PopupWindow popupWindow;
    ColorSelectorView.ColorSelectListener colorListener;

    public PenPopup2(Context context) {
        ToolsPenType penType = ToolsPenType.fountainPen;
        // Must exist before initView runs, because initView hands this field to the selector. The
        // listener field is read only when a callback fires, so setListener may be called after
        // construction.
        colorListener = new ColorSelectorView.ColorSelectListener() {
            @Override
            public void onColorSelected(int color) {
                if (listener != null) {
                    listener.onColorChanged(color);
                }
            }

        };
        this.context = context;
        initView();
    }

    private void initView() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.tk_video_item_pen, null, false);
        colorSelector = contentView.findViewById(R.id.color_select);
        colorSelector.setColorSelectResultListen(colorListener);
        sizeBar = contentView.findViewById(R.id.seek_bar);
        // Progress 10 maps to a size of 18, and the max of 92 caps the size at 100.
        sizeBar.setProgress(10);
        sizeBar.setMax(92);
        sizeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            @SensorsDataInstrumented
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (listener != null) {
                    listener.onSizeChanged(seekBar.getProgress()+8);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (listener != null) {
                    listener.onSizeChanged(seekBar.getProgress()+8);
                }
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 0 is raised to 1, which fires this callback again, so the smallest size
                // ever reported is 9.
                if (seekBar.getProgress() == 0) {
                    seekBar.setProgress(1);
                }
                penSize = seekBar.getProgress()+8;
                if (listener != null) {
                    listener.onSizeChanged(penSize);
                }
            }
        });
        // Measures with unspecified specs so that showAt can read the measured height before the
        // window is first shown.
        contentView.measure(0, 0);
        if (popupWindow == null) {
            popupWindow = new PopupWindow(context);
        }
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(contentView);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(true);
    }

    public void setListener(PenListener listener) {
        this.listener = listener;
    }

    public void showAt(View anchor, int guide) {
        if (popupWindow != null) {
            int aHeight = anchor.getHeight();
            int pHeight = popupWindow.getContentView().getMeasuredHeight();
            // The dropdown starts at the anchor's bottom edge, and moving it up by half of both
            // heights centers the popup on the anchor. For example, an anchor of 40 and a popup of
            // 200 give y = -120.
            int y = -(pHeight / 2 + aHeight / 2);
            popupWindow.showAsDropDown(anchor, guide, y);
        }
    }

    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }
}
