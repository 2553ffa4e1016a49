/*
 * Fetches a lesson's details for ClassInfoActivity and turns its task groups into the cards the
 * activity lists. loadClassInfo requests the lesson and records the local receive time.
 * onDataLoaded then pushes settings from the response into several shared singletons, rebuilds
 * activity.items group by group, and asks the activity to refresh. Card state depends on server
 * time, which getServerTime derives from the response timestamp plus local time elapsed since, so
 * lessonInfo and responseTime must be set before any card is built. Lesson cards that are not yet
 * open schedule a delayed reload through one pending Runnable on a Handler.
 */
package com.zenvomex.classtable.content.classinfo;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.os.Handler;
import android.view.View;

import androidx.annotation.Nullable;

import com.zenvomex.classtable.bean.PlaybackInfo;
import com.zenvomex.classtable.api.ClassApi;
import com.zenvomex.classtable.content.classinfo.fbean.FBeanClassingTitle;
import com.zenvomex.classtable.content.classinfo.fbean.FBeanTaskCard;
import com.zenvomex.corelib.config.GestureMenu;
import com.zenvomex.corelib.net.request.ApiObserver;
import com.zenvomex.corelib.net.ServiceFactory;
import com.zenvomex.corelib.util.FuncSwitch;
import com.zenvomex.corelib.util.StringUtils2;
import com.zenvomex.corelib.view.freedom.freedom.FreedomItem;
import com.zenvomex.rcmpt.base.UserSession;
import com.zenvomex.rcmpt.net.ResponseTransformer;
import com.talmeno.face.base.FaceDetectorStatus;
import com.talmeno.utils.TKRoomUtil;
import com.zalnotra.model.LessonInfo;
import com.zalnotra.model.TaskGroup;
import com.zalnotra.model.TaskItem;
import com.zalnotra.tools.MediaControlManager;
import com.zalnotra.tools.OfflineCacheManager;

import java.util.ArrayList;
import java.util.List;

public class ClassInfoLoader {
    private ClassInfoActivity activity;
    /**
     * Latest lesson from the server. It is null until the first successful load and is read by
     * getServerTime and every card builder.
     */
    public LessonInfo lessonInfo;
    private Handler handler = new Handler();
    /**
     * Local wall-clock time in ms when lessonInfo arrived; getServerTime uses it as its anchor.
     */
    public long responseTime;
    private ClassApi api;
    /**
     * At most one reload is pending at a time; scheduleRefresh replaces it and
     * cancelScheduledRefresh removes it.
     */
    private Runnable pendingRefresh;

    public ClassInfoLoader(ClassInfoActivity activity) {
        this.activity = activity;
    }

    /**
     * Used for every task type other than 1 and 2. A closed task (open status 0) gets its grey
     * icon. Types 7 and above with pop content get click type 1; all others keep the card's
     * default.
     */
    private FBeanTaskCard buildTaskCard(TaskItem task) {
        if (task.getOpenStatus() == 0) {
            task.setTaskIcon(task.getTaskIconGray());
        }
        FBeanTaskCard fBeanCard = new FBeanTaskCard(task);
        if (task.getTaskType() >= 7 && task.getIsPopContent() == 1) {
            fBeanCard.setClickType(1);
        }
        return fBeanCard;
    }

    /**
     * Appends one fixed type-7 task carrying two playback entries after all real groups, with no
     * group title above it.
     */
    private void addReviewMockTask() {

        // Only added when GestureMenu.reviewPass is 1.
        if (GestureMenu.reviewPass != 1) {
            return;
        }

        TaskItem item = new TaskItem();
        item.setTaskType(7);
        item.setTaskName("课堂回顾假数据\n回顾通行证打开时会显示此条目");
        item.setTaskIcon("https://ss0.bdstatic.com/70cFuHSh_Q1YnxGkpoWK1HF6hhy/it/u=1225775883,2203562887&fm=26&gp=0.jpg");
        item.setTaskIconGray(item.getTaskIcon());
        item.setOpenStatus(1);
        item.setFinishStatus(0);
        item.setIsShow(1);
        item.setIsPopContent(0);

        List<PlaybackInfo.PlaybackItem> list = new ArrayList<>();
        PlaybackInfo.PlaybackItem itemS = new PlaybackInfo.PlaybackItem();
        itemS.setPlayType(1);
        itemS.setRecordPath("/d52ed3e9-164f-4920-bd4a-42cdb94a7a5d-629770069/");
        list.add(itemS);
        PlaybackInfo.PlaybackItem itemV = new PlaybackInfo.PlaybackItem();
        itemV.setPlayType(2);
        itemV.setPlayBackUrlMp4("https://recordcdn.talk-cloud.net/9640ae85-9296-41e1-85bd-12ecc101c5d8-1341081604/record.mp4");
        list.add(itemV);

        PlaybackInfo info = new PlaybackInfo();
        info.setRoomId("629770069");
        info.setPlayList(list);

        item.setFinishData(info);

        FBeanTaskCard fBeanCard = new FBeanTaskCard(item);
        activity.items.add(fBeanCard);
    }

    private void onDataLoaded() {
        // The response can arrive after the activity has started finishing, in which case nothing
        // is touched.
        if (activity.isFinishing()) return;
        activity.finishRefreshing();
        FuncSwitch.getInstance().parseSwitches(lessonInfo.getFuncSwitch());
        // The reload scheduled by the previous load is cancelled before the cards are rebuilt,
        // because buildLessonCard may schedule a new one.
        cancelScheduledRefresh();
        activity.bindLesson(lessonInfo);
        FaceDetectorStatus.getInstance().setInBoxDetectRate(
                lessonInfo.getInBoxDetectRate());
        FaceDetectorStatus.getInstance().setInBoxReportRate(
                lessonInfo.getInBoxReportRate());
        FaceDetectorStatus.getInstance().setInBoxBitmapRate(
                lessonInfo.getInBoxBitmapRate());
        // Transition times arrive in seconds and are stored in ms; for example, 5 becomes 5000.
        MediaControlManager.getInstance().startPort =
                lessonInfo.getTransitionMinTime() * 1000;
        MediaControlManager.getInstance().endPort =
                lessonInfo.getTransitionDelayTime() * 1000;
        // Cards are rebuilt from scratch on every load, so a reload never duplicates groups.
        if (activity.items == null) {
            activity.items = new ArrayList<>();
        } else {
            activity.items.clear();
        }
        List<TaskGroup> taskGroupList = lessonInfo.getTaskList();
        // getTaskList is iterated without a null check, so the response must carry a list, even an
        // empty one.
        for (TaskGroup group : taskGroupList) {
            addTaskGroup(group);
        }

        // 回顾通行证弹窗状态时，展示默认假数据
        addReviewMockTask();

        // refreshList runs only after the whole list, including the review entry, has been built.
        activity.refreshList();
        TKRoomUtil.getInstance().aiInfoList = lessonInfo.getAiInfoList();
    }

    @SuppressLint("CheckResult")
    public void loadClassInfo() {
        // The service is created on first use and reused by later reloads.
        if (api == null) {
            api = ServiceFactory.getService(ClassApi.class);
        }
        api.getLessonInfo(UserSession.getUid(),
                UserSession.getStuId(),
                activity.lessonId)
                .compose(ResponseTransformer.responseTransformer())
                .subscribeWith(new ApiObserver<LessonInfo>() {
                    @Override
                    public void onResult(@Nullable LessonInfo lesson) {
                        // A successful response without a body is shown as a load error with the
                        // default message.
                        if (lesson == null) {
                            showLoadError(null);
                            return;
                        }
                        lessonInfo = lesson;
                        // The receive time is recorded before onDataLoaded, so card timing uses
                        // this response's anchor.
                        responseTime = System.currentTimeMillis();
                        onDataLoaded();
                    }

                    @Override
                    public void showError(final String code, final String message) {
                        showLoadError(message);
                    }
                });
    }

    /**
     * Estimates the server's current time in ms: the server time at response (nowTime, in seconds)
     * plus the local time elapsed since. For example, nowTime 1,000,000 s and a response 4,000 ms
     * ago give 1,000,004,000 ms. Requires lessonInfo to be loaded.
     */
    public long getServerTime() {
        return lessonInfo.getNowTime() * 1000L -
                responseTime + System.currentTimeMillis();
    }

    /**
     * Skips null or empty groups and hidden tasks (isShow 0). Type 2 becomes a lesson card, type 1
     * an offline card, and any other type a generic task card. The group title is added only if at
     * least one card survived, so no empty headings appear; cards keep the server's order.
     */
    private void addTaskGroup(TaskGroup group) {
        if (group == null) return;
        if (StringUtils2.isEmpty(group.getTasks())) {
            return;
        }

        List<FreedomItem> temp = new ArrayList<>();
        for (TaskItem task : group.getTasks()) {
            if (task.getIsShow() == 0) {
                continue;
            }
            switch (task.getTaskType()) {
                case 2:
                    temp.add(buildLessonCard(task));
                    break;
                case 1:
                    temp.add(buildOfflineCard(task));
                    break;
                default:
                    temp.add(buildTaskCard(task));
                    break;
            }
        }
        if (StringUtils2.isEmpty(temp)) {
            return;
        }
        activity.items.add(new FBeanClassingTitle(group.getGroupName()));
        activity.items.addAll(temp);
    }

    public void cancelScheduledRefresh() {
        // Calling this with nothing pending does nothing.
        if (handler != null && pendingRefresh != null) {
            handler.removeCallbacks(pendingRefresh);
            pendingRefresh = null;
        }
    }

    /**
     * Returns early if the activity is finishing or its prompt view is unbound. A null or empty
     * message falls back to the default failure text. The prompt is reset to transparent and faded
     * in over 100 ms. If it was GONE, it is made visible first and the fade is posted so it starts
     * after layout. The loading text gets a 300 ms start delay.
     */
    private void showLoadError(String message) {
        if (activity.isFinishing() || activity.tv_prompt == null) {
            return;
        }
        activity.finishRefreshing();
        if (StringUtils2.isEmpty(message)) {
            message = "获取数据失败";
        }
        activity.tv_prompt.setAlpha(0f);
        activity.tv_prompt.setText(message);
        // A final copy of message for the posted lambda, since message itself is reassigned above.
        String temp = message;
        if (activity.tv_prompt.getVisibility() == View.GONE) {
            activity.tv_prompt.setVisibility(View.VISIBLE);
            activity.tv_prompt.post(() -> {
                activity.tv_prompt.animate().alpha(1f)
                        .setDuration(100)
                        .setStartDelay(temp.equals("正在加载…") ? 300 : 0);
            });
        } else {
            activity.tv_prompt.animate().alpha(1f)
                    .setDuration(100)
                    .setStartDelay(message.equals("正在加载…") ? 300 : 0);
        }
        // The list fades out only when it is visible and nearly opaque, so a fade already under
        // way is not restarted.
        if (activity.rv_list.getVisibility()
                == View.VISIBLE && activity.rv_list.getAlpha() > 0.95f) {
            activity.rv_list.animate().alpha(0f).setDuration(300)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animator) {
                            super.onAnimationEnd(animator);
                            // The fade can end after the activity is gone, so the list is hidden
                            // only while the activity and view still exist.
                            if (activity != null && !activity.isFinishing() &&
                                    activity.rv_list != null) {
                                activity.rv_list.setVisibility(View.GONE);
                            }
                        }
                    });
        }
    }

    /**
     * Decides whether the live-lesson card is open and sets its click type: 0 by default, 2 when
     * it is too early, 1 when it cannot be entered for other reasons. The lesson opens
     * miniteBefore minutes ahead of its start. For example, a 10:00 start with 10 minutes gives a
     * realStart of 9:50; at 9:45 the delay is 5 minutes, the card is greyed with click type 2, and
     * a reload is scheduled for 9:50.
     */
    private FBeanTaskCard buildLessonCard(TaskItem task) {
        int clickStatus = 0;
        if (task.getTaskType() == 2) {
            if (lessonInfo.getIsLessonFinish() == 0) {
                long nowTime = getServerTime();
                long realStart =
                        lessonInfo.getStartTimeStamp() * 1000L -
                                lessonInfo.getMiniteBefore() * 1000 * 60;
                long delay = realStart - nowTime;
                if (delay > 0) {
                    task.setOpenStatus(0);
                    task.setTaskIcon(task.getTaskIconGray());
                    task.setFinishStatus(0);
                    clickStatus = 2;
                }
                // For AI lessons, aiTime is six minutes (360,000 ms) after the start. Past
                // realStart but before aiTime, the delay moves to aiTime so the page reloads when
                // that window ends. For example, now 10:02 with a 10:00 start gives a delay of 4
                // minutes.
                if (lessonInfo.getIsAi() == 1) {
                    // AI 课开课后 6 分钟内仍等待离线包
                    long aiTime =
                            lessonInfo.getStartTimeStamp() * 1000L + 360000L;
                    int downStatus = OfflineCacheManager.getInstance()
                            .getLessonDownloadStatus(lessonInfo.getLessonId());
                    if (delay < 0 && nowTime < aiTime) {
                        delay = aiTime - nowTime;
                    }
                    // Before realStart the card is closed with click type 2. Otherwise it is open
                    // when the offline flag is 0. With offline on, it stays closed with click type
                    // 1 until the download status is 3 or the six-minute window has passed.
                    if (nowTime < realStart) {
                        task.setOpenStatus(0);
                        task.setTaskIcon(task.getTaskIconGray());
                        task.setFinishStatus(0);
                        clickStatus = 2;
                    } else if (lessonInfo.getIsLixianOpen() == 0) {
                        task.setOpenStatus(1);
                    } else if (downStatus != 3 && nowTime < aiTime) {
                        task.setOpenStatus(0);
                        task.setTaskIcon(task.getTaskIconGray());
                        task.setFinishStatus(0);
                        clickStatus = 1;
                    }
                }
                // scheduleRefresh ignores a delay of zero or less, so only a future opening or the
                // end of the AI window triggers a reload.
                scheduleRefresh(delay);
            } else {
                // A finished lesson skips all timing: it is closed with click type 1 and no reload
                // is scheduled.
                task.setOpenStatus(0);
                task.setTaskIcon(task.getTaskIconGray());
                task.setFinishStatus(0);
                clickStatus = 1;
            }
            // Any closed card shows the grey icon, and pop content sets its click type to 1,
            // replacing a 2.
            if (task.getOpenStatus() == 0) {
                task.setTaskIcon(task.getTaskIconGray());
                if (task.getIsPopContent() == 1) {
                    clickStatus = 1;
                }
            }

            // When GestureMenu.aiEntryTime is set, the card is forced open whatever the timing
            // says.
            if (GestureMenu.aiEntryTime > -1) {
                task.setOpenStatus(1);
                task.setFinishStatus(0);
            }
        }
        FBeanTaskCard fBeanCard = new FBeanTaskCard(task);
        fBeanCard.setClickType(clickStatus);
        return fBeanCard;
    }

    /**
     * Builds the offline-package card. For an unfinished lesson, the finish status shows whether
     * the download status is 3. The card is closed and greyed when offline is off or the server's
     * nowTime is 0. Otherwise it is greyed once server time passes the start plus miniteBefore
     * minutes plus testDelay; for example, a 10:00 start with 10 minutes greys it after 10:10.
     */
    private FBeanTaskCard buildOfflineCard(TaskItem task) {
        int downStatus = OfflineCacheManager.getInstance()
                .getLessonDownloadStatus(lessonInfo.getLessonId());
        if (lessonInfo.getIsLessonFinish() != 1) {
            if (downStatus == 3) {
                task.setFinishStatus(1);
            } else {
                task.setFinishStatus(0);
            }
        }
        // GestureMenu.offlineMode, when not -1, overrides the lesson's offline flag.
        if (GestureMenu.offlineMode != -1) {
            // This writes into lessonInfo itself, so lesson cards built later in the same pass
            // also see the overridden offline flag.
            lessonInfo.setIsLixianOpen(GestureMenu.offlineMode);
        }
        long nowTime = getServerTime();
        // A positive offlineMode extends the offline window by one day (86400000 ms).
        long testDelay = GestureMenu.offlineMode > 0 ? 24 * 60 * 60 * 1000 : 0;
        if (lessonInfo.getIsLixianOpen() == 0 ||
                lessonInfo.getNowTime() == 0) {
            task.setOpenStatus(0);
            task.setTaskIcon(task.getTaskIconGray());
            task.setFinishStatus(0);
        } else {
            if (lessonInfo.getIsLessonFinish() != 1 &&
                    (nowTime >
                            lessonInfo.getStartTimeStamp() * 1000L +
                                    lessonInfo.getMiniteBefore() * 1000 * 60 + testDelay
                            || lessonInfo.getIsLessonFinish() == 1)) {
                task.setOpenStatus(0);
                task.setTaskIcon(task.getTaskIconGray());
            }
        }

        return new FBeanTaskCard(task);
    }

    /**
     * Replaces any pending reload; a delay of 0 or less leaves none pending. The reload calls
     * loadClassInfo again, which rebuilds the whole list.
     */
    private void scheduleRefresh(long delay) {
        cancelScheduledRefresh();
        if (delay <= 0) {
            return;
        }
        pendingRefresh = this::loadClassInfo;
        handler.postDelayed(pendingRefresh, delay);
    }
}
