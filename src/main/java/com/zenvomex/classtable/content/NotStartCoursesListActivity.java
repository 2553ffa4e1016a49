/*
 * Shows the current student's lessons that have not started yet, in a list with pull-to-refresh.
 * initView creates the API, shows the loading state and requests the lessons, and pulling down
 * repeats the same request. Each response rebuilds courseItems as list rows and either shows the
 * list or switches the page to its no-data state. While resumed, the screen is the class
 * launcher's state listener, and any state change dismisses the loading indicator.
 */
package com.zenvomex.classtable.content;

import android.os.Bundle;
import android.view.KeyEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zenvomex.classtable.R;
import com.zenvomex.classtable.R2;
import com.zenvomex.classtable.api.ClassApi;
import com.zenvomex.classtable.bean.CourseBean;
import com.zenvomex.classtable.bean.LessonListResponse;
import com.zenvomex.classtable.content.fbean.FBeamNotStartCourses;
import com.zenvomex.corelib.RooLoadBuilder;
import com.zenvomex.corelib.RooRefreshBuilder;
import com.zenvomex.corelib.RooTitleBuilder;
import com.zenvomex.corelib.net.ServiceFactory;
import com.zenvomex.corelib.net.request.ApiObserver;
import com.zenvomex.corelib.util.statusbar.ImmersiveHelper;
import com.zenvomex.corelib.view.freedom.freedom.FreedomAdapter;
import com.zenvomex.corelib.view.freedom.freedom.FreedomItem;
import com.zenvomex.corelib.view.freedom.smartrefresh.SmartRefreshLayout;
import com.zenvomex.corelib.view.freedom.smartrefresh.api.RefreshLayoutController;
import com.zenvomex.corelib.view.freedom.smartrefresh.listener.OnRefreshAction;
import com.zenvomex.rcmpt.base.BaseActivity;
import com.zenvomex.rcmpt.base.UserSession;
import com.zenvomex.rcmpt.net.ResponseTransformer;
import com.zalnotra.launch.ClassLauncher;
import com.zalnotra.listener.ClassStateListener;
import com.missmess.messui.BuilderKit;
import com.missmess.messui.ViewState;
import com.missmess.messui.builtin.SystemUIBuilderRaw;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import java.util.ArrayList;
import java.util.List;

/**
 * 未上课程列表
 */
@NBSInstrumented
@Route(path = "/course/courselist")
public class NotStartCoursesListActivity extends BaseActivity implements ClassStateListener {

    @BindView(R2.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    @BindView(R2.id.rv_data)
    RecyclerView rv_data;

    /**
     * Backing list handed to the adapter when it is first created. Later loads clear and refill
     * this same instance, so the list must not be replaced once the adapter exists, or the adapter
     * would keep showing the old list.
     */
    private List<FreedomItem> courseItems;
    private FreedomAdapter adapter;

    /**
     * Created in initView, before the first loadData call.
     */
    private ClassApi courseApi;

    private void initRefresh() {
        // Each pull reruns the full request, and the observer ends the refresh animation.
        refreshLayout.setOnRefreshListener(new OnRefreshAction() {
            @Override
            public void onRefresh(@NonNull RefreshLayoutController refreshLayout) {
                loadData();
            }
        });
    }

    private void refreshCourseList() {
        // Nothing is shown until the first non-empty load has filled courseItems.
        if (courseItems == null) return;
        // The first successful load sets up the layout manager, animator and adapter; later loads
        // only tell the adapter that its data changed.
        if (adapter == null) {
            adapter = new FreedomAdapter(this, courseItems);
            rv_data.setLayoutManager(new LinearLayoutManager(this));
            rv_data.setItemAnimator(new DefaultItemAnimator());
            rv_data.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void buildLayout(BuilderKit<RooTitleBuilder, RooLoadBuilder, RooRefreshBuilder, SystemUIBuilderRaw> ui) {
        // The same background colour is applied to both the status bar and the title bar.
        int color = getResources().getColor(R.color.color_background);
        ui.sb.enable()
                .statusBarColor(color);

        ui.tb.enable()
                .title("未上课程")
                .bgColor(color)
                .titleColor(getResources().getColor(R.color.color_title))
                .navigateIcon(R.drawable.ic_back);

        // Loading, empty and content states cover the refresh layout, and the empty state shows
        // the course_empty icon with its tip.
        ui.lb.enable()
                .anchor(R.id.refreshLayout)
                .noDataIcon(getResources().getDrawable(R.drawable.course_empty))
                .noDataTip("暂无未上课程哦～");

        setPageName("未上课程列表页");
        ImmersiveHelper.setStatusBarLightMode(this, true);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_courses_list;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The API has to exist before loadData runs, which is why it is created first.
        courseApi = ServiceFactory.getService(ClassApi.class);

        // data
        showLoading();
        loadData();

        // 初始化下拉刷新
        initRefresh();
    }

    @Override
    public void loadData() {
        super.loadData();

        ApiObserver<LessonListResponse> observer = new ApiObserver<LessonListResponse>() {

            // When the observer hides its loading state, the activity's loading view and the
            // pull-to-refresh spinner are both ended as well.
            @Override
            public void hideLoading() {
                super.hideLoading();
                NotStartCoursesListActivity.this.dismissLoading();
                refreshLayout.finishRefresh();
            }

            @Override
            public void onResult(@Nullable LessonListResponse result) {
                // There are three outcomes. A non-empty list shows the content and rebuilds the
                // rows. An empty or null lesson list switches to NoData and leaves earlier rows in
                // place underneath. A null response changes no view state and only stops the
                // refresh.
                if (result != null) {
                    List<CourseBean> courseBeans = result.getLessonList();
                    if (courseBeans != null && courseBeans.size() > 0) {
                        NotStartCoursesListActivity.this
                                .setViewState(ViewState.Content);
                        // Rows are refilled before the adapter is created or notified, so
                        // refreshCourseList sees the new data.
                        fillCourseItems(courseBeans);
                        refreshCourseList();
                        refreshLayout.finishRefresh();
                    } else {
                        NotStartCoursesListActivity.this
                                .setViewState(ViewState.NoData);
                        refreshLayout.finishRefresh();
                    }

                } else {
                    refreshLayout.finishRefresh();
                }
            }
        };
        // Requests lessons for the session's user and student ids with the fixed third argument
        // "2". The response passes through ResponseTransformer before it reaches the observer, and
        // sendRequest receives the subscription.
        sendRequest(courseApi.getLessons(UserSession.getUid(), UserSession.getStuId(), "2")
                .compose(ResponseTransformer.responseTransformer())
                .subscribeWith(observer));
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(NotStartCoursesListActivity.class.getName());
        super.onResume();
        // Re-registered on each resume so that launcher state changes reach this screen.
        ClassLauncher.getInstance().setStateListener(this);
        NBSAppInstrumentation.activityResumeEndIns();
    }

    private void fillCourseItems(List<CourseBean> courseBeans) {
        // Keeps the same list instance after the first load, as courseItems requires.
        if (courseItems == null) {
            courseItems = new ArrayList<>();
        } else {
            courseItems.clear();
        }
        for (CourseBean e : courseBeans) {
            // Each lesson becomes one FBeamNotStartCourses row, in response order.
            courseItems.add(new FBeamNotStartCourses(e));
        }
    }

    @Override
    public void onStateChanged(int state) {
        // Any state value dismisses the loading indicator; the state itself is not checked.
        dismissLoading();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Performance tracing wraps each lifecycle call and starts before super.onCreate.
        NBSTraceEngine.startTracing(NotStartCoursesListActivity.class.getName());
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, NotStartCoursesListActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(NotStartCoursesListActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onStart() {
        // Start and stop are reported to the application state monitor before the parent calls.
        NBSApplicationStateMonitor.getInstance().activityStarted(NotStartCoursesListActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(NotStartCoursesListActivity.class.getName());
        super.onStop();
    }
}
