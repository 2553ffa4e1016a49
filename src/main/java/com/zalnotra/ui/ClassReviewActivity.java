/*
 * Plays a class review MP4 whose url and title come from the launching intent, and reports each
 * viewing status change to the server through AiTryPageApi. Status numbers come from page
 * lifecycle events (create, pause, resume, back) and from player state callbacks (paused, resumed,
 * ended, restarted after ending). reportStatus drops a status equal to the previous one and sends
 * nothing once exiting is set. A progress bar shows until playback is ready and again while
 * buffering, and an analytics event records the MP4 format on creation.
 */
package com.zalnotra.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;

import com.zenvomex.corelib.net.ServiceFactory;
import com.zenvomex.corelib.net.request.ApiObserver;
import com.zenvomex.corelib.util.StringUtils2;
import com.zenvomex.rcmpt.analytics.SensorsAnalytics;
import com.zenvomex.rcmpt.base.UserSession;
import com.zenvomex.rcmpt.util.TrackParams;
import com.zenvomex.rcmpt.net.ResponseTransformer;
import com.zalnotra.R;
import com.zalnotra.api.AiTryPageApi;
import com.zalnotra.model.ReplayReportInfo;
import com.zalnotra.ui.video.ExoView;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import java.util.HashMap;
import java.util.Map;

@NBSInstrumented
public class ClassReviewActivity extends AppCompatActivity {

    private ExoView player;
    private ProgressBar bufferBar;
    /**
     * Set on the first ready-and-playing callback; until then neither onResume nor player
     * readiness reports anything.
     */
    private boolean hasPlayed = false;
    /**
     * Set by the ended state and cleared by the next start of playback.
     */
    private boolean ended = false;
    /**
     * Last status sent; it starts at 0, which no caller passes, so the first report always goes
     * out.
     */
    private int lastStatus = 0;
    /**
     * Once true, reportStatus returns at once, so a pause that follows leaving the page reports
     * nothing.
     */
    private boolean exiting = false;
    /**
     * Created from the clock on the first report and then reused, so every report from this page
     * carries the same id.
     */
    private String reviewId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(ClassReviewActivity.class.getName());
        super.onCreate(savedInstanceState);

        setContentView(R.layout.tk_activity_class_review);

        bindViews();

        // Status 1 is sent whether or not a url was supplied.
        startPlayback();
        reportStatus(1);
        bufferBar.setVisibility(View.VISIBLE);

        Map<String, Object> formatMap = new HashMap<>();
        formatMap.put("Review_format", "Mp4");
        SensorsAnalytics.trackProperties(formatMap, "ReviewLoading");
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * 开始播放MP4
     */
    private void startPlayback() {
        // With no url, no player or listener is set up, so hasPlayed stays false and the progress
        // bar stays visible.
        String url = getIntent().getStringExtra("url");
        if (StringUtils2.isEmpty(url)) {
            return;
        }
        player.setUseController(true);
        player.setUrl(url);
        player.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
        player.startPlay();
        player.addListener(new AnalyticsListener() {
            @Override
            public void onPlayerStateChanged(EventTime eventTime, boolean playWhenReady, int playbackState) {
                switch (playbackState) {
                    case 3: // 就绪
                        if (playWhenReady) {
                            // The first ready-and-playing state only marks that playback began;
                            // later returns to playing are the ones that report.
                            if (hasPlayed) {
                                if (ended) {
                                    reportStatus(9); // 结束态用9上报 后面接用3
                                    ended = false;
                                } else {
                                    reportStatus(3); // 恢复播放
                                }
                            } else {
                                hasPlayed = true; // 首帧播放
                            }
                        } else {
                            reportStatus(2); // 暂停中
                        }
                        // Hidden in both the playing and the paused ready state, since the bar is
                        // only for loading and buffering.
                        bufferBar.setVisibility(View.GONE); // 播放启动后，只在缓冲时显示
                        break;
                    case 4: // 播放结束
                        reportStatus(8);
                        // Trace: reaching the end sends 8 and sets ended; a replay reaching
                        // ready-playing sends 9 and clears it; a later pause sends 2 and the next
                        // play sends 3.
                        ended = true;
                        bufferBar.setVisibility(View.GONE); // 播放结束
                        break;

                    case 2: // 缓冲中
                        bufferBar.setVisibility(View.VISIBLE); // 显示缓冲动画
                        break;

                    default:
                        break;
                }
            }
        });
    }


    private void bindViews() {
        findViewById(R.id.iv_back).setOnClickListener(this::onBackClicked);
        TextView titleTV = findViewById(R.id.tv_title);
        String title = getIntent().getStringExtra("title");
        titleTV.setText(title);
        player = findViewById(R.id.exo_class_review);
        bufferBar = findViewById(R.id.pb_buffer);
    }

    /**
     * 状态变更上报；
     * 相邻两个状态不一致才会上报，否则滤掉；
     * 退出页面后不再上报其他状态
     *
     * @param currentStatus 回调过来的「播放状态」
     */
    @SuppressLint("CheckResult")
    private void reportStatus(int currentStatus) {
        // Consecutive repeats are dropped: a pause in the player sends 2, a second paused-ready
        // callback with 2 is skipped, and the next play sends 3.
        if (exiting || lastStatus == currentStatus) {
            return;
        }
        lastStatus = currentStatus;
        if (StringUtils2.isEmpty(reviewId)) {
            reviewId = "" + System.currentTimeMillis();
        }
        // Each report carries the class id, the current student id and a fixed trailing 1
        // alongside the status.
        ReplayReportInfo info = new ReplayReportInfo(reviewId, TrackParams.classId, UserSession.getStuId(), currentStatus, 1);

        ServiceFactory.getService(AiTryPageApi.class).reportReplayStatus(info)
                .compose(ResponseTransformer.responseTransformer())
                .subscribeWith(new ApiObserver<String>() {
                    // Server replies and errors are both ignored, and a failed report is not
                    // retried.
                    @Override
                    public void onResult(@Nullable String result) {

                    }

                    @Override
                    public void showError(String code, String message) {

                    }
                });
    }

    @Override
    public void onBackPressed() {
        // onBackClicked already reports and calls finish; super then runs the default back
        // handling.
        onBackClicked(null);
        super.onBackPressed();
    }

    private void onBackClicked(View view) {
        // Status 7 must be sent before exiting is set, since reportStatus sends nothing
        // afterwards.
        reportStatus(7);
        exiting = true;
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops playback when the page is destroyed.
        if (player != null) {
            player.stopPlay();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Each pause sends 5 unless the page is exiting or 5 was the last status sent.
        reportStatus(5);
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(ClassReviewActivity.class.getName());
        super.onResume();
        // The first onResume comes right after onCreate, before anything has played, so 6 is sent
        // only for resumes after playback has begun.
        if (hasPlayed) {
            reportStatus(6);
        }
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, ClassReviewActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(ClassReviewActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(ClassReviewActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(ClassReviewActivity.class.getName());
        super.onStop();
    }
}
