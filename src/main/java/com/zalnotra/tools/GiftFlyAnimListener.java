/*
 * Second stage of the gift animation, started when the pop-in scale animation ends. It shrinks the
 * crown layout to nothing while flying it to the target offset and tilting it, then hands off to
 * HideOnEndListener.
 */
package com.zalnotra.tools;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.animation.AccelerateInterpolator;
import android.widget.RelativeLayout;

class GiftFlyAnimListener extends AnimatorListenerAdapter {
    final float targetX;
    final RelativeLayout layout;
    final float targetY;

    GiftFlyAnimListener(GiftNumTracker giftNumTracker, float targetX, RelativeLayout layout, float targetY) {
        this.targetX = targetX;
        this.layout = layout;
        this.targetY = targetY;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        super.onAnimationEnd(animator);
        // Tilt grows with horizontal distance: targetX 200 on a 400-wide layout gives 200/400*45 =
        // 22.5 degrees, and leftward targets tilt the other way.
        float targetRotate = (this.targetX / ((float) this.layout.getWidth())) * 45f;
        this.layout.animate().scaleX(0.0f).scaleY(0.0f)
                .translationX(this.targetX).translationY(this.targetY)
                .rotation(targetRotate).setDuration(800L)
                .setInterpolator(new AccelerateInterpolator(1.5f))
                .setListener(new HideOnEndListener(this)).start();
    }
}
