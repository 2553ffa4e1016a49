/*
 * Turns a three-swipe touch gesture into opening a DebugPanelDialog, and also holds a set of
 * public static int switches and two colours. attach installs a touch listener that reads one
 * swipe per down/up pair and moves swipeStage forward or back to zero. At stage 3, showMenu builds
 * the dialog with the stored callback and listener, and forwards the dialog's dismissal to
 * MenuCallback.onDismiss. The gesture state lives on the one shared instance, so every view passed
 * to attach feeds the same sequence.
 */
package com.zenvomex.corelib.config;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import com.zenvomex.corelib.util.EnvConfig;

public class GestureMenu {

    /**
     * Every switch starts at -1. Within this class, only the static block below changes any of
     * them.
     */
    public static int aiEntryTime = -1;
    public static int socketPing = -1;
    public static int zegoPush = -1;
    public static int offlineMode = -1;
    public static int whiteboardSdk = -1;
    public static int speakGuide = -1;
    public static int volumeReport = -1;
    public static int reviewPass = -1;
    public static int classRefresh = -1;
    public static int socketStateShown = -1;
    public static int logToastShown = -1;
    public static int aiProgressBarShown = -1;
    public static int zegoAudioReport = -1;
    public static int speakReport = -1;
    public static int faceSignalResend = -1;
    public static int zipDownload = -1;
    public static int darkColor = Color.DKGRAY;
    public static int lightColor = 0xFFBBBBBB;

    public static int smartLogEnabled = -1;
    public static int faceRecognition = -1;

    static {
        // This runs once, when the class loads. Any envMode other than 1 sets both flags to 1, and
        // with 1 they stay at -1. A later change to envMode does not affect them.
        if (EnvConfig.envMode != 1) {
            smartLogEnabled = 1;
            faceRecognition = 1;
        }
    }

    /**
     * The instance is created once, when InstanceHolder is first loaded by this call.
     */
    public static final GestureMenu getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Either field may be null. Both are only handed to the dialog, and callback is null-checked
     * before onDismiss.
     */
    private MenuCallback callback;
    private SwipeListener listener;

    public void setCallback(MenuCallback callback) {
        this.callback = callback;
    }

    public void setSwipeListener(SwipeListener listener) {
        this.listener = listener;
    }
    private float downX;
    private float downY;
    /**
     * Counts the swipes matched so far, from 0 to 3. It is reset to 0 by any swipe that breaks the
     * order and after the panel opens.
     */
    private int swipeStage = 0;

    // Swiping up, then right, then left opens the debug panel.
    @SuppressLint("ClickableViewAccessibility")
    public void attach(View v) {
        // This replaces any touch listener already on v. Because the listener always returns true,
        // the view's own touch handling, including clicks, no longer runs.
        v.setOnTouchListener((view, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getX();
                    downY = event.getY();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // moveY subtracts in reverse so that an upward swipe is positive, since screen
                    // y grows downward.
                    float moveX = event.getX() - downX;
                    float moveY = downY - event.getY();
                    // A move under 10 px on both axes counts as a tap and leaves the stage
                    // unchanged. For example, dx 6 and dy -4 is skipped.
                    if (Math.abs(moveX) < 10 && Math.abs(moveY) < 10) {
                        break;
                    }
                    // The larger axis decides the direction. For example, dx 50 and dy -20 is a
                    // rightward swipe.
                    if (Math.abs(moveX) > Math.abs(moveY)) {
                        if (moveX > 0) {
                            if (swipeStage == 1) {
                                swipeStage++;
                            } else {
                                swipeStage = 0;
                            }
                        } else {
                            if (swipeStage == 2) {
                                swipeStage++;
                            } else {
                                swipeStage = 0;
                            }
                        }
                    } else {
                        // A downward swipe always resets. An upward swipe moves to stage 1 only
                        // from stage 0, so swiping up twice resets to 0 instead of staying at 1.
                        if (moveY < 0) {
                            swipeStage = 0;
                        } else {
                            if (swipeStage == 0) {
                                swipeStage++;
                            } else {
                                swipeStage = 0;
                            }
                        }
                    }

                    // Resetting after showing means the next full sequence is needed to open
                    // another panel.
                    if (swipeStage == 3) {
                        showMenu(view);
                        swipeStage = 0;
                    }
                    break;
            }
            return true;
        });
    }

    /**
     * A new dialog is built on every call. The dismiss listener reads callback when the dialog
     * closes, not when it opens.
     */
    private void showMenu(View view) {
        Dialog dialog = new DebugPanelDialog(view.getContext(), callback, listener);
        dialog.setOnDismissListener(dialog12 -> {
            if (callback != null) {
                callback.onDismiss();
            }
        });
        dialog.show();
    }

    private GestureMenu() {
    }

    private static class InstanceHolder {
        private static final GestureMenu instance = new GestureMenu();
    }

    /**
     * Of these methods, this class itself only calls onDismiss.
     */
    public interface MenuCallback {
        void onSelect();

        void onDismiss();

        void onOpen();
    }

    public interface SwipeListener {
        void onSwipe();
    }

}
