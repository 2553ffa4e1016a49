/*
 * Ends a month switch after the grid has faded back in. It clears the controller's animating flag
 * and hides the dot, so the next selection fades it in fresh. It then reselects today, or the
 * previously selected day if the grid now shows that day's month.
 */
package com.zenvomex.classtable.content.calendar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class CalendarSlideEndListener extends AnimatorListenerAdapter {
    final CalendarSlideListener slideListener;

    CalendarSlideEndListener(CalendarSlideListener slideListener) {
        this.slideListener = slideListener;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        slideListener.controller.animating = false;
        slideListener.controller.todayDot.setVisibility(View.GONE);
        if (slideListener.toToday) {
            slideListener.controller.selectDayOfMonth(slideListener.controller.todayDay);
        } else {
            if (slideListener.controller.displayYear == slideListener.controller.selectedYear && slideListener.controller.displayMonth == slideListener.controller.selectedMonth) {
                slideListener.controller.selectDayOfMonth(slideListener.controller.selectedDay);
            }
        }
    }
}
