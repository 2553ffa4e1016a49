package com.zenvomex.classtable.content.classinfo;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.zenvomex.classtable.R;
import com.zenvomex.classtable.bean.ClassLessonBean;
import com.zenvomex.classtable.bean.HomeworkBean;
import com.zenvomex.classtable.bean.RatingBean;
import com.zenvomex.classtable.util.ClassDictUtil;
import com.zenvomex.classtable.content.PlaybackListDialog;
import com.zenvomex.classtable.content.classinfo.fbean.FBeanTaskCard;
import com.zenvomex.corelib.RooLoadBuilder;
import com.zenvomex.corelib.RooRefreshBuilder;
import com.zenvomex.corelib.RooTitleBuilder;
import com.zenvomex.corelib.config.GestureMenu;
import com.zenvomex.corelib.util.StringUtils2;
import com.zenvomex.corelib.util.ToastUtils2;
import com.zenvomex.corelib.util.ViewUtils;
import com.zenvomex.corelib.view.LongTextDialog;
import com.zenvomex.corelib.view.MessageDialog;
import com.zenvomex.corelib.view.freedom.freedom.FreedomAdapter;
import com.zenvomex.corelib.view.freedom.freedom.FreedomItem;
import com.zenvomex.corelib.view.freedom.freedom.ItemClickListener;
import com.zenvomex.corelib.view.freedom.freedom.ViewHolderManager;
import com.zenvomex.corelib.view.freedom.smartrefresh.SmartRefreshLayout;
import com.zenvomex.rcmpt.analytics.SensorsAnalytics;
import com.zenvomex.rcmpt.base.BaseActivity;
import com.zenvomex.rcmpt.base.UserSession;
import com.zenvomex.rcmpt.content.h5.AppH5Activity;
import com.zenvomex.rcmpt.util.TrackParams;
import com.bumptech.glide.Glide;
import com.talmeno.bmsocket.BmSocket;
import com.talmeno.face.utils.VADLog;
import com.talmeno.utils.TKRoomUtil;
import com.zalnotra.assessment.AssessDialog;
import com.zalnotra.assessment.ClassEntryManager;
import com.zalnotra.assessment.OfflineDownloadDialog;
import com.zalnotra.listener.ClassEventListener;
import com.zalnotra.listener.ClassStateListener;
import com.zalnotra.launch.ClassLauncher;
import com.zalnotra.room.LayoutConfig;
import com.zalnotra.room.LoginConfig;
import com.zalnotra.model.LessonInfo;
import com.zalnotra.model.PlaybackList;
import com.zalnotra.model.TaskItem;
import com.zalnotra.tools.MediaControlManager;
import com.zalnotra.tools.OfflineCacheManager;
import com.zalnotra.tools.errorreport.ClassExceptionReporter;
import com.zalnotra.ui.filemanager.ActivityFileManager;
import com.missmess.messui.BuilderKit;
import com.missmess.messui.builtin.SystemUIBuilderRaw;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

@NBSInstrumented
public class ClassInfoActivity extends BaseActivity implements ItemClickListener, ClassEventListener, ClassStateListener {

    @BindView(R.id.tv_title)
    public TextView tv_title;
    @BindView(R.id.tv_subtitle)
    public TextView tv_subtitle;
    @BindView(R.id.tv_nickname)
    public TextView tv_nickname;
    @BindView(R.id.iv_avatar)
    public ImageView iv_avatar;

    @BindView(R.id.rv_list)
    RecyclerView rv_list;
    @BindView(R.id.tv_prompt)
    TextView tv_prompt;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    public ClassInfoLoader controller;
    public FreedomAdapter adapter;
    public List<FreedomItem> items;

    public String lessonId;

    private boolean firstResume = true;

    /**
     * 首次自动刷新
     */
    private void startAutoRefresh() {
        if (refreshLayout != null) {
            refreshLayout.autoRefresh(300, 370, 1.5f, false);
        }
    }

    /**
     * 上界面数据
     */
    private void bindIntentData() {
        Intent intent = getIntent();
        lessonId = intent.getStringExtra("lesson_id");
        ViewUtils.setTextWithFade(tv_title, intent.getStringExtra("tv_title"));
        ViewUtils.setTextWithFade(tv_subtitle, intent.getStringExtra("tv_subtitle"));
        ViewUtils.setTextWithFade(tv_nickname, intent.getStringExtra("tv_nickname"));

        String avatar = intent.getStringExtra("iv_avatar");
        if (StringUtils2.isEmpty(avatar)) {
            iv_avatar.setImageResource(R.drawable.default_avatar);
        } else {
            Glide.with(this).load(avatar).placeholder(R.drawable.default_avatar).into(iv_avatar);
        }
    }

    /**
     * 设置下拉刷新
     */
    private void setupRefresh() {
        refreshLayout.setOnRefreshListener(layout -> {
            controller.loadClassInfo();
        });
        startAutoRefresh();
    }

    private void showNotStartedDialog() {
        String content = "上课时间未到，你可以先预习下功课~";
        MessageDialog sd = new MessageDialog(ClassInfoActivity.this, content);
        sd.setRightButtonText("知道了");
        sd.setDoubleButtonListener(new MessageDialog.DoubleButtonListener() {
            @Override
            public void onLeftClick(Dialog dialog) {
            }

            @Override
            public void onRightClick(Dialog dialog) {
                dialog.dismiss();

                //刷新数据
                controller.loadClassInfo();
            }
        });
        sd.show();
    }

    private void showDownloadFirstDialog() {
        String content = "上课前请先下载课件哦，平均只需用时2分钟便可拥有流畅的上课体验";
        MessageDialog downloadDialog = new MessageDialog(ClassInfoActivity.this, content);
        downloadDialog.setRightButtonText("下载课件");
        downloadDialog.setDoubleButtonListener(new MessageDialog.DoubleButtonListener() {
            @Override
            public void onLeftClick(Dialog dialog) {
            }

            @Override
            public void onRightClick(Dialog dialog) {
                dialog.dismiss();

                checkEnterClass("提示下载弹窗");
            }
        });
        downloadDialog.show();
    }

    private void showPreDownloadDialog() {
        String content = "当前课件未下载完成，是否立即去上课";
        String content2 = "温馨提示：提前下载课件，会减少上课时您的带宽占用，大幅提升您上课时的体验";
        MessageDialog sd = new MessageDialog(ClassInfoActivity.this, content, content2, "去上课", "下载课件");
        sd.setDoubleButtonListener(new MessageDialog.DoubleButtonListener() {
            @Override
            public void onLeftClick(Dialog dialog) {
                enterClassroom(1);
                dialog.dismiss();
            }

            @Override
            public void onRightClick(Dialog dialog) {
                checkEnterClass("提示下载弹窗");
                dialog.dismiss();
            }
        });
        sd.show();
    }

    private void showLateDialogWithTrack() {
        String content = "你迟到了，记得下次提前来下载课件，这样才能流畅的学习并参与课堂互动";
        MessageDialog soloButtonDialog = new MessageDialog(ClassInfoActivity.this, content);
        soloButtonDialog.setRightButtonText("去上课");
        soloButtonDialog.setCancelableOption(false);
        soloButtonDialog.setDoubleButtonListener(new MessageDialog.DoubleButtonListener() {
            @Override
            public void onLeftClick(Dialog dialog) {
            }

            @Override
            public void onRightClick(Dialog dialog) {
                enterClassroom(1);
                dialog.dismiss();
            }
        });
        soloButtonDialog.show();

        //统计
        Map<String, Object> propertiesTask = ClassDictUtil.buildClassProperties(controller.lessonInfo);
        propertiesTask.put("Window_name", "下载过程-迟到提醒");
        SensorsAnalytics.trackProperties(propertiesTask, "WindowsLoading");
    }

    private void showLateDialog() {
        String content = "你迟到了，记得下次提前来下载课件，这样才能流畅的学习并参与课堂互动";
        MessageDialog soloButtonDialog = new MessageDialog(ClassInfoActivity.this, content);
        soloButtonDialog.setRightButtonText("去上课");
        soloButtonDialog.setDoubleButtonListener(new MessageDialog.DoubleButtonListener() {
            @Override
            public void onLeftClick(Dialog dialog) {
            }

            @Override
            public void onRightClick(Dialog dialog) {
                dialog.dismiss();

                enterClassroom(1);
            }
        });
        soloButtonDialog.show();
    }

    private void openReplay(TaskItem taskItem) {
        if (taskItem.getFinishData() == null) {
            ToastUtils2.show(ClassInfoActivity.this, "回顾数据为空");
            return;
        }

        PlaybackList playbackList = JSON.parseObject(JSON.toJSONString(taskItem.getFinishData()), PlaybackList.class);
        if (playbackList == null || StringUtils2.isEmpty(playbackList.getPlayList())) {
            ToastUtils2.show(ClassInfoActivity.this, "回顾数据为空");
            return;
        }

        if (playbackList.getPlayList().size() == 1) {
            ClassEntryManager manager = ClassEntryManager.getInstance();
            manager.attachWithLesson(this, lesson);
            manager.openReview(playbackList.getRoomId(), playbackList.getPlayList().get(0), taskItem.getTaskName(), null);
        } else {
            PlaybackListDialog dialog = new PlaybackListDialog(ClassInfoActivity.this, "查看回顾", playbackList.getPlayList().size());
            dialog.setListener((int position) -> {
                ClassEntryManager manager = ClassEntryManager.getInstance();
                manager.attachWithLesson(this, lesson);
                manager.openReview(playbackList.getRoomId(), playbackList.getPlayList().get(position), taskItem.getTaskName(), null);
            });
            dialog.show();
        }
    }

    private void openHomepageCard(TaskItem taskItem) {
        checkEnterClass("首页卡片");
    }

    private void handleLiveTask(TaskItem taskItem) {
        if (taskItem.getIsPopContent() == 1) {
            new LongTextDialog(this, "", taskItem.getClickContent()).show();
            return;
        }

        int taskType;
        if (lesson.getIsAi() == 1) {
            taskType = 1;
        } else {
            taskType = taskItem.getTaskType();
        }
        if (taskType != 1) {
            enterClassroom(taskType);
            return;
        }

        //是否可以上课
        long serverTime = controller.getServerTime();
        long earlyTime = lesson.getStartTimeStamp() * 1000L - lesson.getMiniteBefore() * 1000 * 60;
        long lastClassTime = lesson.getStartTimeStamp() * 1000L + lesson.getMiniteBefore() * 1000 * 60;
        long late6MinTime = controller.lessonInfo.getStartTimeStamp() * 1000L + 6 * 60 * 1000;
        int downloadState = OfflineCacheManager.getInstance().getLessonDownloadStatus(lesson.getLessonId());

        //未到上课时间
        if (serverTime < earlyTime) {
            showNotStartedDialog();
            return;
        }
        //是否开启离线下载
        int lixianOpen = lesson.getIsLixianOpen();
        if (lixianOpen == 1) {
            if (serverTime < late6MinTime) {
                if (downloadState == 1) {
                    showDownloadFirstDialog();
                    return;
                } else if (downloadState == 2) {
                    showPreDownloadDialog();
                    return;
                }
            } else if (serverTime < lastClassTime) {
                //6分钟后到最晚进入时间之前，下载未完成则弹窗
                if (downloadState != 3) {
                    showLateDialog();
                    return;
                }
            }
        }
        enterClassroom(taskType);
    }

    private void openHomework(TaskItem taskItem) {
        if (taskItem.getFinishData() == null) {
            return;
        }
        ClassLessonBean lessonInfo = JSON.parseObject(JSON.toJSONString(taskItem.getFinishData()), ClassLessonBean.class);

        String courseTypeName = "";
        int courseType = lesson.getCourseType();
        if (courseType == 0) courseTypeName = "测试";
        if (courseType == 1) courseTypeName = "正式";
        if (courseType == 2) courseTypeName = "体验";

        String termIdName = "";
        int termId = lesson.getTermId();
        if (termId == 1) termIdName = "春季";
        if (termId == 2) termIdName = "暑假";
        if (termId == 3) termIdName = "秋季";
        if (termId == 4) termIdName = "寒假";
        if (termId == 5) termIdName = "短期";
        if (termId == 6) termIdName = "活动";

        Bundle bundle = new Bundle();
        bundle.putString("url", lessonInfo.getJumpUrl());
        bundle.putString("fileid", lessonInfo.getFileid());
        bundle.putInt("currentPage", lessonInfo.getPaperNum());
        bundle.putString("Course_type", courseTypeName);
        bundle.putString("Subject", lesson.getSubjectName());
        bundle.putString("Term_type", termIdName);
        bundle.putString("Grade", lesson.getGrade());
        bundle.putString("lessonId", lessonInfo.getLessonId());
        bundle.putString("stuTaskId", lessonInfo.getStuTaskId());
        bundle.putString("paperId", lessonInfo.getPaperId());

        //要打开的页面
        ARouter.getInstance().build("/homework/index").with(bundle).navigation(ClassInfoActivity.this);
    }

    private void openH5Task(TaskItem taskItem) {
        if (taskItem.getFinishData() == null) {
            return;
        }

        HomeworkBean bean = JSON.parseObject(JSON.toJSONString(taskItem.getFinishData()), HomeworkBean.class);

        StringBuffer sb = new StringBuffer();
        sb.append(bean.getJumpUrl());
        if (bean.getJumpUrl().contains("?")) {
            sb.append("&");
        } else {
            sb.append("?");
        }

        sb.append("stuTaskId=" + bean.getStuTaskId());
        sb.append("&paperId=" + bean.getPaperId());
        sb.append("&token=" + UserSession.getToken());

        //要打开的页面
        Intent intent = new Intent(ClassInfoActivity.this, AppH5Activity.class);
        intent.putExtra("url", sb.toString());
        startActivity(intent);
    }

    private void dispatchTask(TaskItem taskItem) {
        enterClassroom(taskItem.getTaskType());
    }

    public void finishRefreshing() {
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
        }
    }

    public void refreshList() {
        if (isFinishing()) {
            return;
        }
        if (items == null || rv_list == null) {
            return;
        }

        if (adapter == null) {
            //先设置布局
            adapter = new FreedomAdapter(this, items);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            rv_list.setLayoutManager(linearLayoutManager);
            //设置Item增加、移除动画
            rv_list.setItemAnimator(new DefaultItemAnimator());

            rv_list.setAdapter(adapter);
        } else {
            //数据更新
            adapter.notifyDataSetChanged();
        }

        //显示信息
        if (rv_list.getVisibility() == View.GONE) {
            rv_list.setVisibility(View.VISIBLE);
        }
        if (rv_list.getAlpha() == 0f) {
            rv_list.post(() -> {
                if (rv_list != null && rv_list.animate() != null) {
                    rv_list.animate().alpha(1f).setDuration(300).setListener(null);
                }
            });
        }
        tv_prompt.setVisibility(View.GONE);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_class_info;
    }

    @Override
    public void buildLayout(BuilderKit<RooTitleBuilder, RooLoadBuilder, RooRefreshBuilder, SystemUIBuilderRaw> kit) {
        @ColorInt final int w = getResources().getColor(R.color.white);
        kit.sb.enable().statusBarColor(w);
        kit.tb.enable().title("").bgColor(w);
        setPageName("课堂二级页");
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        //➕初始化
        controller = new ClassInfoLoader(this);

        firstResume = true;
        OfflineCacheManager.getInstance().refreshDownloadState(this);

        //传递界面展示数据
        bindIntentData();

        //下拉刷新事件
        setupRefresh();

        GestureMenu.getInstance().attach(findViewById(R.id.iv_avatar));
        GestureMenu.getInstance().setCallback(new GestureMenu.MenuCallback() {
            @Override
            public void onOpen() {
                startActivity(new Intent(ClassInfoActivity.this, ActivityFileManager.class));
            }

            @Override
            public void onDismiss() {
                controller.loadClassInfo();
            }

            @Override
            public void onSelect() {
                ARouter.getInstance().build("/debug/x5").navigation();
            }
        });
    }

    @Override
    public void onItemClick(View view, int position, ViewHolderManager.ViewHolder holder) {
        if (view.getId() != R.id.rl_task_card_root) {
            return;
        }
        if (StringUtils2.isEmpty(items) || position >= items.size() || !(items.get(position) instanceof FBeanTaskCard)) {
            return;
        }
        FBeanTaskCard card = (FBeanTaskCard) items.get(position);
        if (card == null || card.getBean() == null) {
            return;
        }

        //判断功能是否需要弹出提示
        TaskItem taskItem = card.getBean();
        if (taskItem.getTaskType() >= 7) {
            if (taskItem.getIsPopContent() == 1 &&
                    !(taskItem.getTaskType() == 7 && GestureMenu.reviewPass == 1)) {
                new LongTextDialog(this, "", taskItem.getClickContent()).show();
                return;
            }
        }

        switch (taskItem.getTaskType()) {
            case 1:
                openHomepageCard(taskItem);
                break;
            case 2:
                //上课规则独立处理
                handleLiveTask(taskItem);
                break;
            case 3:
                //练习
                openPractice(taskItem);
                break;
            case 4:
                //作业
                openHomework(taskItem);
                break;
            case 5:
                //跳转h5页面
                openH5Task(taskItem);
                break;
            case 6:
                dispatchTask(taskItem);
                break;
            case 7:
                //回顾
                openReplay(taskItem);
                break;

        }

        //神策统计
        Map<String, Object> props = new HashMap<>();
        props.put("Course_type", TrackParams.courseType);
        props.put("Term_type", TrackParams.termType);
        props.put("Grade", TrackParams.grade);
        if (!StringUtils2.isEmpty(taskItem.getTaskName())) {
            props.put("Button_name", taskItem.getTaskName());
        }
        SensorsAnalytics.trackProperties(props, "TaskbuttonClick");
    }

    private void openPractice(TaskItem taskItem) {
        RatingBean rating = null;
        if (taskItem.getFinishData() != null) {
            rating = JSON.parseObject(JSON.toJSONString(taskItem.getFinishData()), RatingBean.class);
        }
        
        if (rating == null) {
            rating = new RatingBean();
            rating.setStarNum(-1);
            rating.setQuestion("");
        }
        int mLessonId = Integer.parseInt(lessonId);
        AssessDialog assessDialog = new  AssessDialog(this, 2,mLessonId, rating.getStarNum(), rating.getQuestion());
        assessDialog.setResultListener(new AssessDialog.ResultListener() {
            @Override
            public void onSubmitted(Dialog dialog, int star) {

                controller.loadClassInfo();
                Intent in = getIntent();
                in.putExtra("lessonId", lessonId);
                in.putExtra("start_num", star);
                setResult(103, getIntent());
            }

            @Override
            public void onRequiredMissing(Dialog dialog) {

            }
        });
        assessDialog.show();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (GestureMenu.smartLogEnabled == 1) {
            VADLog.release();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        controller.cancelScheduledRefresh();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(ClassInfoActivity.class.getName());
        super.onResume();

        if (!MediaControlManager.getInstance().hasListener()) {
            ClassLauncher.getInstance().attach(this);
        }

        //成为前台的时候刷新状态
        if (!firstResume) {
            controller.loadClassInfo();
        } else {
            firstResume = false;
        }

        //故障上报重置
        BmSocket.getInstance().close();
        ClassExceptionReporter.getInstance().reset();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    /**
     * 课堂关闭的提示
     */
    @Override
    public void onClassClosed() {
        showToastRes(R.string.class_closeed);
    }

    /**
     * 上课开始的提示
     */
    @Override
    public void onClassStarted() {
        if (LayoutConfig.showClassStartedTip) {
            showToastRes(R.string.class_started);
            LayoutConfig.showClassStartedTip = false;
        }
    }


    @Override
    public void onKickedOut(int reason) {
        if (reason == LoginConfig.reasonKickOut) {
            showToastRes(R.string.kick_out_tip);
        }
        if (reason == LoginConfig.reasonChairmanKickOut) {
            showToastRes(R.string.chairman_kick_out);
        }
    }

    @Override
    public void onStateChanged(int errorCode) {
        if (errorCode == 0 || errorCode == 100) {
            dismissLoading();
            return;
        }
        if (errorCode == 1) {
            showToast("获取数据失败");
        } else if (errorCode == 101) {
            showToast(getString(R.string.checkmeeting_error_5005));
        } else if (errorCode == 4008) {
            showToastRes(R.string.checkmeeting_error_4008);
        } else if (errorCode == 4110) {
            showToastRes(R.string.checkmeeting_error_4110);
        } else if (errorCode == 4007) {
            showToast(getString(R.string.checkmeeting_error_4007));
        } else if (errorCode == 3001) {
            showToast(getString(R.string.checkmeeting_error_3001));
        } else if (errorCode == 3002) {
            showToast(getString(R.string.checkmeeting_error_3002));
        } else if (errorCode == 3003) {
            showToast(getString(R.string.checkmeeting_error_3003));
        } else if (errorCode == 4109) {
            showToast(getString(R.string.checkmeeting_error_4109));
        } else if (errorCode == 4103) {
            showToast(getString(R.string.checkmeeting_error_4103));
        } else if (errorCode == 4012) {
            showToastRes(R.string.checkmeeting_error_4008);
        } else if (errorCode == 5006) {
            showToast("课程信息获取失败");
        } else if (errorCode == -1 || errorCode == 3 || errorCode == 11 || errorCode == 1502) {
            showToast(getString(R.string.WaitingForNetwork));
        } else {
            showToast(getString(R.string.WaitingForNetwork) + "(" + errorCode + ")");
        }
        dismissLoading();
    }

    public LessonInfo lesson;

    /**
     * 给控件绑定课程信息
     */
    public void bindLesson(LessonInfo lessonInfo) {
        if (lessonInfo == null) {
            return;
        }
        this.lesson = lessonInfo;

        //课程标题
        ViewUtils.setTextWithFade(tv_title, lesson.getCourseTitle());

        //课程开始时间-结束时间
        SimpleDateFormat dateFormat1 = new SimpleDateFormat("M月d日", Locale.CHINA);
        String day = dateFormat1.format(new Date(lesson.getStartTimeStamp() * 1000L));
        String subtitle = String.format("上课时间：%s %s-%s", day,
                lesson.getStartTime(), lesson.getEndTime());
        ViewUtils.setTextWithFade(tv_subtitle, subtitle);

        //教师信息
        String teachName = lesson.getTeaName();
        String content2 = String.format("老师 · %s", teachName);
        ViewUtils.setTextWithFade(tv_nickname, content2);

        String teaAvatar = lesson.getTeaAvatar();
        if (StringUtils2.isEmpty(teaAvatar)) {
            iv_avatar.setImageResource(R.drawable.default_avatar);
        } else {
            try {
                Glide.with(this).load(teaAvatar)
                        .placeholder(R.drawable.default_avatar).into(iv_avatar);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 上课
     */
    private void enterClassroom(int taskType) {
        if (lesson == null) {
            return;
        }

        if (GestureMenu.classRefresh == -1) {
            TKRoomUtil.getInstance().setClassRefreshFrequency(lesson.getClassroomRefreshFrequency());
            TKRoomUtil.getInstance().setClassRefreshMsg(lesson.getClassroomRefreshMsg());
        } else {
            //调整为60s
            TKRoomUtil.getInstance().setClassRefreshFrequency(60);
            TKRoomUtil.getInstance().setClassRefreshMsg("超级工具箱提示您\n请勿频繁刷新哦~");
        }

        BmSocket.getInstance().mPingFrequency = lesson.getReconnectionFrequency();

        if (taskType == 1) {
            //直播
            if (controller.lessonInfo.getIsAi() == 1) {
                ClassEntryManager manager = ClassEntryManager.getInstance();
                manager.attachWithLesson(this, lesson);
                manager.startEnter();
            }
        } else if (taskType == 2) {
            ClassEntryManager manager = ClassEntryManager.getInstance();
            manager.attachWithLesson(this, lesson);
            manager.beginRoomEntry();
        } else if (taskType == 6) {
            //云回放
            if (StringUtils2.isEmpty(lesson.getPlaybackUrlList())) {
                ToastUtils2.show(ClassInfoActivity.this, "回放数据为空");
                return;
            }

            if (lesson.getPlaybackUrlList().size() == 1) {
                ClassEntryManager manager = ClassEntryManager.getInstance();
                manager.attachWithLesson(this, lesson);
                manager.startPlaybackReview(lesson.getPlaybackUrlList().get(0).getRecordPath());
            } else {
                PlaybackListDialog dialog = new PlaybackListDialog(ClassInfoActivity.this, "查看回放", lesson.getPlaybackUrlList().size());
                dialog.setListener((int index) -> {
                    ClassEntryManager manager = ClassEntryManager.getInstance();
                    manager.attachWithLesson(this, lesson);
                    manager.startPlaybackReview(lesson.getPlaybackUrlList().get(index).getRecordPath());
                });
                dialog.show();
            }
        }
    }

    /**
     * 检查是否可以上课
     */
    private void checkEnterClass(String where) {
        long currentTime = controller.getServerTime();
        long classStartTime = controller.lessonInfo.getStartTimeStamp() * 1000L;
        long earlyTime = controller.lessonInfo.getStartTimeStamp() * 1000L - controller.lessonInfo.getMiniteBefore() * 1000 * 60;
        long tomorrow = GestureMenu.offlineMode > 0 ? 24 * 60 * 60 * 1000 : 0;
        long lastClassTime = controller.lessonInfo.getStartTimeStamp() * 1000L + 8 * 60 * 1000 + tomorrow;

        //迟到提醒
        if (currentTime > lastClassTime) {
            showLateDialogWithTrack();
        } else {
            //课件本地缓存检查
            OfflineDownloadDialog dialog = new OfflineDownloadDialog(ClassInfoActivity.this, controller.lessonInfo.getLessonId(),
                    lastClassTime, classStartTime);
            dialog.addTrackParams(ClassDictUtil.buildClassProperties(controller.lessonInfo));
            dialog.setListener(new OfflineDownloadDialog.DownloadActionListener() {
                @Override
                public void onBackHome(Dialog dialog) {
                    controller.loadClassInfo();
                }

                @Override
                public void onGotoClass(Dialog dialog, String lessonId) {
                    //是否可以上课
                    if (controller.getServerTime() < earlyTime) {
                        showNotStartedDialog();
                        return;
                    }
                    enterClassroom(1);
                    controller.loadClassInfo();
                    dialog.dismiss();
                }
            });
            dialog.reportDownloadClick(where, currentTime > earlyTime);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(ClassInfoActivity.class.getName());
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode,ClassInfoActivity.class.getName());
        return super.onKeyDown(keyCode, event);

    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(ClassInfoActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();

    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(ClassInfoActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();

    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(ClassInfoActivity.class.getName());
        super.onStop();
    }
}
