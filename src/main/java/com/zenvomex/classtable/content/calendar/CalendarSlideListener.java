/*
 * Second step of a month switch: when the fade-out ends, it rebuilds the grid for the new month,
 * places the grid 50 px on the side opposite the fade-out, and slides it back to 0, then hands
 * over to CalendarSlideEndListener.
 */
package com.zenvomex.classtable.content.calendar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class CalendarSlideListener extends AnimatorListenerAdapter {

    final CalendarController controller;
    final boolean movingBack;
    final boolean toToday;

    CalendarSlideListener(CalendarController controller, boolean isRightToLeft, boolean isAnimateToToday) {
        this.controller = controller;
        movingBack = isRightToLeft;
        toToday = isAnimateToToday;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        controller.refreshCalendar();
        controller.calendarView.setTranslationX(movingBack ? -50f : 50f);
        controller.calendarView
                .animate()
                .alpha(1f)
                .translationX(0)
                .setDuration(150)
                .setListener(new CalendarSlideEndListener(this));
    }
}
