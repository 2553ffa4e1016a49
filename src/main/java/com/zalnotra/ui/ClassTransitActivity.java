package com.zalnotra.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.widget.TextView;

import com.talmeno.bean.AIInfoBean;
import com.talmeno.utils.TKRoomUtil;

import com.zalnotra.assessment.ClassEntryManager;

/**
 * Short screen between two materials of an AI class. It waits out the transition time, then lets
 * ClassEntryManager enter the next material's classroom from here, and closes once that classroom
 * covers it.
 */
public class ClassTransitActivity extends Activity {

    /** False until the transition time is over; ClassEntryManager enters the room only when true. */
    public static boolean canEnterClass;

    private final Handler handler = new Handler();

    public static void start(Activity activity, long transitionMs) {
        canEnterClass = false;
        activity.startActivity(new Intent(activity, ClassTransitActivity.class)
                .putExtra("transition", transitionMs));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // the next material's words for the wait
        TextView message = new TextView(this);
        message.setGravity(Gravity.CENTER);
        AIInfoBean next = TKRoomUtil.getInstance().getAiInfo();
        message.setText(next == null ? null : next.getTransitionMsg());
        setContentView(message);
        handler.postDelayed(() -> {
            canEnterClass = true;
            ClassEntryManager.getInstance().attachActivity(this).startEnter();
        }, getIntent().getLongExtra("transition", 0));
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (canEnterClass) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }
}
