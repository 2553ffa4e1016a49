/*
 * Shows a view as an overlay through ViewOverlayManager and removes it 3 seconds after the latest
 * showView call. Calls made while a view is shown only restart the timer. On timeout the runnable
 * sends message 1 to HideHandler, which removes the view, clears isViewShown and calls
 * HideCallback. removeView hides at once without the callback, and the pending timeout then finds
 * nothing shown. Nothing is shown when the class type is AI.
 */
package com.zalnotra.assessment;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.talmeno.utils.TKRoomUtil;
import com.zalnotra.tools.ViewOverlayManager;

public class ViewAutoHider {
    public boolean isViewShown = false;
    private Context appContext;
    private View view;
    private HideCallback callback;
    private HideHandler handler;
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            handler.obtainMessage(1).sendToTarget();
        }
    };

    public ViewAutoHider(Context context, HideCallback hideCallback) {
        init(context, hideCallback);
    }

    private void init(Context context, HideCallback hideCallback) {
        appContext = context.getApplicationContext();
        callback = hideCallback;
        // new Handler() binds to the constructing thread's Looper, so construct this helper on a
        // thread that has one.
        handler = new HideHandler();
    }

    /**
     * 隐藏
     */
    public void removeView() {
        ViewOverlayManager.of(appContext).remove(view);
        isViewShown = false;
    }

    public void showView(View viewParam) {
        if (TKRoomUtil.getInstance().classTypeIsAI()) {
            return;
        }
        // Cancelling before reposting means only the latest call's 3 seconds count.
        handler.removeCallbacks(hideRunnable);
        // Guards against adding the same overlay twice; while one is shown, it stays the view that
        // the timeout removes.
        if (!isViewShown) {
            view = viewParam;
            ViewOverlayManager.of(appContext).show(viewParam);
            isViewShown = true;
        }
        handler.postDelayed(hideRunnable, 3000);
    }

    public interface HideCallback {
        void onHidden();
    }

    public class HideHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1 && isViewShown) {
                ViewOverlayManager.of(appContext).remove(view);
                isViewShown = false;
                if (callback != null) {
                    callback.onHidden();
                }
            }
        }
    }

}
