/*
 * Animation listener for the player's slide-out: when the animation ends it sets the activity's
 * ExoView to GONE, so the next show starts from below.
 */
package com.zalnotra.ui.filemanager;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class ExoHideListener extends AnimatorListenerAdapter {

	final ActivityFileManager activity;

	ExoHideListener(ActivityFileManager activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		super.onAnimationEnd(animation);

		activity.exoView.setVisibility(View.GONE);
	}
}
