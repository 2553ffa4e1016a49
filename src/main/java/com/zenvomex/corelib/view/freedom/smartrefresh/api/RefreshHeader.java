package com.zenvomex.corelib.view.freedom.smartrefresh.api;

import android.view.View;

import androidx.annotation.NonNull;

import com.zenvomex.corelib.view.freedom.smartrefresh.constant.RefreshState;
import com.zenvomex.corelib.view.freedom.smartrefresh.constant.SpinnerStyle;

/**
 * A pull-to-refresh header (RefreshLottieHeader).
 */
public interface RefreshHeader {

    @NonNull
    View getView();

    SpinnerStyle getSpinnerStyle();

    void setPrimaryColors(int... colors);

    void onInitialized(@NonNull RefreshKernel kernel, int height, int extendHeight);

    void onMoving(boolean isDragging, float percent, int offset, int height, int extendHeight);

    void onReleased(@NonNull RefreshLayoutController layout, int height, int extendHeight);

    void onStartAnimator(@NonNull RefreshLayoutController layout, int height, int extendHeight);

    int onFinish(@NonNull RefreshLayoutController layout, boolean success);

    void onHorizontalDrag(float percentX, int offsetX, int offsetMax);

    boolean isSupportHorizontalDrag();

    void onStateChanged(@NonNull RefreshLayoutController layout, @NonNull RefreshState oldState,
                        @NonNull RefreshState newState);
}
