/*
 * Builds a pop-up for drawing shapes with four shape buttons, a size slider and a
 * ColorSelectorView, all inflated and wired once in the constructor. Each shape button updates the
 * public shape field and swaps icons so exactly one shows as selected, then calls
 * FormListener.onShapeChanged. Slider moves write the static formSize and call onSizeChanged.
 * Colour picks arrive through colorListener and call onColorChanged. showLeftOf refreshes the
 * colours and places the window left of an anchor; dismiss hides it.
 */
package com.zalnotra.timer;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import com.talmeno.common.ToolsFormType;
import com.zalnotra.R;
import com.zalnotra.ui.ColorSelectorView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class FormPopup {
    private Context context;
    private PopupWindow popupWindow;
    public FormListener listener;
    /**
     * Static, so every FormPopup shares it. It becomes progress plus 8 on each progress change and
     * stays 10 until the slider first moves.
     */
    public static int formSize = 10;

    /**
     * Holds the last shape picked in this popup and starts as hollow_rectangle; only the four
     * click handlers change it.
     */
    public ToolsFormType shape = ToolsFormType.hollow_rectangle; // 默认矩形
    public ColorSelectorView colorSelector;


    public FormPopup(Context context) {
        this.context = context;
        buildView();
    }

    private void buildView() {
        View popupView = LayoutInflater.from(context).inflate(R.layout.tk_item_form, null, false);
        ImageView hollow_rectangle = popupView.findViewById(R.id.iv_frame_hollow_rectangle);
        ImageView solidRectangle = popupView.findViewById(R.id.iv_frame_solie_rectangle);
        ImageView hollow_circle = popupView.findViewById(R.id.iv_frame_hollow_circle);
        ImageView solidCircle = popupView.findViewById(R.id.iv_frame_solie_circle);

        colorSelector = popupView.findViewById(R.id.color_select);

        // colorListener is created by a field initializer, which runs before the constructor body,
        // so it is non-null here.
        colorSelector.setColorSelectResultListen(colorListener);

        SeekBar seekBar = popupView.findViewById(R.id.seek_bar);
        // All four shape handlers follow one pattern: set shape, set the clicked icon to its
        // selected drawable and the other three to their default drawables, notify the listener,
        // then close the instrumentation bracket. A new shape needs its own handler, and it must
        // reset every other icon, or two icons will look selected at once.
        hollow_rectangle.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // onClickEventEnter and onClickEventExit bracket the handler body for
                // NBSActionInstrumentation, and trackViewOnClick reports the click to SensorsData;
                // keep any new logic between enter and exit.
                NBSActionInstrumentation.onClickEventEnter(view, this);
                shape = ToolsFormType.hollow_rectangle;
                hollow_rectangle.setImageResource(R.drawable.tk_frame_icon_hollow_rectangle_selected);
                solidRectangle.setImageResource(R.drawable.tk_frame_icon_solie_rectangle_default);
                hollow_circle.setImageResource(R.drawable.tk_frame_icon_hollow_circle_default);
                solidCircle.setImageResource(R.drawable.tk_frame_icon_solie_circle_default);

                // The listener is called on every click, even when the same shape is picked again.
                if (listener != null)
                    listener.onShapeChanged(shape);
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        solidRectangle.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                shape = ToolsFormType.solid_rectangle;

                hollow_rectangle.setImageResource(R.drawable.tk_frame_icon_hollow_rectangle_default);
                solidRectangle.setImageResource(R.drawable.tk_frame_icon_solie_rectangle_selected);
                hollow_circle.setImageResource(R.drawable.tk_frame_icon_hollow_circle_default);
                solidCircle.setImageResource(R.drawable.tk_frame_icon_solie_circle_default);

                if (listener != null)
                    listener.onShapeChanged(shape);
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        hollow_circle.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                shape = ToolsFormType.hollow_circle;

                hollow_rectangle.setImageResource(R.drawable.tk_frame_icon_hollow_rectangle_default);
                solidRectangle.setImageResource(R.drawable.tk_frame_icon_solie_rectangle_default);
                hollow_circle.setImageResource(R.drawable.tk_frame_icon_hollow_circle_selected);
                solidCircle.setImageResource(R.drawable.tk_frame_icon_solie_circle_default);

                if (listener != null)
                    listener.onShapeChanged(shape);
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        solidCircle.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                shape = ToolsFormType.solid_circle;

                hollow_rectangle.setImageResource(R.drawable.tk_frame_icon_hollow_rectangle_default);
                solidRectangle.setImageResource(R.drawable.tk_frame_icon_solie_rectangle_default);
                hollow_circle.setImageResource(R.drawable.tk_frame_icon_hollow_circle_default);
                solidCircle.setImageResource(R.drawable.tk_frame_icon_solie_circle_selected);

                if (listener != null)
                    listener.onShapeChanged(shape);
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });


        // Progress 0..92 maps to sizes 8..100, and 10 gives 18. The change listener is attached
        // only after this line, so the initial value fires no callback.
        seekBar.setProgress(10);
        seekBar.setMax(92);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                formSize = seekBar.getProgress() + 8;
                if (listener != null)
                    listener.onSizeChanged(formSize);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Touch start and end re-send the current size but do not touch formSize.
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

        // Measuring here gives the content a size at build time; showLeftOf measures again before
        // placing the window.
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

    public void setListener(FormListener listener) {
        this.listener = listener;
    }

    /**
     * Same placement as the other popups: right edge (offsetY-anchorWidth)/2 px left of the
     * anchor, vertically centred on it. Example: anchor 50x50, offsetY 90, content 280x240 gives x
     * -(280+20)=-300 and y -(120+25)=-145.
     */
    public void showLeftOf(View viewAnchor, int offsetY) {
        if (popupWindow != null) {
            int viewWidth = viewAnchor.getWidth();
            int viewHeight = viewAnchor.getHeight();
            offsetY = (offsetY - viewWidth) / 2;
            popupWindow.getContentView().measure(0, 0);
            int width = popupWindow.getContentView().getMeasuredWidth();
            int height = popupWindow.getContentView().getMeasuredHeight();
            // changeColorSelect runs after the measurement here, so the offsets use the size
            // measured before the selector was refreshed.
            colorSelector.changeColorSelect();
            popupWindow.showAsDropDown(viewAnchor, -(width + offsetY), -(height / 2 + viewHeight / 2));
        }
    }

    public void dismiss() {
        // There is no isShowing check here, unlike EraserPopup and FontPopup, so
        // PopupWindow.dismiss is called whatever the window's state.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    public interface FormListener {
        void onSizeChanged(int size);

        void onShapeChanged(ToolsFormType shape);

        void onColorChanged(int color);
    }

    /**
     * Passes the selected colour to the FormListener; nothing happens if none is set.
     */
    ColorSelectorView.ColorSelectListener colorListener = new ColorSelectorView.ColorSelectListener() {
        @Override
        public void onColorSelected(int color) {
            if (listener != null)
                listener.onColorChanged(color);
        }
    };
}
