/*
 * Sends study-progress reports for one lesson to the server. Construction turns reporting on,
 * sends a type 1 report at once, and starts a timer that sends a type 2 report every interval
 * while reporting is enabled. The public methods turn reporting off and send a one-off code for
 * stop, pause, background or foreground. The reportEnabled flag is shared between those callers
 * and the timer thread. A failed send is retried, for at most three attempts, and release cancels
 * the timer and drops the activity.
 */
package com.zalnotra.tools;

import android.annotation.SuppressLint;

import androidx.annotation.Nullable;

import com.zenvomex.corelib.net.ServiceFactory;
import com.zenvomex.corelib.net.request.ApiObserver;
import com.zenvomex.corelib.util.StringUtils2;
import com.zenvomex.rcmpt.base.UserSession;
import com.zenvomex.rcmpt.net.ResponseTransformer;
import com.talmeno.utils.TKRoomUtil;
import com.zalnotra.api.AiTryPageApi;
import com.zalnotra.ui.OneToManyLeftRightActivity;

import java.io.Serializable;
import java.util.Timer;
import java.util.TimerTask;

public class HeartbeatReporter {
    // 上报间隔
    private int reportIntervalMs = 20000;
    private Timer timer;
    private OneToManyLeftRightActivity activity;
    private int lessonId;
    private long groupId;
    /**
     * Read on the Timer thread and written by the public methods, which run on the caller's
     * thread.
     */
    private boolean reportEnabled = false;

    public HeartbeatReporter(OneToManyLeftRightActivity activity, int courseId) {
        this.activity = activity;
        this.lessonId = courseId;
        // The creation time in ms is never 0, so the groupId check in sendReport passes, and every
        // report from this instance carries the same value.
        this.groupId = System.currentTimeMillis();
        // begin runs before the timer starts, so the type 1 report goes out first and the flag is
        // already on at the first tick.
        begin();
        startTimer();
    }

    private void startTimer() {
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's own thread. The task stops itself once the activity is
                // finishing or destroyed, or after release has nulled it.
                if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                    return;
                }
                // 是否允许上报
                if (reportEnabled) {
                    // While the flag is off, ticks are skipped rather than cancelled, so
                    // enableReporting resumes reports at the next tick.
                    sendReport(2);
                }
            }
        }, reportIntervalMs, reportIntervalMs);
    }

    private void begin() {
        reportEnabled = true;
       sendReport(1);
    }

    public void reportStop() {
        // 阻止继续上报
       disableReporting();
       // sendReport does not check the flag, so the stop report is still sent, and later ticks
       // send nothing.
       sendReport(6);
    }

    /**
     * 阻止上报
     */
    public void disableReporting() {
        reportEnabled = false;
    }

    public void reportPause() {
        // A second pause while disabled sends nothing, so two calls in a row produce one type 5
        // report.
        if (!reportEnabled) {
            return;
        }
       disableReporting();
       sendReport(5);
    }

    /**
     * 开启上报
     */
    public void enableReporting() {
        reportEnabled = true;
    }

    public void reportBackground() {
        disableReporting();
       sendReport(4);
    }

    public void reportForeground() {
        // Like reportBackground, this turns periodic reports off; they resume only through
        // enableReporting.
        disableReporting();
        sendReport(3);
    }

    /**
     * 回收资源
     */
    public void release() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        activity = null;
    }


    private void sendReport(int reportType) {
        sendReport(reportType, 1);
    }


    @SuppressLint("CheckResult")
    private void sendReport(int reportType, int count) {
        // count is the attempt number: 1 on the first call, and up to 3 through the retries in
        // showError.
        if (count > 3) {
            return;
        }
        // Without a student id or lessonId, the report is dropped without any retry.
        if (StringUtils2.isEmpty(UserSession.getStuId()) || lessonId == 0 || groupId == 0) {
            // 不上报
            return;
        }
        ReportRequest request = new ReportRequest();
        request.stuId = UserSession.getStuId();
        request.lessonId = lessonId;
        request.groupId = groupId;
        request.reportType = reportType;
        // The material id is read at send time, so a retry may carry a newer value.
        request.materialId = TKRoomUtil.getInstance().getMaterialId();
        ServiceFactory.getService(AiTryPageApi.class).reportStudyProgress(request)
                .compose(ResponseTransformer.responseTransformer()).subscribeWith(new ApiObserver<String>() {
            @Override
            public void showError(String code, String msg) {
                // 失败重试，最多请求3次
                sendReport(reportType, count + 1);
            }

            @Override
            public void onResult(@Nullable String models) {

            }

        });
    }


    public static class ReportRequest implements Serializable {
         /**
          * Every request is sent with deviceType 3.
          */
         public int deviceType = 3;
         public int reportType;
         public int lessonId;
         public String stuId;
         public long groupId;
         public String materialId;
    }
}
