/*
 * Refresh header for the smartrefresh API that shows a Lottie animation. It inflates a layout
 * holding the animation view into itself, plays the animation when the refresh animator starts,
 * and rewinds and stops it when the refresh finishes. It moves with the content, does not support
 * horizontal drag, and uses the first primary color as its background.
 */
package com.zenvomex.corelib;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieAnimationView;
import com.zenvomex.corelib.view.freedom.smartrefresh.api.RefreshHeader;
import com.zenvomex.corelib.view.freedom.smartrefresh.api.RefreshKernel;
import com.zenvomex.corelib.view.freedom.smartrefresh.api.RefreshLayoutController;
import com.zenvomex.corelib.view.freedom.smartrefresh.constant.RefreshState;
import com.zenvomex.corelib.view.freedom.smartrefresh.constant.SpinnerStyle;

public class RefreshLottieHeader extends FrameLayout implements RefreshHeader {

    LottieAnimationView mAnimationView;

    public RefreshLottieHeader(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflating with this as root attaches the layout to this FrameLayout, so the lookup below
        // searches the inflated children.
        View mContentView = mInflater.inflate(R.layout.view_loading_lottie, this);
        mAnimationView = mContentView.findViewById(R.id.loading_lottie);
    }

    @Override
    public SpinnerStyle getSpinnerStyle() {
        // With Translate, the header moves along with the dragged content.
        return SpinnerStyle.Translate;//指定为平移
    }

    @Override
    public int onFinish(@NonNull RefreshLayoutController layout, boolean success) {
        // Rewinding before cancelling leaves the first frame showing, so the next pull starts from
        // the beginning; 0 is returned to the layout.
        mAnimationView.setProgress(0.0f);
        mAnimationView.cancelAnimation();
        return 0;
    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayoutController layout, int height, int extendHeight) {
        // Playback starts from where onFinish left the progress, which is 0 after an earlier
        // refresh.
        mAnimationView.playAnimation();
    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int height, int extendHeight) {
    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int extendHeight) {
    }

    @Override
    public void onReleased(@NonNull RefreshLayoutController layout, int height, int extendHeight) {
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayoutController refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
    }

    public void setAnimationViewJson(String json) {
        // LottieAnimationView treats the string as an asset file name.
        mAnimationView.setAnimation(json);
    }

    public void setAnimationViewJson(Animation animation) {
        // This passes an android view Animation to the view's standard setAnimation, not Lottie
        // content.
        mAnimationView.setAnimation(animation);
    }

    @Override
    public void setPrimaryColors(int... colors) {
        // Only the first color is used; an empty array throws ArrayIndexOutOfBoundsException.
        setBackgroundColor(colors[0]);
    }
    @NonNull
    @Override
    public View getView() {
        return this;
    }
}
