/*
 * Lists the student's lessons of one type, fetched from ClassApi, and hosts the replays started
 * from that list. The type comes from the "_type" extra set by start. buildLayout reads it to
 * choose the title and the empty-state text, and initView builds the adapter with it and starts
 * the first load. loadData requests lessons for the session's user and student ids, switches
 * between the content and no-data states, and hides loading when the request finishes. The
 * activity also listens to ClassLauncher state changes to hide the loading shown before a replay
 * opens.
 */
package com.zenvomex.rooclass.content.courses;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import android.view.KeyEvent;

import butterknife.BindView;

import com.zenvomex.corelib.BaseActivity;
import com.zenvomex.corelib.RooLoadBuilder;
import com.zenvomex.corelib.RooRefreshBuilder;
import com.zenvomex.corelib.RooTitleBuilder;
import com.zenvomex.corelib.net.ServiceFactory;
import com.zenvomex.corelib.net.request.NetRequest;
import com.zenvomex.rooclass.R;
import com.zenvomex.classtable.api.ClassApi;
import com.zenvomex.classtable.bean.CourseBean;
import com.zenvomex.classtable.bean.LessonListResponse;
import com.zenvomex.rcmpt.net.ResponseTransformer;
import com.zenvomex.rcmpt.base.UserSession;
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

import java.util.List;

@NBSInstrumented
@SuppressWarnings("OverlyStrongTypeCast")
public class CoursesListActivity extends BaseActivity implements ClassStateListener {

    @BindView(R.id.rv_data)
    RecyclerView rv_data;

    private CoursesAdapter adapter;
    private ClassApi courseApi;
    /**
     * Lesson type, where 1 is the playback list. It is read from the intent in buildLayout and
     * sent to the server as a string.
     */
    private int courseType;

    /**
     * Starts this screen, carrying type in the "_type" extra that buildLayout reads.
     */
    public static void start(Context context, int type) {
        Intent intent = new Intent(context, CoursesListActivity.class);
        intent.putExtra("_type", type);
        context.startActivity(intent);
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        courseApi = ServiceFactory.getService(ClassApi.class);

        // courseType is assigned only in buildLayout, so the adapter gets the intent's value only
        // if buildLayout has already run. Otherwise it gets 0, and every row shows the unopened
        // icon.
        adapter = new CoursesAdapter(this, courseType);
        rv_data.setAdapter(adapter);

        // Loading shown here is hidden in the request's onFinish.
        showLoading();
        loadData();
    }

    /**
     * Registers this activity as the state listener of the ClassLauncher each time it resumes, so onStateChanged can
     * hide the loading shown before a replay opens.
     */
    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        ClassLauncher.getInstance().setStateListener(this);
        NBSAppInstrumentation.activityResumeEndIns();
    }

    /**
     * Called through ClassStateListener; the int argument is not used, and any call just hides the loading
     * indicator.
     */
    @Override
    public void onStateChanged(int i) {
        hideLoading();
    }

    @Override protected int getLayoutResId() {
        return R.layout.activity_courses_list;
    }

    @Override
    public void buildLayout(BuilderKit<RooTitleBuilder, RooLoadBuilder, RooRefreshBuilder, SystemUIBuilderRaw> kit) {
        kit.sb.enable().overlap(R.id.titleview).statusBarColor(Color.TRANSPARENT);

        // A missing extra defaults to 1, the playback list.
        courseType = getIntent().getIntExtra("_type", 1);
        kit.tb.enable().title(courseType==1?"查看回放":"未上课程").overlay();
        kit.lb.enable().anchor(R.id.rv_data)
                .noDataIcon(getResources().getDrawable(R.drawable.course_empty))
                .noDataTip(courseType==1?"暂无查看回放哦～":"暂无未上课程哦～");
    }

    @Override
    public void loadData() {
        super.loadData();

        // The type is sent as its decimal string, so 1 becomes "1".
        request(courseApi.getLessons(UserSession.getUid(), UserSession.getStuId(), "" + courseType)
                .compose(ResponseTransformer.responseTransformer())
                .subscribeWith(new NetRequest<LessonListResponse>() {
                    @Override
                    public void onSuccess(@Nullable LessonListResponse info) {
                        // A null response leaves the view state unchanged, and only loading is
                        // hidden afterwards.
                        if (info != null) {
                            List<CourseBean> lessons = info.getLessonList();
                            // A null or empty list shows the no-data view configured in
                            // buildLayout.
                            if (lessons != null && lessons.size() > 0) {
                                setViewState(ViewState.Content);
                                adapter.setLessons(lessons);
                            } else {
                                setViewState(ViewState.NoData);
                            }
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Hides the loading shown by initView after the base class's own finish
                        // handling.
                        super.onFinish();
                        hideLoading();
                    }
                }));
    }

    /**
     * This and the lifecycle overrides below only wrap the base behaviour in
     * performance-monitoring calls placed before or after super.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(bundle);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}
