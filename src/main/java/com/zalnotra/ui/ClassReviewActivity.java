package com.zalnotra.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import b.d.a.a.j_2;
import b.d.a.a.l0.b_2;
import b.d.a.a.l0.c_2;
import b.d.a.a.n0.d_2;
import b.d.a.a.p;
import b.d.a.a.s0.r;
import b.d.a.a.s0.y;
import b.d.a.a.u0.g_2;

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

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

@NBSInstrumented
public class ClassReviewActivity extends AppCompatActivity {

    private ExoView player;
    private ProgressBar bufferBar;
    private boolean hasPlayed = false;
    private boolean ended = false;
    private int lastStatus = 0;
    private boolean exiting = false;
    private String reviewId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(ClassReviewActivity.class.getName());
        super.onCreate(savedInstanceState);

        setContentView(R.layout.tk_activity_class_review);

        bindViews();

        // Status 1 is sent even when the url is empty and nothing plays.
        startPlayback();
        reportStatus(1);
        // The bar shows from creation until the first ready or ended state hides it.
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
        String url = getIntent().getStringExtra("url");
        if (StringUtils2.isEmpty(url)) {
            return;
        }
        player.setUseController(true);
        player.setUrl(url);
        player.setResizeMode(0);
        player.startPlay();
        player.addListener(new c_2() {
            @Override
            public void a(c_2.a_2 eventTime, boolean playWhenReady, int playbackState) {
                switch (playbackState) {
                    case 3: // 就绪
                        // The first ready-and-playing state only sets hasPlayed and sends nothing,
                        // since status 1 was already sent on create.
                        if (playWhenReady) {
                            if (hasPlayed) {
                                // Ready again after the end means a replay: report 9 once, then
                                // clear ended so later resumes report 3.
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
                            // Ready but not playing is taken as a user pause.
                            reportStatus(2); // 暂停中
                        }
                        bufferBar.setVisibility(View.GONE); // 播放启动后，只在缓冲时显示
                        break;
                    // ended lets the next ready-and-playing state tell a replay from a plain
                    // resume.
                    case 4: // 播放结束
                        reportStatus(8);
                        ended = true;
                        bufferBar.setVisibility(View.GONE); // 播放结束
                        break;

                    // The bar is shown only while buffering; ready and ended hide it again.
                    case 2: // 缓冲中
                        bufferBar.setVisibility(View.VISIBLE); // 显示缓冲动画
                        break;

                    default:
                        break;
                }
            }

            // The remaining callbacks only pass their arguments to b_2 and add nothing to the
            // status flow.
            @Override
            public void a(c_2.a_2 eventTime) {
                b_2.h(this, eventTime);
            }

            @Override
            public void a(c_2.a_2 eventTime, float volume) {
                b_2.a(this, eventTime, volume);
            }

            @Override
            public void a(c_2.a_2 eventTime, int reason) {
                b_2.b(this, eventTime, reason);
            }

            @Override
            public void a(c_2.a_2 eventTime, int width, int height) {
                b_2.a(this, eventTime, width, height);
            }

            @Override
            public void a(c_2.a_2 eventTime, int width, int height, int rotationDegrees, float pixelRatio) {
                b_2.a(this, eventTime, width, height, rotationDegrees, pixelRatio);
            }

            @Override
            public void a(c_2.a_2 eventTime, int droppedFrames, long elapsedMs) {
                b_2.a(this, eventTime, droppedFrames, elapsedMs);
            }

            @Override
            public void a(c_2.a_2 eventTime, int trackType, long totalBytesLoaded, long bitrateEstimate) {
                b_2.b(this, eventTime, trackType, totalBytesLoaded, bitrateEstimate);
            }

            @Override
            public void a(c_2.a_2 eventTime, int trackType, d_2 decoderCounters) {
                b_2.b(this, eventTime, trackType, decoderCounters);
            }

            @Override
            public void a(c_2.a_2 eventTime, int trackType, p eventFormat) {
                b_2.a(this, eventTime, trackType, eventFormat);
            }

            @Override
            public void a(c_2.a_2 eventTime, int trackType, String decoderName, long initializationDurationMs) {
                b_2.a(this, eventTime, trackType, decoderName, initializationDurationMs);
            }

            @Override
            public void a(c_2.a_2 eventTime, @Nullable Surface surface) {
                b_2.a(this, eventTime, surface);
            }

            @Override
            public void a(c_2.a_2 eventTime, j_2 playbackParameters) {
                b_2.a(this, eventTime, playbackParameters);
            }

            @Override
            public void a(c_2.a_2 eventTime, b.d.a.a.r0.a_2 deviceInfo) {
                b_2.a(this, eventTime, deviceInfo);
            }

            @Override
            public void a(c_2.a_2 eventTime, r.b_2 loadEventInfo, r.c_2 mediaLoadData) {
                b_2.b(this, eventTime, loadEventInfo, mediaLoadData);
            }

            @Override
            public void a(c_2.a_2 eventTime, r.b_2 loadEventInfo, r.c_2 mediaLoadData, IOException error, boolean wasCanceled) {
                b_2.a(this, eventTime, loadEventInfo, mediaLoadData, error, wasCanceled);
            }

            @Override
            public void a(c_2.a_2 eventTime, r.c_2 mediaLoadData) {
                b_2.a(this, eventTime, mediaLoadData);
            }

            @Override
            public void a(c_2.a_2 eventTime, y trackGroups, g_2 trackSelections) {
                b_2.a(this, eventTime, trackGroups, trackSelections);
            }

            @Override
            public void a(c_2.a_2 eventTime, b.d.a.a.y exception) {
                b_2.a(this, eventTime, exception);
            }

            @Override
            public void a(c_2.a_2 eventTime, Exception e) {
                b_2.a(this, eventTime, e);
            }

            @Override
            public void a(c_2.a_2 eventTime, boolean isLoading) {
                b_2.a(this, eventTime, isLoading);
            }

            @Override
            public void b(c_2.a_2 eventTime) {
                b_2.d(this, eventTime);
            }

            @Override
            public void b(c_2.a_2 eventTime, int reason) {
                b_2.c(this, eventTime, reason);
            }

            @Override
            public void b(c_2.a_2 eventTime, int bufferSize, long bufferSizeMs, long elapsedMs) {
                b_2.a(this, eventTime, bufferSize, bufferSizeMs, elapsedMs);
            }

            @Override
            public void b(c_2.a_2 eventTime, int trackType, d_2 decoderCounters) {
                b_2.a(this, eventTime, trackType, decoderCounters);
            }

            @Override
            public void b(c_2.a_2 eventTime, r.b_2 loadEventInfo, r.c_2 mediaLoadData) {
                b_2.a(this, eventTime, loadEventInfo, mediaLoadData);
            }

            @Override
            public void b(c_2.a_2 eventTime, boolean enabled) {
                b_2.b(this, eventTime, enabled);
            }

            @Override
            public void c(c_2.a_2 eventTime) {
                b_2.b(this, eventTime);
            }

            @Override
            public void c(c_2.a_2 eventTime, int reason) {
                b_2.d(this, eventTime, reason);
            }

            @Override
            public void c(c_2.a_2 eventTime, r.b_2 loadEventInfo, r.c_2 mediaLoadData) {
                b_2.c(this, eventTime, loadEventInfo, mediaLoadData);
            }

            @Override
            public void d(c_2.a_2 eventTime) {
                b_2.f(this, eventTime);
            }

            @Override
            public void d(c_2.a_2 eventTime, int reason) {
                b_2.a(this, eventTime, reason);
            }

            @Override
            public void e(c_2.a_2 eventTime) {
                b_2.a(this, eventTime);
            }

            @Override
            public void f(c_2.a_2 eventTime) {
                b_2.e(this, eventTime);
            }

            @Override
            public void g(c_2.a_2 eventTime) {
                b_2.i(this, eventTime);
            }

            @Override
            public void h(c_2.a_2 eventTime) {
                b_2.c(this, eventTime);
            }

            @Override
            public void i(c_2.a_2 eventTime) {
                b_2.g(this, eventTime);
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
        // exiting blocks every report after the back path has sent 7, and a status equal to the
        // last one sent is dropped, so repeated player callbacks send nothing new.
        if (exiting || lastStatus == currentStatus) {
            return;
        }
        lastStatus = currentStatus;
        // One id is made from the current time on the first report and reused for every later
        // report of this page.
        if (StringUtils2.isEmpty(reviewId)) {
            reviewId = "" + System.currentTimeMillis();
        }
        ReplayReportInfo info = new ReplayReportInfo(reviewId, TrackParams.classId, UserSession.getStuId(), currentStatus, 1);

        // The result and errors are ignored; a failed report is not retried, and lastStatus has
        // already moved on, so the same status will not be sent again next time.
        ServiceFactory.getService(AiTryPageApi.class).reportReplayStatus(info)
                .compose(ResponseTransformer.responseTransformer())
                .subscribeWith(new ApiObserver<String>() {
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
        // Sends 7 and sets exiting before the default back handling finishes the page, so the
        // later onPause 5 is blocked.
        onBackClicked(null);
        super.onBackPressed();
    }

    private void onBackClicked(View view) {
        // The order matters: sent before exiting is set, or reportStatus would drop it.
        reportStatus(7);
        exiting = true;
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // player is only null if bindViews never ran, so the check guards an early failure in
        // onCreate.
        if (player != null) {
            player.stopPlay();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the page reports 5 unless exiting is already set.
        reportStatus(5);
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(ClassReviewActivity.class.getName());
        super.onResume();
        // Before first playback, returning to the page sends nothing; after it, 6 is sent.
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
