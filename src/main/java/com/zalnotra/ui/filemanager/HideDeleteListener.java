/*
 * Ends the delete button's hide animation: only if the tag is still false, so no show was
 * requested meanwhile, does it set the hidden values (transparent, turned -360 degrees, 100 px
 * down) and GONE.
 */
package com.zalnotra.ui.filemanager;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class HideDeleteListener extends AnimatorListenerAdapter {

	final ActivityFileManager activity;

	HideDeleteListener(ActivityFileManager activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		super.onAnimationEnd(animation);

		if (activity.deleteButton.getTag() != null && !(boolean) activity.deleteButton.getTag()) {
			activity.deleteButton.setAlpha(0f);
			activity.deleteButton.setRotationY(-360f);
			activity.deleteButton.setTranslationY(100f);
			activity.deleteButton.setVisibility(View.GONE);
		}
	}
}
