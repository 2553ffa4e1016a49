/*
 * Last stage of the gift animation: when the fly-away ends, the crown layout is set to GONE.
 */
package com.zalnotra.tools;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class HideOnEndListener extends AnimatorListenerAdapter {
    final GiftFlyAnimListener owner;

    HideOnEndListener(GiftFlyAnimListener giftFlyAnimListener) {
        owner = giftFlyAnimListener;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        super.onAnimationEnd(animator);
        owner.layout.setVisibility(View.GONE);
    }
}
