/*
 * Animation listener for the player's slide-in: when it ends it pins the ExoView at translation
 * zero, its rest position.
 */
package com.zalnotra.ui.filemanager;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class ExoShowListener extends AnimatorListenerAdapter {

	final ActivityFileManager activity;

	ExoShowListener(ActivityFileManager activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		super.onAnimationEnd(animation);

		activity.exoView.setTranslationY(0f);
	}
}
