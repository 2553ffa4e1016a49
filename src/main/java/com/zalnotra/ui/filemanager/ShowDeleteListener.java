/*
 * Ends the delete button's show animation: only while the tag is still true does it pin full
 * opacity, zero rotation and zero offset and make the button visible, so a hide requested mid-show
 * is not undone.
 */
package com.zalnotra.ui.filemanager;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class ShowDeleteListener extends AnimatorListenerAdapter {

	final ActivityFileManager activity;

	ShowDeleteListener(ActivityFileManager activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		super.onAnimationEnd(animation);

		if (activity.deleteButton.getTag() != null && (boolean) activity.deleteButton.getTag()) {
			activity.deleteButton.setAlpha(1f);
			activity.deleteButton.setRotationY(0f);
			activity.deleteButton.setTranslationY(0f);
			activity.deleteButton.setVisibility(View.VISIBLE);
		}
	}
}
