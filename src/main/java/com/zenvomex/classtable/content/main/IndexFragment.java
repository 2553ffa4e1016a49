/*
 * Home screen fragment that shows the user's course list: a big title, then today, recent and
 * history sections, then a footer that pages in older history lessons. bindHomeData builds the
 * list from a HomeScheduleData; loadLessons later re-fetches it and refreshHomeData swaps only the
 * header sections when the data has changed; loadMore appends history pages as the user scrolls
 * near the end. Refreshes and reloads go through a Handler supplied by setHandler, with message
 * codes 1 and 3. The adapter and layout manager are created on the first updateAdapter call, so
 * code that scrolls checks them for null first.
 */
package com.zenvomex.classtable.content.main;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.zenvomex.classtable.R;
import com.zenvomex.classtable.R2;
import com.zenvomex.classtable.api.ClassApi;
import com.zenvomex.classtable.bean.ClassInfo;
import com.zenvomex.classtable.bean.CourseBean;
import com.zenvomex.classtable.bean.HomeScheduleData;
import com.zenvomex.classtable.bean.LessonPageResponse;
import com.zenvomex.classtable.util.ClassDictUtil;
import com.zenvomex.classtable.content.calendar.CalendarActivity;
import com.zenvomex.classtable.content.classinfo.ClassInfoActivity;
import com.zenvomex.classtable.content.fbean.FBeanFootLoading;
import com.zenvomex.classtable.content.main.fbean.FBeanBigTitle;
import com.zenvomex.classtable.content.main.fbean.FBeanClassCard;
import com.zenvomex.classtable.content.main.fbean.FBeanHistoryTitle;
import com.zenvomex.classtable.content.main.fbean.FBeanNotClassCard;
import com.zenvomex.classtable.content.main.fbean.FBeanTitle;
import com.zenvomex.corelib.net.ServiceFactory;
import com.zenvomex.corelib.net.request.ApiObserver;
import com.zenvomex.corelib.util.StringUtils2;
import com.zenvomex.corelib.util.ViewUtils;
import com.zenvomex.corelib.view.freedom.freedom.FreedomAdapter;
import com.zenvomex.corelib.view.freedom.freedom.FreedomItem;
import com.zenvomex.corelib.view.freedom.freedom.ItemClickListener;
import com.zenvomex.corelib.view.freedom.freedom.ViewHolderManager;
import com.zenvomex.corelib.view.freedom.smartrefresh.SmartRefreshLayout;
import com.zenvomex.rcmpt.analytics.SensorsAnalytics;
import com.zenvomex.rcmpt.base.BaseFragment;
import com.zenvomex.rcmpt.base.UserSession;
import com.zenvomex.rcmpt.util.TrackParams;
import com.zenvomex.rcmpt.net.ResponseTransformer;
import com.talmeno.bmsocket.BmSocket;
import com.zalnotra.tools.ClassRemindDownloader;
import com.missmess.messui.BuilderKit;
import com.missmess.messui.builtin.LoadViewBuilderRaw;
import com.missmess.messui.builtin.RefreshBuilderRaw;
import com.missmess.messui.builtin.SystemUIBuilderRaw;
import com.missmess.messui.builtin.TitleBuilderRaw;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class IndexFragment extends BaseFragment implements ItemClickListener {

    private static IndexFragment instance;

    /**
     * Lazily creates one shared instance with an empty argument bundle and returns that same
     * object on every later call.
     */
    public static IndexFragment getInstance() {
        if (instance == null) {
            Bundle args = new Bundle();
            instance = new IndexFragment();
            instance.setArguments(args);
        }
        return instance;
    }

    @BindView(R2.id.view_status_bar)
    View view_status_bar;

    @BindView(R2.id.iv_calendar)
    ImageView iv_calendar;
    @BindView(R2.id.tv_title)
    TextView tv_title;

    @BindView(R2.id.rl_error)
    RelativeLayout rl_error;
    @BindView(R2.id.tv_error)
    TextView tv_error;
    @BindView(R2.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R2.id.rv_list)
    RecyclerView rv_list;

    /**
     * Created in initView, and again in loadLessons if that runs while it is still null.
     */
    private ClassApi classApi;
    /**
     * Full list shown by the adapter: the header sections held in cachedItems, any paged history
     * cards, and the footer last.
     */
    private List<FreedomItem> items;
    /**
     * The leading part of items built from homeData (big title, today, recent, history), kept
     * apart so refreshHomeData can replace just that prefix.
     */
    private List<FreedomItem> cachedItems;
    private FreedomAdapter adapter;
    private LinearLayoutManager layoutManager;

    /**
     * Supplied from outside through setHandler; while it is null, refreshes end at once and reload
     * messages are dropped.
     */
    private Handler handler;
    private HomeScheduleData homeData;
    private FBeanFootLoading footLoading;
    /**
     * Set when a rating comes back in onActivityResult, so the next onResume skips its reload
     * once.
     */
    private boolean hasAppraised = false;
    private boolean firstResume = true;
    private boolean titleVisible = false;
    /**
     * Next history page to request. It starts at 2 and bindHomeData resets it to 2, and it only
     * advances after a full page of 10 arrives.
     */
    private int pageIndex = 2;
	
	@Override
    protected int getLayoutResId() {
        return R.layout.fragment_index;
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        setPageName("首页");
        classApi = ServiceFactory.getService(ClassApi.class);
        firstResume = true;
        setupStatusBar();
        setupRefresh();
        bindClickListeners();
        setupScrollListener();
    }

    private void setupScrollListener() {
        rv_list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {
                super.onScrollStateChanged(rv, newState);
            }

            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                super.onScrolled(rv, dx, dy);
                // Nothing to check until the list has data and updateAdapter has created the
                // layout manager.
                if (StringUtils2.isEmpty(items) || layoutManager == null) {
                    return;
                }
                // Pages in more when the last visible row is within four of the end; with 20 rows,
                // row 16 showing triggers it (16 >= 20 - 4).
                if (layoutManager.findLastVisibleItemPosition() >= layoutManager.getItemCount() - 4) {
                    loadMore();
                }
                // The title fades in when the first visible row is 1 or 2 and fades out at row 0.
                // Past row 2 it keeps its state, and titleVisible stops the animation from
                // repeating on every scroll event.
                int firstPos = layoutManager.findFirstVisibleItemPosition();
                if (firstPos <= 0) {
                    if (titleVisible) {
                        titleVisible = false;
                        tv_title.animate().alpha(0).translationY(30).setDuration(100);
                    }
                } else if (firstPos <= 2) {
                    if (!titleVisible) {
                        titleVisible = true;
                        tv_title.animate().alpha(1).translationY(0).setDuration(100);
                    }
                }
            }
        });
    }

    private void bindClickListeners() {
        iv_calendar.setOnClickListener(v -> onCalendarClick(v));
        tv_title.setOnClickListener(v -> onTitleClick(v));
        rl_error.setOnClickListener(v -> onErrorClick(v));
    }

    private void setupRefresh() {
        // A pull or an autoRefresh asks the handler to reload with what = 1. Without a handler the
        // refresh indicator is closed at once so it does not spin forever.
        refreshLayout.setOnRefreshListener(rl -> {
            if (handler == null) {
                finishRefreshing();
                return;
            }
            Message msg = new Message();
            msg.what = 1;
            handler.sendMessage(msg);
        });
        // Starts the first load as soon as the view is set up.
        startAutoRefresh();
    }

    private void setupStatusBar() {
        // Sizes the placeholder view to the status bar height so the content starts below it.
        int statusHeight = ViewUtils.getStatusBarHeight(getContext());
        view_status_bar.getLayoutParams().height = statusHeight;

        // Below API 23 the status bar view gets a fixed colour, darkened by applyAlpha with an
        // alpha of 50.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            int currentColor = -526345;
            int mask = 50;
            currentColor = applyAlpha(currentColor, mask);
            view_status_bar.setBackgroundColor(currentColor);
        }
    }

    private void loadMore() {
        // Skips the request while one is in flight or once every page is loaded, so repeated
        // scroll events cannot start duplicate requests.
        if (footLoading.getType() == FBeanFootLoading.TYPE_LOAD_ING ||
                footLoading.getType() == FBeanFootLoading.TYPE_ALL_SUCCEED) {
            return;
        }

        footLoading.setType(FBeanFootLoading.TYPE_LOAD_ING);
        // Asks for page pageIndex with 10 lessons per page. A null result or an error puts the
        // footer into its failure state, from which a click on it retries.
        sendRequest(classApi.getLessonPage(
                UserSession.getUid(),
                UserSession.getStuId(),
                pageIndex, 10).compose(ResponseTransformer.responseTransformer())
                .subscribeWith(new ApiObserver<LessonPageResponse>() {
            @Override
            public void onResult(@Nullable LessonPageResponse data) {
                if (data == null) {
                    markLoadFailed();
                    return;
                }
                appendLessons(data);
            }

            @Override
            public void showError(String code, String msg) {
                super.showError(code, msg);
                markLoadFailed();
            }
        }));
    }

    private void markLoadFailed() {
        footLoading.setType(FBeanFootLoading.TYPE_PAGE_FAILURE);
    }

    private void updateAdapter() {
        // Does nothing before buildItems has created the list.
        if (items == null) {
            return;
        }
        // The first call creates the adapter and layout manager over the live items list; later
        // calls only notify, because the adapter keeps that same list.
        if (adapter == null) {
            adapter = new FreedomAdapter(getContext(), items);
            layoutManager = new LinearLayoutManager(getContext());
            rv_list.setLayoutManager(layoutManager);
            rv_list.setItemAnimator(new DefaultItemAnimator());
            rv_list.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        // showError leaves the list at alpha 0, so the next successful bind fades it back in.
        if (rv_list.getAlpha() == 0) {
            rv_list.animate().alpha(1).setDuration(300);
        }
    }

    /**
     * Creates the footer once, with this fragment as its click callback, then appends it.
     */
    private void addFootLoading() {
        if (footLoading == null) {
            footLoading = new FBeanFootLoading();
            footLoading.setCallback(this);
        }
        items.add(footLoading);
        // A first history page that is missing, empty or shorter than 10 means there is nothing
        // left to page, so the footer shows all loaded and overscroll drag is turned on.
        if (homeData.getHistory() == null || StringUtils2.isEmpty(homeData.getHistory().getDataList())
                || homeData.getHistory().getDataList().size() < 10) {
            footLoading.setType(FBeanFootLoading.TYPE_ALL_SUCCEED);
            refreshLayout.setEnableOverScrollDrag(true);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles a result with code 103 from an activity started with request code 101. It
        // updates the first class card whose lesson id matches: appraise type 3, the returned star
        // count (or -1 if absent), and a redraw of that row only.
        if (requestCode == 101 && resultCode == 103) {
            String lesson_id = data.getStringExtra("lessonId");
            int score = data.getIntExtra("start_num", -1);
            if (StringUtils2.isEmpty(items)) {
                return;
            }
            for (int i = 0; i < items.size(); i++) {
                if (!(items.get(i) instanceof FBeanClassCard)) {
                    continue;
                }
                FBeanClassCard card = (FBeanClassCard) items.get(i);
                CourseBean bean = card.getBean();
                if (bean.getLessonId().equals(lesson_id)) {
                    bean.setAppraiseType(3);
                    bean.setAppraiseStar(score);
                    adapter.notifyItemChanged(i);
                    hasAppraised = true;
                    break;
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        clearData();
    }

    /**
     * Drops the list, adapter, data and footer references; the static instance itself is kept.
     */
    private void clearData() {
        items = null;
        cachedItems = null;
        adapter = null;
        homeData = null;
        footLoading = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume only clears the flag, because initView has already started an auto
        // refresh.
        if (!firstResume) {
            // With no data, a full reload goes through the handler; right after a rating it skips
            // one reload; otherwise loadLessons fetches the data again and compares it.
            if (homeData == null || StringUtils2.isEmpty(items) || StringUtils2.isEmpty(cachedItems)) {
                Message msg = new Message();
                msg.what = 1;
                if (handler != null) {
                    handler.sendMessage(msg);
                }
            } else if (hasAppraised) {
                // 评价结果已在 onActivityResult 中更新到列表，本次不重新请求
                hasAppraised = false;
            } else {
                loadLessons();
            }
        } else {
            firstResume = false;
        }

        // Starts ClassRemindDownloader and closes the BmSocket connection on every resume.
        ClassRemindDownloader.getInstance().start(activity);

        // 关闭socket连接
        BmSocket.getInstance().close();
    }

	@Override
    public void buildLayout(BuilderKit<TitleBuilderRaw, LoadViewBuilderRaw, RefreshBuilderRaw, SystemUIBuilderRaw> kit) {
    }

    public void finishRefreshing() {
        refreshLayout.finishRefresh();
    }

    public void loadLessons() {
        if (classApi == null) {
            classApi = ServiceFactory.getService(ClassApi.class);
        }
        // The lesson list of the result is merged through refreshHomeData, then the whole
        // ClassInfo is sent to the handler as what = 3. Errors are ignored here, so the list
        // already shown stays as it is.
        sendRequest(classApi.getClassInfo(UserSession.getUid(),
                UserSession.getStuId()).compose(ResponseTransformer.responseTransformer())
                .subscribeWith(new ApiObserver<ClassInfo>() {
            @Override
            public void onResult(@Nullable ClassInfo data) {
                if (data == null) {
                    return;
                }
                refreshHomeData(data.getLessonList());
                Message msg = new Message();
                msg.what = 3;
                msg.obj = data;
                if (handler != null) {
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void showError(String code, String msg) {
            }

            @Override
            public void hideLoading() {
                super.hideLoading();
            }
        }));
    }

    public void startAutoRefresh() {
        // Hides the error panel and shows the refresh layout again, since showError hides it and
        // the pull gesture needs it visible.
        if (rl_error.getVisibility() == View.VISIBLE) {
            rl_error.setVisibility(View.GONE);
        }
        if (refreshLayout.getVisibility() == View.GONE) {
            refreshLayout.setVisibility(View.VISIBLE);
        }
        // autoRefresh fires the listener set in setupRefresh, so this ends in the same handler
        // reload as a manual pull.
        refreshLayout.autoRefresh(300, 370, 1.5f, false);
    }

    public void scrollToTop() {
        if (rv_list == null) {
            return;
        }
        if (layoutManager == null) {
            return;
        }
        // When far down the list, it jumps to row 10 first so the smooth scroll to the top stays
        // short.
        if (layoutManager.findFirstVisibleItemPosition() > 10) {
            rv_list.scrollToPosition(10);
        }
        rv_list.smoothScrollToPosition(0);
    }

    @SensorsDataInstrumented
    private void onErrorClick(View v) {
        startAutoRefresh();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onFootLoadingClick(View v) {
        loadMore();
    }

    @SensorsDataInstrumented
    private void onTitleClick(View v) {
        // The title only scrolls to the top while it is visible, that is, after the user has
        // scrolled past the first row.
        if (titleVisible) {
            scrollToTop();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void showError(String msg) {
        // Uses a default message when none is given and always adds the tap-to-reload line,
        // because the panel's click handler restarts the refresh.
        if (StringUtils2.isEmpty(msg)) {
            msg = "获取数据失败";
        }
        msg += "\n点击重新加载";

        tv_error.setText(msg);
        rl_error.setAlpha(0);
        rl_error.setVisibility(View.VISIBLE);
        rl_error.post(() -> rl_error.animate().alpha(1).setDuration(200));
        refreshLayout.setVisibility(View.GONE);
        // Clearing homeData makes the next onResume do a full reload, and the list is emptied and
        // made transparent until data is bound again.
        homeData = null;
        if (!StringUtils2.isEmpty(items)) {
            items.clear();
            updateAdapter();
            rv_list.setAlpha(0f);
        }
    }

    private void appendRecent(List<FreedomItem> fItems) {
        if (homeData.getRecent() == null) {
            return;
        }
        fItems.add(new FBeanTitle(homeData.getRecent().getTitle()));
        // An empty recent list still gets its title plus a no-class placeholder card; today and
        // history add no placeholder.
        if (StringUtils2.isEmpty(homeData.getRecent().getDataList())) {
            FBeanNotClassCard card = new FBeanNotClassCard();
            fItems.add(card);
        } else {
            for (CourseBean bean : homeData.getRecent().getDataList()) {
                FBeanClassCard card = new FBeanClassCard(2, bean);
                card.setCallback(this);
                fItems.add(card);
            }
        }
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void onItemClick(View v, int position, ViewHolderManager.ViewHolder holder) {
        // The footer retries or loads the next page; class cards open the detail screen; other
        // rows do nothing.
        FreedomItem item = items.get(position);
        if (item instanceof FBeanFootLoading) {
            onFootLoadingClick(v);
            return;
        }
        if (item instanceof FBeanClassCard) {
            openClassInfo(v, position);
        }
    }

    @SensorsDataInstrumented
    private void onCalendarClick(View v) {
        Intent intent = new Intent(getContext(), CalendarActivity.class);
        startActivityForResult(intent, 101);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void refreshHomeData(HomeScheduleData oHomeData) {
        // Before bindHomeData has run there is nothing to merge into, so the new data is dropped.
        if (homeData == null) {
            return;
        }
        // 比较时忽略服务器时间，避免仅时间不同就重建列表
        long oTime = oHomeData.getNowTime();
        oHomeData.setNowTime(0);
        long time = homeData.getNowTime();
        homeData.setNowTime(0);
        String newJson = JSON.toJSONString(oHomeData);
        String currentJson = JSON.toJSONString(homeData);
        if (newJson.equals(currentJson)) {
            return;
        }
        // When they differ, both saved times are put back and the new data becomes current.
        oHomeData.setNowTime(oTime);
        homeData.setNowTime(time);
        this.homeData = oHomeData;

        // The old header prefix is removed from items and rebuilt from the new data. Paged history
        // rows and the footer stay after it.
        int originSize = cachedItems.size();
        items.removeAll(cachedItems);
        cachedItems.clear();
        cachedItems.add(new FBeanBigTitle("我的课程"));
        appendToday(cachedItems);
        appendRecent(cachedItems);
        appendHistory(cachedItems);

        int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
        int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
        items.addAll(0, cachedItems);
        updateAdapter();

        // If the user is not at the top, it scrolls by the change in prefix size to keep the same
        // rows in view: last visible 20, prefix 12 → 14 scrolls to 22.
        if (firstVisiblePosition != 0) {
            int currentSize = cachedItems.size();
            rv_list.scrollToPosition(lastVisiblePosition + currentSize - originSize);
        }
    }

    /**
     * Opens the class detail with request code 101, which onActivityResult matches when a rating
     * comes back.
     */
    private void openClassInfo(View v, int position) {
        FBeanClassCard card = (FBeanClassCard) items.get(position);
        Intent intent = new Intent(getContext(), ClassInfoActivity.class);
        intent.putExtra("lesson_id", card.getBean().getLessonId());
        intent.putExtra("tv_title", card.getBean().getCourseTitle());
        intent.putExtra("tv_nickname", "老师 · " + card.getBean().getTeaName());
        intent.putExtra("iv_avatar", card.getBean().getTeaAvatar());
        startActivityForResult(intent, 101);

        // The start timestamp is in seconds and is scaled to milliseconds to compare with
        // currentTime. start_class is 是 once the class has started. The values are also stored in
        // the static TrackParams fields.
        long currentTime = ClassDictUtil.currentTime();
        long classStartTime = card.getBean().getStartTimeStamp() * 1000L;
        Map<String, Object> params = new HashMap<>();
        TrackParams.courseType = ClassDictUtil.courseTypeName(card.getBean().getCourseType());
        params.put("Course_type", TrackParams.courseType);
        TrackParams.termType = ClassDictUtil.termTypeName(card.getBean().getTermId());
        params.put("Term_type", TrackParams.termType);
        TrackParams.grade = card.getBean().getGrade();
        params.put("Grade", TrackParams.grade);
        TrackParams.subject = card.getBean().getSubjectName();
        params.put("Subject", TrackParams.subject);
        params.put("start_class", currentTime > classStartTime ? "是" : "否");
        params.put("Card_type", getCardTypeName(card));
        SensorsAnalytics.trackProperties(params, "CardClick");
    }

    private void appendToday(List<FreedomItem> fItems) {
        if (homeData.getToday() == null) {
            return;
        }
        fItems.add(new FBeanTitle(homeData.getToday().getTitle()));
        // Every card here is type 1, which getCardTypeName reports as today.
        for (CourseBean bean : homeData.getToday().getDataList()) {
            FreedomItem item = new FBeanClassCard(1, bean);
            item.setCallback(this);
            fItems.add(item);
        }
    }

    private String getCardTypeName(FBeanClassCard card) {
        // Maps the card's data type to its analytics label: 1 today, 2 recent, 3 history; any
        // other value gives an empty string.
        switch (card.getClassDataType()) {
            case 1:
                return "今日课程";
            case 2:
                return "近期课程";
            case 3:
                return "历史课程";
        }
        return "";
    }

    public void bindHomeData(HomeScheduleData bean) {
        // A null bean is ignored and the current list is kept.
        if (bean == null) {
            return;
        }
        if (rv_list.getAdapter() != null && rv_list.getAdapter().getItemCount() > 0) {
            rv_list.scrollToPosition(0);
        }
        homeData = bean;
        // The server time is stored, and paging restarts at page 2 because the first history page
        // comes with this data.
        ClassDictUtil.saveServerTime(homeData.getNowTime());
        pageIndex = 2;
        // A footer left in the all-loaded state from an earlier bind is reset, so addFootLoading
        // can decide it again for the new history.
        if (footLoading != null && footLoading.getType() == FBeanFootLoading.TYPE_ALL_SUCCEED) {
            footLoading.setType(FBeanFootLoading.TYPE_PAGE_SUCCEED);
            refreshLayout.setEnableOverScrollDrag(false);
        }
        buildItems();
        updateAdapter();
    }

    private void appendHistory(List<FreedomItem> fItems) {
        if (homeData.getHistory() == null) {
            return;
        }
        fItems.add(new FBeanTitle(homeData.getHistory().getTitle()));
        // A date divider goes before each history card that falls on a different local day than
        // the previous history card.
        for (CourseBean bean : homeData.getHistory().getDataList()) {
            if (needAppendHistoryDivider(fItems, bean.getStartTimeStamp())) {
                FBeanHistoryTitle div = new FBeanHistoryTitle(bean.getStartTimeStamp());
                fItems.add(div);
            }
            FreedomItem card = new FBeanClassCard(3, bean);
            card.setCallback(this);
            fItems.add(card);
        }
    }

    /**
     * 判断 fItems 中末尾的历史课程与该开始时间是否同一天
     *
     * @param fItems         数据
     * @param startTimeStamp bean开始时间戳：秒
     * @return true则需要插入日期分割线
     */
    private boolean needAppendHistoryDivider(List<FreedomItem> fItems, long startTimeStamp) {
        // The first history card always gets a divider, because the row before it is empty, is not
        // a card, or is a card of another type.
        if (StringUtils2.isEmpty(fItems)) {
            return true;
        }
        FreedomItem item = fItems.get(fItems.size() - 1);
        if (!(item instanceof FBeanClassCard)) {
            return true;
        }
        FBeanClassCard card = (FBeanClassCard) item;
        if (card.getClassDataType() != 3) {
            return true;
        }
        // Timestamps are stored in seconds and converted to milliseconds for isSameDay.
        return !isSameDay(card.getBean().getStartTimeStamp() * 1000L, startTimeStamp * 1000L);
    }

    public static boolean isSameDay(long time1, long time2) {
        TimeZone timeZone = TimeZone.getDefault();
        long delta = time1 - time2;
        // Two times more than a day apart are never the same day. Closer times must also share a
        // local day number, so 23:00 and 01:00 the next day (2 hours apart) give false.
        return delta < 86400000L && delta > -86400000L && getDayNumber(time1, timeZone) == getDayNumber(time2, timeZone);
    }

    private static long getDayNumber(long time, TimeZone timeZone) {
        // Shifts to local time by the zone offset, then divides by the milliseconds in a day, so
        // times on one local calendar day give the same number.
        long tempTime = time + timeZone.getOffset(time);
        return tempTime / 86400000;
    }

    private void buildItems() {
        // items and cachedItems are created together and cleared together, so refreshHomeData can
        // rely on both.
        if (items == null) {
            items = new ArrayList<>();
            cachedItems = new ArrayList<>();
        } else {
            items.clear();
            cachedItems.clear();
        }

        items.add(new FBeanBigTitle("我的课程"));
        appendToday(items);
        appendRecent(items);
        appendHistory(items);

        // The header snapshot is taken before the footer is added, so cachedItems never contains
        // the footer.
        cachedItems.addAll(items);

        addFootLoading();
    }

    private void appendLessons(LessonPageResponse data) {
        // An empty page ends paging: the footer shows all loaded and overscroll drag is turned on.
        if (StringUtils2.isEmpty(data.getLessonList())) {
            footLoading.setType(FBeanFootLoading.TYPE_ALL_SUCCEED);
            refreshLayout.setEnableOverScrollDrag(true);
            updateAdapter();
            return;
        }
        // The footer is taken off so the new cards go before it. Dividers then continue from the
        // last history card, so a page that starts on the same day gets no extra divider.
        if (items.get(items.size() - 1) instanceof FBeanFootLoading) {
            // remove foot loading from last
            items.remove(items.size() - 1);
        }
        for (CourseBean bean : data.getLessonList()) {
            if (needAppendHistoryDivider(items, bean.getStartTimeStamp())) {
                FBeanHistoryTitle div = new FBeanHistoryTitle(bean.getStartTimeStamp());
                items.add(div);
            }
            FreedomItem card = new FBeanClassCard(3, bean);
            card.setCallback(this);
            items.add(card);
        }
        // A full page of 10 means more may follow and advances pageIndex; a shorter page is the
        // last one.
        if (data.getLessonList().size() == 10) {
            footLoading.setType(FBeanFootLoading.TYPE_PAGE_SUCCEED);
            pageIndex++;
        } else {
            footLoading.setType(FBeanFootLoading.TYPE_ALL_SUCCEED);
            refreshLayout.setEnableOverScrollDrag(true);
        }
        items.add(footLoading);
        updateAdapter();
    }

    private int applyAlpha(@ColorInt int baseColor, int alpha) {
        // An alpha of 0 returns the colour unchanged.
        if (alpha == 0) {
            return baseColor;
        }
        // Scales each RGB channel by 1 - alpha/255 with rounding and forces full opacity. With
        // alpha 50 the factor is about 0.804, so a channel of 200 becomes 161.
        float imageAlpha = 1 - (alpha / 255F);
        int r = baseColor >> 16 & 0xFF;
        int g = baseColor >> 8 & 0xFF;
        int b = baseColor & 0xFF;
        r = (int) (r * imageAlpha + 0.5);
        g = (int) (g * imageAlpha + 0.5);
        b = (int) (b * imageAlpha + 0.5);
        return 0xFF << 24 | (r << 16) | (g << 8) | b;
    }
}
