/*
 * Builds a pop-up for text settings with a size slider and a ColorSelectorView, and places it
 * beside or above a toolbar anchor. The constructor inflates and wires everything once; the show
 * methods reuse the same PopupWindow. Slider changes go to the static fontSize and to
 * FontListener.onSizeChanged. Colour picks reach FontListener.onColorChanged through
 * colorListener. Listener calls are skipped until setListener supplies one.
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
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.talmeno.common.ToolsPenType;
import com.talmeno.manage.ServiceRoom;
import com.talmeno.utils.FullScreenTools;
import com.talmeno.utils.KeyBoardUtil;
import com.zalnotra.R;
import com.zalnotra.config.ClassConfig;
import com.zalnotra.ui.ColorSelectorView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class FontPopup {
    private Context context;
    private PopupWindow popupWindow;
    private FontListener listener;
    /**
     * Shared across all FontPopup instances and rewritten as progress plus 8 on every progress
     * change; it keeps 10 until the slider first moves.
     */
    public static int fontSize = 10;

    public ColorSelectorView colorSelector;

    public FontPopup(Context context, boolean isBottom) {
        ToolsPenType defaultPen = ToolsPenType.fountainPen;
        this.context = context;
        buildView(isBottom);
    }

    public void setListener(FontListener listener) {
        this.listener = listener;
    }

    private void buildView(boolean isBottom) {
        View popupView = LayoutInflater.from(context).inflate(R.layout.tk_item_font, null, false);

        RelativeLayout diaoLayout = popupView.findViewById(R.id.tk_tools_frame_rl);
        LinearLayout frameLayout = popupView.findViewById(R.id.frame_ll);
        RelativeLayout rl_seekbar = popupView.findViewById(R.id.rl_seekbar);
        ImageView rightFrame = popupView.findViewById(R.id.frame_font_right);
        ImageView bottomFrame = popupView.findViewById(R.id.frame_font_bottom);

        colorSelector = popupView.findViewById(R.id.font_color_select);

        // colorListener is a field initializer, and those run before the constructor body, so it
        // is already non-null when buildView registers it here, even though it is declared at the
        // end of the class.
        colorSelector.setColorSelectResultListen(colorListener);

        if (isBottom) {
            rightFrame.setVisibility(View.VISIBLE);
            // Only in the isBottom layout, and only when the current user's role equals 2 and
            // ClassConfig.hideStudentFontSize() is true, the slider row is removed and the frame
            // is fixed at 100 dp tall so no empty space is left where the slider was.
            if (ServiceRoom.getInstance().getMySelf().role == 2 && ClassConfig.hideStudentFontSize()) {
                rl_seekbar.setVisibility(View.GONE);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) frameLayout.getLayoutParams();
                layoutParams.height = KeyBoardUtil.dp2px(context, 100.0F);
                frameLayout.setLayoutParams(layoutParams);
            }

        } else {
            bottomFrame.setVisibility(View.VISIBLE);
        }

        SeekBar seekBar = popupView.findViewById(R.id.seek_bar);
        // Progress 0..92 maps to sizes 8..100. The listener is attached afterwards, so this
        // initial value fires no callback.
        seekBar.setProgress(10);
        seekBar.setMax(92);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                fontSize = seekBar.getProgress() + 8;
                if (listener != null)
                    listener.onSizeChanged(fontSize);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Touch start and end re-send the current size without updating fontSize.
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

        // The first measurement gives showAbove a size to work with before showLeftOf has ever
        // re-measured.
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


    public void showLeftOf(View viewAnchor, int offsetY) {
        if (popupWindow != null) {
            int viewWidth = viewAnchor.getWidth();
            int viewHeight = viewAnchor.getHeight();
            offsetY = (offsetY - viewWidth) / 2;
            // The colour selector is refreshed before the content is measured, so any size change
            // it makes is included in the offsets below. Placement matches EraserPopup.showLeftOf:
            // right edge (offsetY-anchorWidth)/2 px left of the anchor, vertically centred.
            colorSelector.changeColorSelect();
            popupWindow.getContentView().measure(0, 0);
            int width = popupWindow.getContentView().getMeasuredWidth();
            int height = popupWindow.getContentView().getMeasuredHeight();
            popupWindow.showAsDropDown(viewAnchor, -(width + offsetY), -(height / 2 + viewHeight / 2));
        }
    }

    public void showAbove(View parent, View viewAnchor, boolean isFullScreen) {
        if (popupWindow != null) {
            int width = popupWindow.getContentView().getMeasuredWidth();
            int height = popupWindow.getContentView().getMeasuredHeight();

            int[] position = new int[2];
            viewAnchor.getLocationOnScreen(position);
            // Horizontally centred on the anchor and sitting directly above it; the size comes
            // from the most recent measure call.
            int left = position[0] - width / 2 +
                    viewAnchor.getWidth() / 2;
            int top = position[1] - height;

            // In full screen the status-bar height is subtracted from the x coordinate before the
            // window is placed at absolute screen coordinates.
            if (isFullScreen) {
                int statusBarHeight = FullScreenTools.getStatusBarHeight(context);
                left -= statusBarHeight;
            }

            // 显示在 viewAnchor 上方
            popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, left, top);
        }
    }

    public void dismiss() {
        // Guarded by isShowing, so a second call or a call before showing is a no-op.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public interface FontListener {
        void onSizeChanged(int size);

        void onColorChanged(int color);
    }

    /**
     * Forwards the selector's colour to the FontListener; it is dropped when no listener is set.
     */
    ColorSelectorView.ColorSelectListener colorListener = new ColorSelectorView.ColorSelectListener() {
        @Override
        public void onColorSelected(int color) {
            if (listener != null)
                listener.onColorChanged(color);
        }
    };
}
