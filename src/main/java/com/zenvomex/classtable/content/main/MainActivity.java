/*
 * Hosts the main screen's tab pager, loads the home ClassInfo for the current user and student,
 * and passes it to the singleton IndexFragment and MineFragment. A Handler made in initHandler is
 * given to both fragments, which post message codes to reload, start the index auto-refresh,
 * rebind data or close this activity. Each bind writes the student's identity into UserSession,
 * saves the first education URLs, may send a sign-in analytics event, and then starts the
 * device-log upload chain. That chain handles one UploadLog at a time: the next entry starts only
 * when the current one is skipped or its upload callback fires.
 */
package com.zenvomex.classtable.content.main;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.logupload.LogManager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zenvomex.classtable.R;
import com.zenvomex.classtable.api.ClassApi;
import com.zenvomex.classtable.bean.ClassInfo;
import com.zenvomex.classtable.bean.UploadLog;
import com.zenvomex.classtable.widget.NoScrollViewPager;
import com.zenvomex.corelib.RooLoadBuilder;
import com.zenvomex.corelib.RooRefreshBuilder;
import com.zenvomex.corelib.RooTitleBuilder;
import com.zenvomex.corelib.net.ServiceFactory;
import com.zenvomex.corelib.net.request.ApiObserver;
import com.zenvomex.corelib.util.LogUtils;
import com.zenvomex.corelib.util.PrefsUtils;
import com.zenvomex.corelib.util.StringUtils2;
import com.zenvomex.corelib.util.ToastUtils2;
import com.zenvomex.corelib.config.GestureMenu;
import com.zenvomex.corelib.util.statusbar.ImmersiveHelper;
import com.zenvomex.rcmpt.analytics.SensorsAnalytics;
import com.zenvomex.rcmpt.base.BaseActivity;
import com.zenvomex.rcmpt.base.UserSession;
import com.zenvomex.rcmpt.net.ResponseTransformer;
import com.missmess.messui.BuilderKit;
import com.missmess.messui.builtin.SystemUIBuilderRaw;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Route(path = "/course/main")
@NBSInstrumented
public class MainActivity extends BaseActivity {

    private NoScrollViewPager viewPager;
    /**
     * Created lazily by loadData; recordUpload and deleteLogTask reuse it, and both are only
     * reached from the upload chain that a bind starts.
     */
    private ClassApi apiService;
    /**
     * Shared with both fragments, so its message codes are the only channel the fragments use to
     * act on this activity.
     */
    private Handler handler2;

    @SuppressLint("HandlerLeak")
    private void initHandler() {
        // The guard keeps a single handler, so a repeated initView does not replace the one the
        // fragments already hold.
        if (handler2 != null) return;
        handler2 = new Handler() {
            @Override
            public void handleMessage(@NonNull Message msg) {
                // Codes: 1 reloads home data, 2 starts the index auto-refresh, 3 rebinds a
                // ClassInfo carried in obj, 4 closes the activity.
                switch (msg.what) {
                    case 1:
                        MainActivity.this.loadData();
                        break;
                    case 2:
                        // MineFragment sends 2 after switching child, when UserSession already
                        // holds the new student id.
                        IndexFragment.getInstance().startAutoRefresh();
                        break;
                    case 3:
                        if (msg != null && msg.obj != null && msg.obj instanceof ClassInfo) {
                            // refreshing=true skips rebinding the index list but still updates the
                            // session, the mine tab and the saved URLs, and restarts log upload.
                            MainActivity.this.bindClassInfo((ClassInfo) msg.obj, true);
                        }
                        break;
                    case 4:
                        finish();
                        break;
                }
                super.handleMessage(msg);
            }
        };
        // MineFragment posts 4 on logout and 2 on a child switch through this reference.
        IndexFragment.getInstance().setHandler(handler2);
        MineFragment.getInstance().setHandler(handler2);

        // The swipe gesture closes the screen, then wipes the session and every stored preference.
        GestureMenu.getInstance().setSwipeListener(() -> {
            MainActivity.this.finish();
            UserSession.clearSession();
            PrefsUtils.clear();
        });
    }


    /**
     * 删除任务
     * @param configId 配置id
     */
    private void deleteLogTask(String configId) {
        // Asks the server to drop the log task for this config id; uploadLogAt calls it only when
        // an upload fails with error code 2.
        sendRequest(apiService.deleteLog(configId)
                .compose(ResponseTransformer.responseTransformer())
                .subscribeWith(new ApiObserver<String>() {
                    @Override
                    public void onResult(@Nullable String result) {
                        // Debug logging happens only when GestureMenu.logToastShown is 1; a failed
                        // delete is otherwise silent.
                        if (GestureMenu.logToastShown == 1) {
                            LogUtils.d("-=-=-=-=", "删除日志任务成功：" + result);
                        }
                    }

                    @Override
                    public void showError(String code, String msg) {
                        if (GestureMenu.logToastShown == 1) {
                            LogUtils.d("-=-=-=-=", "删除日志任务失败！！！！！！！！！！！\n" +
                                    "ConfigId：" + configId + "\n" + "msg：" + msg);
                        }
                    }
                }));
    }

    private void showIndexError(String msg) {
        // A null message is passed when the request succeeds but returns no data.
        IndexFragment.getInstance().showError(msg);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_main;
    }

    @Override
    public void buildLayout(BuilderKit<RooTitleBuilder, RooLoadBuilder, RooRefreshBuilder, SystemUIBuilderRaw> builder) {
        builder.sb
                .enable()
                .overlap(0)
                .statusBarColor(Color.TRANSPARENT);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // viewPager and the setup call below both look up R.id.vp_root, so they work on the same
        // pager.
        viewPager = findViewById(R.id.vp_root);

        ImmersiveHelper.apply(this, true);

        // The handler is created before the tabs are set up, and initHandler only creates it once.
        initHandler();

        ViewPagerUtil.getInstance()
                .setup(this, findViewById(R.id.ll_tab_bar),
                        findViewById(R.id.vp_root), getSupportFragmentManager());
        viewPager.setScroll(true);
    }

    @Override
    public void loadData() {
        // Created on the first load and kept for later loads and the upload requests.
        if (apiService == null) apiService = ServiceFactory.getService(ClassApi.class);

        String uid = UserSession.getUid();
        String sid = UserSession.getStuId();
        // The request uses the uid and student id in UserSession at call time, so after a child
        // switch it fetches the new student.
        sendRequest(apiService.getHome(uid, sid)
                .compose(ResponseTransformer.responseTransformer())
                .subscribeWith(new ApiObserver<ClassInfo>(){

                    @Override
                    public void hideLoading() {
                        super.hideLoading();
                        // hideLoading runs on both success and error, so the index pull-to-refresh
                        // always stops.
                        IndexFragment.getInstance().finishRefreshing();
                    }

                    @Override
                    public void onResult(@Nullable ClassInfo classInfo) {
                        if (classInfo != null){
                            bindClassInfo(classInfo, false);
                        } else {
                            showIndexError(null);
                        }
                    }

                    @Override
                    public void showError(String code, String msg) {
                        showIndexError(msg);
                    }
                }));
    }

    /**
     * 上传下一个
     * @param logs 日志组
     * @param position 当前位置
     */
    private void uploadNext(List<UploadLog> logs, int position) {
        // Advances by one and ends the chain quietly at the end; with 3 logs and position 2, 3 < 3
        // fails and nothing more is uploaded.
        if (logs != null && position + 1 < logs.size()) {
            uploadLogAt(logs, position + 1);
        }
    }

    private void bindClassInfo(ClassInfo classInfo, boolean refreshing) {
        // The student id is written to both stuId and sid, and the student name to both
        // studentName and displayName.
        UserSession.setStuId(classInfo.getStuId());
        UserSession.setStudentName(classInfo.getStuName());
        UserSession.setSid(classInfo.getStuId());
        UserSession.setDisplayName(classInfo.getStuName());
        UserSession.setUserName(classInfo.getUserName());

        // getLessonList may be absent, so the current time is only set when a list is present.
        if (classInfo.getLessonList() != null) classInfo.getLessonList().setNowTime(classInfo.getNowTime());
        // On a refresh the index keeps its current list, though the list's current time was still
        // updated above.
        if (!refreshing) IndexFragment.getInstance().bindHomeData(classInfo.getLessonList());

        MineFragment.getInstance().bindClassInfo(classInfo);
        // Only the first education URL entry is used; a null or empty list leaves the saved URLs
        // unchanged.
        if (classInfo.getEducationUrl() != null && classInfo.getEducationUrl().size() >= 1) {
            HomeUrls.saveHomeUrl(classInfo.getEducationUrl().get(0).getHomeUrl());
            HomeUrls.saveEvaluatingUrl(classInfo.getEducationUrl().get(0).getEvaluatingUrl());
        }
        //神策登录
        if (getIntent().getStringExtra("login_mode")!=null){
            // Any exception while building the event is only printed, so the log upload below
            // still runs.
            try {
                int tpdayNum = 0;
                // The today count stays 0 unless lesson list, today and its data list are all
                // present.
                if (classInfo.getLessonList() != null && classInfo.getLessonList().getToday() != null && classInfo.getLessonList().getToday().getDataList() != null) {
                    tpdayNum = classInfo.getLessonList().getToday().getDataList().size();
                }
                Map<String,Object> tmp = new HashMap<>();
                tmp.put("Login_mode",getIntent().getStringExtra("login_mode"));
                tmp.put("Children_number",classInfo.getStuList()!=null?classInfo.getStuList().size():0);//孩子数量
                // An isReading of 1 maps to the true string resource; any other value maps to the
                // false one.
                tmp.put("Currently_reading",classInfo.getIsReading()==1? getResources().getString(R.string.comm_true):getResources().getString(R.string.comm_false));// 是否在读
                tmp.put("Numberlessons_today",tpdayNum);//今日课程数
                SensorsAnalytics.trackProperties(tmp,"ClassSignin");
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        uploadLogs(classInfo.getUploadLogList());
    }

    /**
     * 上传日志功能
     * @param uploadLogs 上传日志
     */
    private void uploadLogs(List<UploadLog> uploadLogs) {
        // With nothing to upload the chain never starts.
        if (StringUtils2.isEmpty(uploadLogs)) return;
        uploadLogAt(uploadLogs, 0);
    }

    private void uploadLogAt(List<UploadLog> uploadLogs, int position) {
        // Bounds guard, so a position past the end ends the chain instead of throwing.
        if (uploadLogs == null || position >= uploadLogs.size()) return;
        UploadLog log = uploadLogs.get(position);
        // An absent model stays null, which the empty check below treats as any model.
        String model = log.getModel() == null ? null : log.getModel().toLowerCase();
        // Both sides are lowercased, so "Pixel 7" from the server matches a local "pixel 7".
        String localModel = Build.MODEL.toLowerCase();

        // 只上传本机型的日志
        if (!StringUtils2.isEmpty(model) && !model.equals(localModel)) {
            if (GestureMenu.logToastShown == 1) {
                ToastUtils2.show(this, "非本机型，不上传\n" + model + " ≠ " + localModel);
                LogUtils.d("-=-=-=-=", "非本机型，不上传    " + model + " ≠ " + localModel);
            }
            // A log for another model is skipped at once and the chain moves on without any
            // network call.
            uploadNext(uploadLogs, position);
            return;
        }
        // The upload is keyed by the current student id and the log's date; the chain waits in
        // this callback before going on.
        LogManager.getInstance().uploadDailyLog(UserSession.getStuId(), log.getDate(), new LogManager.UploadCallback() {

            @Override
            public void onUploadSuccess(String ossUrl) {
                // The record request is fired and the next upload starts right away, without
                // waiting for the record result.
                recordUpload(log, ossUrl);
                uploadNext(uploadLogs, position);
                if (GestureMenu.logToastShown == 1) {
                    ToastUtils2.show(MainActivity.this, "上传成功");
                    LogUtils.d("-=-=-=-=", "OSS上传成功：" + log.getDate() + "\n" + "ossUrl：" + ossUrl);
                }
            }

            @Override
            public void onUploadFailure(int errorCode, String msg) {
                if (GestureMenu.logToastShown == 1) {
                    ToastUtils2.show(MainActivity.this, "上传失败！\n" + msg);
                    LogUtils.d("-=-=-=-=", "OSS上传失败：" + uploadLogs.get(position).getDate() + "    \n" + msg);
                }
                // Only error code 2 deletes the server task; other failures leave it in place, and
                // the chain continues either way.
                if (errorCode == 2) {
                    deleteLogTask(log.getConfigId());
                }
                uploadNext(uploadLogs, position);
            }
        });
    }

    /**
     * 记录上传成功功能
     * @param uploadLog 日志
     * @param ossUrl ossUrl 地址
     */
    private void recordUpload(UploadLog uploadLog, String ossUrl) {
        // The OSS path is sent with a leading slash, together with the config id and log date.
        sendRequest(apiService.uploadLog(UserSession.getUid(),
                        UserSession.getStuId(), "/" + ossUrl, 0, uploadLog.getConfigId(), "daishu-file", uploadLog.getDate())
                .compose(ResponseTransformer.responseTransformer())
                .subscribeWith(new ApiObserver<String>() {
                    @Override
                    public void onResult(@Nullable String result) {
                        if (GestureMenu.logToastShown == 1) {
                            LogUtils.d("-=-=-=-=", "记录上传成功成功：\nDate：" + uploadLog.getDate() + "\nConfigId：" + uploadLog.getConfigId() + "\nbucketName：daishu-file");
                        }
                    }

                    @Override
                    public void showError(String code, String msg) {
                        if (GestureMenu.logToastShown == 1) {
                            LogUtils.d("-=-=-=-=", "记录上传成功失败！！！！！！！！！！！\nDate：" + uploadLog.getDate() + "\nConfigId：" + uploadLog.getConfigId() + "\nbucketName：daishu-file" + "\n" + "msg：" + msg);
                        }
                    }
                }));
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // Tracing starts before super.onCreate and ends after it, so the traced span covers the
        // base activity's setup.
        NBSTraceEngine.startTracing(MainActivity.class.getName());
        super.onCreate(bundle);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, MainActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(MainActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(MainActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    // 不保存状态
    @Override
    @SuppressLint("MissingSuperCall")
    protected void onSaveInstanceState(Bundle bundle) {}

    @Override
    protected void onStart() {
        // Start and stop are reported to the app-state monitor before the super calls.
        NBSApplicationStateMonitor.getInstance().activityStarted(MainActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(MainActivity.class.getName());
        super.onStop();
    }

}
