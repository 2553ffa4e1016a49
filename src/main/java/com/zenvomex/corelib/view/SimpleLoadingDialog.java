/*
 * Shows a small, centred, non-cancelable loading indicator whose LoadingDrawable background
 * animates only while the dialog is started. onCreate builds the view and the window, and onStart
 * and onStop start and stop the animation.
 */
package com.zenvomex.corelib.view;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.Animatable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.zenvomex.corelib.R;
import com.zenvomex.corelib.view.freedom.smartrefresh.internal.LoadingDrawable;

public class SimpleLoadingDialog extends AlertDialog {

    private View loadingView;

    public SimpleLoadingDialog(Context context) {
        super(context, R.style.SimpleDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_simple_loading);
        loadingView = findViewById(R.id.v);
        // The drawable is set as the view's background, which is where onStart and onStop look for
        // it.
        loadingView.setBackground(new LoadingDrawable());
        // Neither the back key nor an outside tap can close it, so the caller must dismiss it.
        setCancelable(false);

        // Sizes the window to its content and centres it.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        getWindow().setAttributes(params);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The instanceof check means a background that is not Animatable just stays still. The
        // isRunning check avoids restarting an animation that is already running.
        if (loadingView != null && loadingView.getBackground() instanceof Animatable) {
            Animatable animatable = (Animatable) loadingView.getBackground();
            if (!animatable.isRunning()) {
                animatable.start();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (loadingView != null && loadingView.getBackground() instanceof Animatable) {
            Animatable animatable = (Animatable) loadingView.getBackground();
            if (animatable.isRunning()) {
                animatable.stop();
            }
        }
    }
}
