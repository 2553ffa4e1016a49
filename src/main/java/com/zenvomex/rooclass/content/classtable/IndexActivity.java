/*
 * Home screen that shows a student's avatar, name and a page-snapping row of lesson cards, and
 * routes card taps into a live class, a recorded replay or the course list. Each onResume attaches
 * the activity to ClassLauncher and calls loadData, whose response fills stuId and classTable,
 * builds the cards through bindCards and arms an adapter countdown that calls loadData again.
 * Joining a lesson runs checkPermissionsThenEnter, then enterRoom, then enterClassroom, while
 * replays go straight to enterPlayback or through MultiPlaybackPopup. Launcher results come back
 * through the ClassStateListener and ClassEventListener methods, where onStateChanged turns status
 * codes into toasts and hides the loading view.
 */
package com.zenvomex.rooclass.content.classtable;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.zenvomex.corelib.BaseActivity;
import com.zenvomex.corelib.RooLoadBuilder;
import com.zenvomex.corelib.RooRefreshBuilder;
import com.zenvomex.corelib.RooTitleBuilder;
import com.zenvomex.corelib.net.ServiceFactory;
import com.zenvomex.corelib.net.request.NetRequest;
import com.zenvomex.corelib.util.DensityUtil;
import com.zenvomex.rooclass.R;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.zenvomex.classtable.api.ClassApi;
import com.zenvomex.classtable.bean.ClassInfo;
import com.zenvomex.classtable.bean.CourseBean;
import com.zenvomex.classtable.bean.StudentInfo;
import com.zenvomex.classtable.content.ChooseChildDialog;
import com.zenvomex.rcmpt.analytics.SensorsAnalytics;
import com.zenvomex.rooclass.content.classtable.ClassTableAdapter.CardItem;
import com.zenvomex.rooclass.content.courses.CoursesListActivity;
import com.zenvomex.rooclass.content.login.LoginActivity;
import com.zenvomex.rcmpt.base.UserSession;
import com.zenvomex.rcmpt.entity.UpdateResponse;
import com.zenvomex.rcmpt.entity.UpdateResponse.AppUpdateInfo;
import com.zenvomex.rcmpt.net.ApiService;
import com.zenvomex.rcmpt.widget.UpdateDialog;
import com.zenvomex.rcmpt.net.ResponseTransformer;
import com.zalnotra.api.ClassService;
import com.zalnotra.launch.ClassLauncher;
import com.zalnotra.listener.ClassEventListener;
import com.zalnotra.listener.ClassStateListener;
import com.zalnotra.model.ClassRoomBean;
import com.zalnotra.room.LoginConfig;
import com.bumptech.glide.Glide;
import com.missmess.messui.BuilderKit;
import com.missmess.messui.builtin.SystemUIBuilderRaw;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.yanzhenjie.permission.AndPermission;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Registered with ClassLauncher.attach in onResume, so the state and event callbacks below can
 * reach this screen while a class or replay is launched from it.
 */
@NBSInstrumented
public class IndexActivity extends BaseActivity implements ClassStateListener, ClassEventListener {


    /**
     * Filled by IndexActivity_ViewBinding from R.layout.activity_index, and set back to null by
     * that binding's unbind.
     */
    @BindView(R.id.iv_avatar) ImageView iv_avatar;
    @BindView(R.id.tv_name) TextView tv_name;
    @BindView(R.id.rv_cards) RecyclerView rv_cards;


    public static void start(Context ctx){
        Intent i = new Intent(ctx, IndexActivity.class);
        ctx.startActivity(i);
    }


    /**
     * The login_mode extra is read again after every successful home load, so each load made while
     * this intent is current sends a ClassSignin analytics event with it.
     */
    public static void startWithLoginMode(Context ctx, String loginMode) {
        Intent i = new Intent(ctx, IndexActivity.class);
        i.putExtra("login_mode", loginMode);
        ctx.startActivity(i);
    }
    /**
     * Null until the first home response arrives; loadData and enterRoom send it, each response
     * overwrites it, and switching child sets it before reloading.
     */
    private String stuId;
    /**
     * Last successful home response; clickAvatar ignores taps while it is null and builds the
     * child list from it.
     */
    private ClassInfo classTable;
    private ClassTableAdapter adapter;


    private ClassApi classTableApi;
    private ClassService classService;
    private ApiService apiService;


    /**
     * Reloads on every resume, so coming back from a class, a replay or the course list refreshes
     * the cards; attach runs first so launcher callbacks are routed here.
     */
    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        ClassLauncher.getInstance().attach(this);
        loadData();
        NBSAppInstrumentation.activityResumeEndIns();
    }


    @Override
    protected void initView(Bundle savedInstanceState) {
        // Each remote API is fetched once here and reused by loadData, enterRoom and
        // checkAppUpdate.
        classTableApi = ServiceFactory.getService(ClassApi.class);
        classService = ServiceFactory.getService(ClassService.class);
        apiService = ServiceFactory.getService(ApiService.class);
        adapter = new ClassTableAdapter(this);
        // One handler serves the btn_next button of every card; it branches on the card type and,
        // for lesson cards, on the lesson's button type, and does nothing for positions with no
        // item.
        adapter.setOnChildClickListener(R.id.btn_next, (clickView, itemView, position)->{
            ClassTableAdapter.CardItem cardItem = adapter.getItem(position);
            if (cardItem == null) {
                return;
            }
            CourseBean lesson = cardItem.lesson;
            // Type 582 is the type bindCards gives each of today's lessons.
            if (cardItem.type == 582) {
                // Button type 3 opens a replay and 2 joins the live room; any other value does
                // nothing on tap.
                switch (lesson.getButtonType()) {
                    case 3:
                        if (lesson.getPlaybackUrlList() == null || lesson.getPlaybackUrlList().size() == 0) {
                            showToast("暂无回放");
                            return;
                        }
                        // Several recordings show a picker instead, while exactly one starts
                        // playing at once.
                        if (lesson.getPlaybackUrlList().size() > 1) {
                            // The holder is taken from the tapped item view so the popup is
                            // anchored to that card's own button.
                            ClassTableAdapter.ViewHolder holder = (ClassTableAdapter.ViewHolder) rv_cards.getChildViewHolder(itemView);
                            int w = holder.btn_next.getWidth();
                            MultiPlaybackPopup pop = new MultiPlaybackPopup(this, lesson);
                            // The popup is shifted left by half the button width and up by 15 dp;
                            // for a 200 px button the x offset is -100 px.
                            pop.showAsDropDown(holder.btn_next,-w / 2, -DensityUtil.dp2px(this, 15), Gravity.CENTER_HORIZONTAL);
                        } else if (lesson.getPlaybackUrlList().size() == 1){
                            // This loading view is not hidden on success here; onStateChanged is
                            // where hideLoading runs once the launcher reports.
                            showLoading();
                            enterPlayback(lesson.getRoomId(), lesson.getPlaybackUrlList().get(0).getRecordPath());
                        }
                        break;
                    case 2:
                        // A JSON or tracking failure is only printed, so it never stops the user
                        // from joining.
                        try {
                            JSONObject prams = new JSONObject();
                            prams.put("Class_id",lesson.getClaId());
                            SensorsAnalytics.trackWithCommonParams("classbegins",prams);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        checkPermissionsThenEnter(lesson.getLessonId());
                        break;
                }
            } else if (cardItem.type == 509) {
                try {
                    JSONObject prams = new JSONObject();
                    prams.put("Button_name","查看详情");
                    SensorsAnalytics.trackWithCommonParams("ClassButtonclick",prams);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                CoursesListActivity.start(this, 2);
            }
        });
        rv_cards.setAdapter(adapter);
        // Scrolling settles on exactly one card at a time.
        new PagerSnapHelper().attachToRecyclerView(rv_cards);
        // Called only from initView, so the update check runs once per activity instance rather
        // than on every resume.
        checkAppUpdate();
    }


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_index;
    }


    @Override
    public void buildLayout(BuilderKit<RooTitleBuilder, RooLoadBuilder, RooRefreshBuilder, SystemUIBuilderRaw> builders) {
        builders.sb.enable()
                .overlap(0)
                .statusBarColor(Color.TRANSPARENT);
    }


    @Override
    public void loadData() {
        // The matching hideLoading is in onFinish below.
        showLoading();
        request(classTableApi.getHome(UserSession.getUid(), stuId)
                        .compose(ResponseTransformer.responseTransformer())
                        .subscribeWith(new NetRequest<ClassInfo>() {
                            @Override
                            public void onSuccess(@Nullable ClassInfo data) {
                                // A null body leaves the current cards, avatar and name as they
                                // were.
                                if (data == null) { return; }
                                stuId = data.getStuId();
                                classTable = data;
                                // The student avatar wins, then the account avatar; when both are
                                // empty no load starts and iv_avatar keeps its current image.
                                String showUrl = !data.getStuAvatar().isEmpty() ? data.getStuAvatar() :
                                                 (!data.getUserAvatar().isEmpty() ? data.getUserAvatar() :
                                                  null);
                                if (showUrl != null)
                                    Glide.with(IndexActivity.this)
                                            .load(showUrl)
                                            .into(iv_avatar);
                                tv_name.setText(data.getStuName());
                                // The adapter gets the server time and the minutes-before value,
                                // and the callback re-runs loadData so the cards refresh whenever
                                // the adapter invokes it.
                                adapter.setCountdown(data.getNowTime(), data.getMiniteBefore(), ()->{
                                    loadData();
                                });
                                bindCards(data);
                                UserSession.setStuId(classTable.getStuId());
                                if (getIntent().getStringExtra("login_mode") != null){
                                    try {
                                        JSONObject prams = new JSONObject();
                                        prams.put("Login_mode",getIntent().getStringExtra("login_mode"));
                                        // Missing lists count as 0; for example two children and
                                        // no lessons today send 2 and 0.
                                        prams.put("children_number",data.getStuList()!=null ? data.getStuList().size() : 0);
                                        prams.put("Numberlessons_today",data.getTodayLessonList()!=null ? data.getTodayLessonList().size() : 0);
                                        SensorsAnalytics.trackWithCommonParams("ClassSignin",prams);
                                    } catch (Exception e){
                                        e.printStackTrace();
                                    }
                                }
                            }


                            @Override
                            public void onError(String message, String code) {
                                super.onError(message, code);
                                // A failed load replaces every card with the single type-460 card
                                // from showEmptyState.
                                showEmptyState();
                            }


                            @Override
                            public void onFinish() {
                                super.onFinish();
                                hideLoading();
                            }
                        }));
    }


    /**
     * Builds one type-582 card per lesson today, or one type-121 card when there are none, then
     * always appends one card for future lessons. With 2 lessons today and getUnStartLesson of 3
     * the list is 582, 582, then 509 with futureCount 3; with 0 and 0 it is 121, then 10.
     */
    private void bindCards(ClassInfo data) {
        List<CardItem> cis = new ArrayList<>();
        List<CourseBean> lesson = data.getTodayLessonList();
        if(lesson.size()>0){
            for (int i=0;i<lesson.size();i++){
                CardItem cardItem = new CardItem();
                cardItem.type = 582;
                cardItem.lesson = lesson.get(i);
                cis.add(cardItem);
            }
        }else{
            CardItem cardItem = new CardItem();
            cardItem.type = 121;
            cis.add(cardItem);
        }
        int futureCount = data.getUnStartLesson();
        CardItem cardItem = new CardItem();
        // The last card's type depends only on the future count, which is also stored on it for
        // the adapter.
        cardItem.type = futureCount == 0 ? 10 : 509;
        cardItem.futureCount = futureCount;
        cis.add(cardItem);
        adapter.setItems(cis);
    }


    /**
     * Replaces all cards with one type-460 card that carries no lesson or count.
     */
    private void showEmptyState() {
        List<CardItem> cis = new ArrayList<>();
        CardItem cardItem = new CardItem();
        cardItem.type = 460;
        cis.add(cardItem);
        adapter.setItems(cis);
    }

    /**
     * Asks for camera and microphone at runtime, yet both outcomes call enterRoom; a denial only
     * adds a toast that points to the system settings.
     */
    private void checkPermissionsThenEnter(String lessonId){
            AndPermission.with(this)
                    .runtime()
                    .permission(Manifest.permission.CAMERA,
                            Manifest.permission.RECORD_AUDIO)
                    .onGranted(permissions -> enterRoom(lessonId))
                    .onDenied(permissions -> {
                                enterRoom(lessonId);
                                showToast("请在系统设置->应用管理->晨光课堂中开启摄像头、麦克风权限");
                    })
                    .start();
    }

    /**
     * Fetches room credentials for the current stuId and lesson and passes them to enterClassroom;
     * on success loading stays up until onStateChanged hides it, while an error hides it straight
     * away.
     */
    private void enterRoom(String lessonId) {
        showLoading();
        request(classService.getRoomInfo(
                stuId,
                lessonId)
                .compose(ResponseTransformer.responseTransformer())
                .subscribeWith(new NetRequest<ClassRoomBean>() {
                    @Override
                    public void onSuccess(@Nullable ClassRoomBean data) {
                        if (data != null) {
                            // The student id and name come from the room response's user, not from
                            // the home data.
                            enterClassroom(data.getRoomId(), lessonId,data.getUser().getStuId(), data.getUser().getStuName(), data.getPassword());
                        }
                    }


                    @Override
                    public void onError(String message, String code) {
                        super.onError(message, code);
                        hideLoading();
                    }
                }));
    }

    /**
     * 点击了title, 进入debug页
     */
    @OnLongClick(R.id.tv_title)
    boolean gotoDebug() {
        if (!"product".equals("product")) {
            ARouter.getInstance().build("/debug/x5").navigation();
        }
        // Returning true consumes the long press, so no click follows it.
        return true;
    }


    /**
     * 观看回放
     */
    @OnClick(R.id.fl_play_back)
    void goPlayback() {
        try {
            JSONObject prams = new JSONObject();
            prams.put("Button_name","看回放");
            SensorsAnalytics.trackWithCommonParams("ClassButtonclick",prams);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Opens the course list with 1; the future-lessons card uses 2.
        CoursesListActivity.start(this, 1);
    }


    /**
     * 切换孩子
     */
    @OnClick(R.id.fl_avatar)
    void clickAvatar() {
        if (classTable != null) {
            try {
                JSONObject prams = new JSONObject();
                prams.put("Button_name","切换头像");
                SensorsAnalytics.trackWithCommonParams("ClassButtonclick",prams);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The student list is serialised and parsed back into a new list of StudentInfo
            // objects for the dialog.
            ChooseChildDialog dialog = new ChooseChildDialog(this,
                    JSON.parseArray(JSON.toJSONString(classTable.getStuList()), StudentInfo.class));
            dialog.setCallback(new ChooseChildDialog.Callback() {
                @Override
                public void onChildSwitched(String stuId) {
                    // The id has to be set before loadData, which sends stuId with the home
                    // request.
                    IndexActivity.this.stuId = stuId;
                    loadData();
                    // Returns the pager to the first card of the new child's list.
                    rv_cards.scrollToPosition(0);
                }


                @Override
                public void onNicknameChanged(String nickname) {
                    // Only the label changes; classTable keeps the old name until the next load.
                    tv_name.setText(nickname);
                }


                @Override
                public void onLogout() {
                    LoginActivity.start(IndexActivity.this);
                    finish();
                }
            });
            dialog.show();
        }
    }


    /**
     * Takes the app part of the response; needUpdate 0 shows nothing, any other value shows
     * UpdateDialog, passing true when it equals 2. Errors are ignored silently.
     */
    private void checkAppUpdate() {
        request(apiService.checkUpgrade()
                        .compose(ResponseTransformer.responseTransformer())
                        .map(UpdateResponse::getApp)
                        .subscribeWith(new NetRequest<AppUpdateInfo>() {
                            @Override
                            public void onSuccess(@Nullable AppUpdateInfo data) {
                                if (data != null && data.getNeedUpdate() != 0) {
                                    new UpdateDialog(IndexActivity.this,
                                            data.getNeedUpdate() == 2,
                                            data.getTargetVer(),
                                            data.getUpdateMsg(),
                                            data.getUpdateUrl()).show();
                                }
                            }


                            @Override
                            public void onError(String message, String code) {
                                /* noop */
                            }
                        }));
    }


    /**
     * Fills the key/value map that ClassLauncher.startLiveRoom reads: connection host and port,
     * the room serial and password, and the user's nickname, role and id.
     */
    private void enterClassroom(String roomId, String lessonId,String userId, String userName, String password) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("host", ClassLauncher.liveHost);
        params.put("port", 80);
        params.put("serial", roomId);
        params.put("nickname", userName);
        params.put("userrole", 2);
        params.put("password", password);
        params.put("clientType", "2");
        params.put("userid", userId);


        // 传递更多数据给本次课堂
        HashMap<String, Object> extradata = new HashMap<>();
        extradata.put("token", UserSession.getToken());
        extradata.put("lessonId", lessonId);
        extradata.put("userId", userId);
        extradata.put("role", 2);
        // env is 0 only when the two literals are equal, so here it comes out as 1.
        extradata.put("env", "product".equals("develop") ? 0 : 1);
        extradata.put("cv", "1.0.0");
        extradata.put("alignWare", true);
        params.put("extradata", extradata);


        ClassLauncher.getInstance().startLiveRoom(this, params, true);
    }


    /**
     * 回放
     */
    public void enterPlayback(String roomId,String path){
        HashMap<String, Object> extradata = new HashMap<>();
        // Replays use a fixed anonymous user with role -1, not the logged-in student.
        extradata.put("userId", "anonymous");
        extradata.put("role", -1);
        extradata.put("env", "product".equals("develop") ? 0 : 1);
        extradata.put("cv", "1.0.0");
        // roomId fills the serial and path is appended after the host and port inside the path
        // parameter, in that order.
        String serial = String.format("host=global.talk-cloud.net&serial=%s&clientType=2&type=3&path=global.talk-cloud.net:8081/%s", roomId,path);
        ClassLauncher.getInstance().startReplay(this, serial, extradata, false);
    }


    /**
     * Codes 0 and 100 show no toast; each listed code maps to its own message, with 4012 reusing
     * the 4008 text; -1, 3, 11 and 1502 show the plain waiting message, and any other code gets it
     * with the code appended, so 2001 gives WaitingForNetwork(2001). Loading is hidden for every
     * code.
     */
    @Override
    public void onStateChanged(int i) {
        if (i != 0 && i != 100) {
            if (i == 101) {
                showToast(getString(R.string.checkmeeting_error_5005));
            } else if (i == 4008) {
                showToastById(R.string.checkmeeting_error_4008);
            } else if (i == 4110) {
                showToastById(R.string.checkmeeting_error_4110);
            } else if (i == 4007) {
                showToast(getString(R.string.checkmeeting_error_4007));
            } else if (i == 3001) {
                showToast(getString(R.string.checkmeeting_error_3001));
            } else if (i == 3002) {
                showToast(getString(R.string.checkmeeting_error_3002));
            } else if (i == 3003) {
                showToast(getString(R.string.checkmeeting_error_3003));
            } else if (i == 4109) {
                showToast(getString(R.string.checkmeeting_error_4109));
            } else if (i == 4103) {
                showToast(getString(R.string.checkmeeting_error_4103));
            } else if (i == 4012) {
                showToastById(R.string.checkmeeting_error_4008);
            } else if (i != -1 && i != 3 && i != 11 && i != 1502) {
                showToast(getString(R.string.WaitingForNetwork) + "(" + i + ")");
            } else {
                showToast(getString(R.string.WaitingForNetwork));
            }
        }
        hideLoading();
    }


    @Override
    public void onKickedOut(int i) {
        // Both reason values come from LoginConfig; any other code shows no toast.
        if (i == LoginConfig.reasonKickOut) {
            showToastById(R.string.kick_out_tip);
        }
        // A separate if, not else-if, so both toasts show if the two reasons are equal.
        if (i == LoginConfig.reasonChairmanKickOut) {
            //被主持人踢出
            showToastById(R.string.chairman_kick_out);
        }
    }


    @Override
    public void onClassStarted() {
        showToastById(R.string.class_started);
    }


    @Override
    public void onClassClosed() {
        showToastById(R.string.class_closeed);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate and the end marker follows it; the other lifecycle
        // overrides below keep the same begin, super, end order.
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Records the key press for instrumentation, then keeps the default key handling.
        NBSActionInstrumentation.onKeyDownAction(keyCode, this.getClass().getName());
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }


    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }


    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }
}
