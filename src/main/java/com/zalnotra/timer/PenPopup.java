/*
 * Builds a pop-up for pen settings with four pen-type buttons, a size slider and a
 * ColorSelectorView, all wired once in the constructor. isBottom chooses which arrow frame is
 * shown, and isAudioTeacher decides whether the top row of pens is visible. Pen clicks update the
 * public pen field, swap the icons and call PenListener.onPenChanged. The slider writes the static
 * penSize and calls onSizeChanged, and colour picks reach onColorChanged through colorListener.
 * showLeftOf places the window left of an anchor and dismiss hides it.
 */
package com.zalnotra.timer;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import com.talmeno.common.ToolsPenType;
import com.zalnotra.R;
import com.zalnotra.ui.ColorSelectorView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class PenPopup {
    private Context context;
    private PopupWindow popupWindow;
    private PenListener listener;
    /**
     * Shared by every PenPopup; it starts at 30 and is rewritten as progress plus 8 whenever
     * onProgressChanged runs.
     */
    public static int penSize = 30;


    /**
     * Last pen type picked here, starting at fountainPen; only the four click handlers reassign
     * it.
     */
    public ToolsPenType pen = ToolsPenType.fountainPen;
    public ColorSelectorView colorSelector;


    public PenPopup(Context context, boolean isBottom, boolean isAudioTeacher, int shijuanCurrentType) {
        this.context = context;
        buildView(isBottom, isAudioTeacher, shijuanCurrentType);
    }

    public void setListener(PenListener listener) {
        this.listener = listener;
    }

    private void buildView(boolean isBottom, boolean isAudioTeacher, int shijuanCurrentType) {
        View popupView = LayoutInflater.from(context).inflate(R.layout.tk_item_pen, null, false);

        LinearLayout frameLayout = popupView.findViewById(R.id.frame_ll);

        ImageView fountainPen = popupView.findViewById(R.id.iv_frame_fountainPen);
        ImageView nitePen = popupView.findViewById(R.id.iv_frame_nitePen);
        ImageView line = popupView.findViewById(R.id.iv_frame_line);
        ImageView arrows = popupView.findViewById(R.id.iv_frame_arrows);
        ImageView penRight = popupView.findViewById(R.id.frame_right_arrows);
        ImageView penBottom = popupView.findViewById(R.id.frame_bottom_arrows);
        LinearLayout pensLayoutTop = popupView.findViewById(R.id.frame_pens_top);
        // Exactly one arrow frame is made visible, chosen by isBottom.
        if (isBottom) {
            penRight.setVisibility(View.VISIBLE);
        } else {
            penBottom.setVisibility(View.VISIBLE);
        }

        // Both branches set the visibility explicitly, so the result does not depend on the
        // layout's default.
        if (isAudioTeacher) {
            pensLayoutTop.setVisibility(View.VISIBLE);
        } else {
            pensLayoutTop.setVisibility(View.GONE);
        }

        colorSelector = popupView.findViewById(R.id.pen_color_select);

        // colorListener comes from a field initializer, which runs before the constructor body, so
        // it is already set when registered here.
        colorSelector.setColorSelectResultListen(colorListener);

        SeekBar seekBar = popupView.findViewById(R.id.seek_bar);

        // Each pen handler sets pen, marks only its own icon as selected and resets the other
        // three, then notifies the listener inside the instrumentation bracket. A new pen type
        // must reset every icon in the same way.
        fountainPen.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                pen = ToolsPenType.fountainPen;

                fountainPen.setImageResource(R.drawable.tk_frame_icon_pen_selected);
                nitePen.setImageResource(R.drawable.tk_frame_icon_yingguangbi_default);
                line.setImageResource(R.drawable.tk_frame_icon_line_default);
                arrows.setImageResource(R.drawable.tk_frame_icon_jiantou_default);

                if (listener != null)
                    listener.onPenChanged(pen);
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        nitePen.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                pen = ToolsPenType.nitePen;

                fountainPen.setImageResource(R.drawable.tk_frame_icon_pen_default);
                nitePen.setImageResource(R.drawable.tk_frame_icon_yingguangbi_selected);
                line.setImageResource(R.drawable.tk_frame_icon_line_default);
                arrows.setImageResource(R.drawable.tk_frame_icon_jiantou_default);

                if (listener != null)
                    listener.onPenChanged(pen);
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        line.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                pen = ToolsPenType.line;

                fountainPen.setImageResource(R.drawable.tk_frame_icon_pen_default);
                nitePen.setImageResource(R.drawable.tk_frame_icon_yingguangbi_default);
                line.setImageResource(R.drawable.tk_frame_icon_line_selected);
                arrows.setImageResource(R.drawable.tk_frame_icon_jiantou_default);

                if (listener != null)
                    listener.onPenChanged(pen);
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        arrows.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                pen = ToolsPenType.arrows;

                fountainPen.setImageResource(R.drawable.tk_frame_icon_pen_default);
                nitePen.setImageResource(R.drawable.tk_frame_icon_yingguangbi_default);
                line.setImageResource(R.drawable.tk_frame_icon_line_default);
                arrows.setImageResource(R.drawable.tk_frame_icon_jiantou_selected);

                if (listener != null)
                    listener.onPenChanged(pen);
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        // Here, unlike the other popups, the change listener is attached before the initial
        // progress and max are set, so setting progress 30 below goes through onProgressChanged.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                penSize = seekBar.getProgress() + 8;
                if (listener != null)
                    listener.onSizeChanged(penSize);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (listener != null)
                    listener.onSizeChanged(seekBar.getProgress() + 8);
            }

            @Override
            @SensorsDataInstrumented
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Touch start and end re-send progress plus 8 without writing penSize.
                if (listener != null)
                    listener.onSizeChanged(seekBar.getProgress() + 8);
                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
            }
        });

        // Progress 30 maps to size 38. Because the listener is already attached, this can update
        // penSize to 38 during construction; the PenListener is still null then, since setListener
        // can only run after the constructor. setMax(92) keeps 30 because it is within the range.
        seekBar.setProgress(30);
        seekBar.setMax(92);


        // This is the only place the content is measured; showLeftOf reads these measurements.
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


    /**
     * Offsets match the other popups: right edge (offsetY-anchorWidth)/2 px left of the anchor,
     * vertically centred on it. The size comes from the build-time measurement, so later layout
     * changes are not reflected.
     */
    public void showLeftOf(View viewAnchor, int offsetY, View popview) {
        if (popupWindow != null) {
            int viewWidth = viewAnchor.getWidth();
            int viewHeight = viewAnchor.getHeight();
            offsetY = (offsetY - viewWidth) / 2;
            int width = popupWindow.getContentView().getMeasuredWidth();
            int height = popupWindow.getContentView().getMeasuredHeight();
            // Refreshes the colour selector just before showing, after the size has been read.
            colorSelector.changeColorSelect();
            popupWindow.showAsDropDown(viewAnchor, -(width + offsetY), -(height / 2 + viewHeight / 2));
        }
    }

    public void dismiss() {
        // Calls PopupWindow.dismiss without first checking isShowing.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    public interface PenListener {
        void onSizeChanged(int size);

        void onPenChanged(ToolsPenType pen);

        void onColorChanged(int color);
    }

    /**
     * Forwards a colour picked in the selector to the PenListener when one is set.
     */
    ColorSelectorView.ColorSelectListener colorListener = new ColorSelectorView.ColorSelectListener() {
        @Override
        public void onColorSelected(int color) {
            if (listener != null)
                listener.onColorChanged(color);
        }
    };
}
