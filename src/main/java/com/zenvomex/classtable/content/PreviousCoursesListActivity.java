/*
 * Lists the student's past lessons with pull-to-refresh and an empty state, and lets each row open
 * either a class report page or a playback of the recorded lesson. loadData fetches the lessons
 * and refills one shared item list, which refreshList hands to a single adapter. Row clicks come
 * back through onItemClick: the report link goes to openReport, and the playback icon goes to
 * startPlayback, which enters a lone recording directly and asks through PlaybackListDialog when
 * there are several. Entering playback writes the course details into the shared tracking fields
 * before the room is launched, and onStateChanged closes the loading view once the launcher
 * reports a state change.
 */
package com.zenvomex.classtable.content;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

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
import com.zenvomex.classtable.content.fbean.FBeamPreviousCourses;
import com.zenvomex.corelib.RooLoadBuilder;
import com.zenvomex.corelib.RooRefreshBuilder;
import com.zenvomex.corelib.RooTitleBuilder;
import com.zenvomex.corelib.net.ServiceFactory;
import com.zenvomex.corelib.net.request.ApiObserver;
import com.zenvomex.corelib.util.StringUtils2;
import com.zenvomex.corelib.util.ToastUtils2;
import com.zenvomex.corelib.util.statusbar.ImmersiveHelper;
import com.zenvomex.corelib.view.freedom.freedom.FreedomAdapter;
import com.zenvomex.corelib.view.freedom.freedom.FreedomItem;
import com.zenvomex.corelib.view.freedom.freedom.ItemClickListener;
import com.zenvomex.corelib.view.freedom.freedom.ViewHolderManager;
import com.zenvomex.corelib.view.freedom.smartrefresh.SmartRefreshLayout;
import com.zenvomex.corelib.view.freedom.smartrefresh.api.RefreshLayoutController;
import com.zenvomex.corelib.view.freedom.smartrefresh.listener.OnRefreshAction;
import com.zenvomex.corelib.util.EnvConfig;
import com.zenvomex.rcmpt.AppConfig;
import com.zenvomex.rcmpt.analytics.SensorsAnalytics;
import com.zenvomex.rcmpt.base.BaseActivity;
import com.zenvomex.rcmpt.base.UserSession;
import com.zenvomex.rcmpt.util.TrackParams;
import com.zenvomex.rcmpt.net.ResponseTransformer;
import com.talmeno.utils.TKRoomUtil;
import com.zalnotra.listener.ClassStateListener;
import com.zalnotra.launch.ClassLauncher;
import com.missmess.messui.BuilderKit;
import com.missmess.messui.ViewState;
import com.missmess.messui.builtin.SystemUIBuilderRaw;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 意图：
 * 课程列表界面
 */
@Route(path = "/course/courselist")
@NBSInstrumented
public class PreviousCoursesListActivity extends BaseActivity implements ClassStateListener, ItemClickListener {

	@BindView(R2.id.refreshLayout)
	SmartRefreshLayout refreshLayout;
	@BindView(R2.id.rv_data)
	RecyclerView rv_data;

	/**
	 * Created on the first non-empty result and reused after that.
	 */
	private FreedomAdapter adapter;
	/**
	 * One list instance is kept across loads; buildCourseItems clears and refills it, so the
	 * adapter built on the first load sees later data after a notify.
	 */
	private List<FreedomItem> courseItems;
	private ClassApi apiService;

	/**
	 * Taken from the latest response that carries a non-empty value, so a later empty value leaves
	 * the old one in place; openReport refuses to open while it is unset.
	 */
	private String reportBaseUrl;

	@Override
	public void buildLayout(BuilderKit<RooTitleBuilder, RooLoadBuilder, RooRefreshBuilder, SystemUIBuilderRaw> builder) {
		// One background color is used for both the status bar and the title bar so the two match.
		int cl = getResources().getColor(R.color.color_background);
		// 状态栏
		builder.sb.enable().statusBarColor(cl);
		// 标题
		builder.tb.enable()
				.title("查看已上课程")
				.bgColor(cl)
				.titleColor(getResources().getColor(R.color.color_title))
				.navigateIcon(R.drawable.ic_back)
		;
		// 加载/空数据/错误/超时提示
		builder.lb.enable()
				.anchor(R.id.refreshLayout)
				.noDataIcon(getResources().getDrawable(R.drawable.course_empty))
				.noDataTip("暂无已上课程哦～")
		;

		setPageName("查看已上课程页");

		ImmersiveHelper.setImmersive(this, true);
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_courses_list;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		// The service must exist before the first load, since loadData is called right after it.
		apiService = ServiceFactory.getService(ClassApi.class);

		// The loading view is shown only for the first load; pull-to-refresh reloads use the
		// refresh spinner instead.
		showLoading();
		loadData();
		setupRefresh();
	}

	private void setupRefresh() {
		// A pull reruns the same request, and the observer below ends the spinner.
		refreshLayout.setOnRefreshListener(new OnRefreshAction() {
			@Override
			public void onRefresh(@NonNull RefreshLayoutController refreshLayoutController) {
				loadData();
			}
		});
	}

	@Override
	public void loadData() {
		super.loadData();

		// The request sends the user id, the student id and the fixed value "1"; the shared
		// transformer processes the response before the observer sees it.
		sendRequest(apiService.getPreviousLessons(UserSession.getUid(), UserSession.getStuId(), "1")
				.compose(ResponseTransformer.responseTransformer())
				.subscribeWith(new ApiObserver<LessonListResponse>() {
					@Override
					public void hideLoading() {
						// Whenever the observer hides its loading state, this page's loading view
						// and the refresh spinner are ended too.
						super.hideLoading();
						dismissLoading();
						refreshLayout.finishRefresh();
					}

					@Override
					public void onResult(@Nullable LessonListResponse response) {
						// A null response only stops the spinner; the current rows or view state
						// stay as they were.
						if (response == null) {
							refreshLayout.finishRefresh();
							return;
						}

						if (!StringUtils2.isEmpty(response.getReportBaseUrl()))
							reportBaseUrl = response.getReportBaseUrl();

						List<CourseBean> lessons = response.getLessonList();
						// A null or empty list shows the empty state.
						if (lessons == null || lessons.isEmpty()) {
							setViewState(ViewState.NoData);
							refreshLayout.finishRefresh();
						} else {
							if (lessons.size() > 0) {
								// 展示列表
								setViewState(ViewState.Content);
								// A report-open value of 1 is passed to every row of this load as
								// true; any other value as false.
								buildCourseItems(lessons, response.getIsReportOpen() == 1);
								refreshList();
								refreshLayout.finishRefresh();
							}
						}
					}
				}));
	}

	/**
	 * 刷新列表数据
	 */
	private void refreshList() {
		if (courseItems == null)
			return;

		// The first call creates the adapter, layout manager and animator; later calls only
		// notify, since the adapter was built with the list that buildCourseItems refills.
		if (adapter == null) {
			adapter = new FreedomAdapter(this, courseItems);
			rv_data.setLayoutManager(new LinearLayoutManager(this));
			rv_data.setItemAnimator(new DefaultItemAnimator());
			rv_data.setAdapter(adapter);
		} else
			adapter.notifyDataSetChanged();
	}

	/**
	 * 根据数据构造列表
	 */
	private void buildCourseItems(List<CourseBean> beans, boolean isReportOpen) {
		// Clearing instead of replacing keeps the same list object that the adapter was given.
		if (courseItems == null)
			courseItems = new ArrayList<>();
		else
			courseItems.clear();

		for (CourseBean bean : beans)
			courseItems.add(new FBeamPreviousCourses(bean, isReportOpen));
	}

	@Override
	public void onStateChanged(final int i) {
		dismissLoading();
	}

	@Override
	public void onItemClick(View v, int position, ViewHolderManager.ViewHolder holder) {
		// Drops stale positions, such as a click reported for position 5 after a refresh left only
		// 3 rows.
		if (courseItems == null || position >= courseItems.size())
			return;

		int id = v.getId();
		// Only the playback icon and the report row act; clicks on other views in a row are
		// ignored.
		if (id != R.id.iv_playback && id != R.id.rl_report)
			return;
		if (!(courseItems.get(position) instanceof FBeamPreviousCourses))
			return;
		FBeamPreviousCourses item = (FBeamPreviousCourses) this.courseItems.get(position);
		if (item == null || item.getBean() == null)
			return;

		if (id == R.id.iv_playback) {
			startPlayback(item.getBean());
		} else if (id == R.id.rl_report) {
			// 打开课堂报告
			openReport(item.getBean());
		}
	}

	/**
	 * 打开课堂报告
	 */
	private void openReport(CourseBean bean) {
		// A report needs the base address from a response plus report info with an id; otherwise a
		// toast asks the user to try later and nothing is tracked.
		if (StringUtils2.isEmpty(reportBaseUrl) || bean.getReportInfo() == null
				|| StringUtils2.isEmpty(bean.getReportInfo().getId())) {
			ToastUtils2.show(this, "数据异常，请稍后再试");
			return;
		}

		//课堂报告打点上传
		Map<String, Object> map = new HashMap<>();
		// Each of the three codes maps to a label, and a code outside the listed cases leaves its
		// key out; levelStatus 2, medalType 5 and answerLevel 1 give three properties, while
		// medalType 0 would leave only two.
		switch (bean.getReportInfo().getLevelStatus()) {
			case 1:
				map.put("Class_performance", "优秀");
				break;
			case 2:
				map.put("Class_performance", "良好");
				break;
			case 3:
				map.put("Class_performance", "一般");
				break;
		}

		switch (bean.getReportInfo().getMedalType()) {
			case 1:
				map.put("Medal_name", "答题");
				break;
			case 2:
				map.put("Medal_name", "互动");
				break;
			case 3:
				map.put("Medal_name", "奖杯");
				break;
			case 4:
				map.put("Medal_name", "出勤");
				break;
			case 5:
				map.put("Medal_name", "明日之星");
				break;
		}

		switch (bean.getReportInfo().getAnswerLevel()) {
			case 1:
				map.put("Answer_situation", "优秀");
				break;
			case 2:
				map.put("Answer_situation", "良好");
				break;
			case 3:
				map.put("Answer_situation", "一般");
				break;
		}

		// The properties are sent before the report opens; for report id r42 the page opened is
		// the base address followed by "?reportId=r42&app=android".
		SensorsAnalytics.trackProperties(map, "ParentReportlistClick");
		//打开报告
		ReportActivity.start(PreviousCoursesListActivity.this,
				String.format(reportBaseUrl + "?reportId=%s&app=android",
						bean.getReportInfo().getId()));
	}

	/**
	 * 上课回放
	 */
	private void startPlayback(CourseBean bean) {
		// With no recordings yet, a toast says the playback is still being generated.
		if (StringUtils2.isEmpty(bean.getPlaybackUrlList())) {
			ToastUtils2.show(this, "回放正在生成，请稍后……");
			return;
		}

		// A single recording opens playback directly; with two or more, the list dialog asks which.
		if (bean.getPlaybackUrlList().size() == 1) {
			// 仅有一场
			showLoading();
			// The loading view shown here stays until onStateChanged closes it.
			enterFirstPlayback(bean);
		} else {
			// The loading view appears only after a choice, so closing the dialog without choosing
			// leaves the page as it was.
			PlaybackListDialog dialog = new PlaybackListDialog(this, "查看回放", bean.getPlaybackUrlList().size());
			dialog.setListener((int index) -> {
				showLoading();
				enterPlaybackRoom(bean, index);
			});
			dialog.show();
		}
	}

	/**
	 * 进入第一场回放
	 */
	public void enterFirstPlayback(CourseBean course) {
		// On this path the list has exactly one recording, so index 0 is that recording.
		enterPlaybackRoom(course, 0);
	}

	/**
	 * 进入指定场次回放
	 */
	public void enterPlaybackRoom(CourseBean course, int position) {
		if (course == null) {
			showToast("数据异常\n请稍后再试");
			return;
		}

		//打点上传
		UserSession.setSid(UserSession.getStuId());
		UserSession.setDisplayName(UserSession.getStudentName());
		// These static tracking fields are shared, and each entry into a room overwrites them with
		// this course's values.
		TrackParams.classId = String.valueOf(course.getClaId());
		TrackParams.teacherName = course.getTeaName();
		TrackParams.teacherId = course.getTeaId();
		TrackParams.grade = course.getGrade();
		TrackParams.subjectName = course.getSubjectName();
		TrackParams.lessonId = course.getLessonId();
		TrackParams.roomId = String.valueOf(course.getRoomId());
		String courseType = "";
		// An unmapped course type code leaves courseType empty, and the check below then keeps the
		// previously stored value.
		switch (course.getCourseType()) {
			case 0:
				courseType = "测试";
				break;
			case 1:
				courseType = "正式";
				break;
			case 2:
				courseType = "体验";
				break;
		}
		if (!StringUtils2.isEmpty(courseType))
			TrackParams.courseType = courseType;

		String termName = "";
		// Terms work the same way: codes 1 to 6 map to names, and any other code keeps the earlier
		// value.
		switch (course.getTermId()) {
			case 1:
				termName = "春季";
				break;
			case 2:
				termName = "暑假";
				break;
			case 3:
				termName = "秋季";
				break;
			case 4:
				termName = "寒假";
				break;
			case 5:
				termName = "短期";
				break;
			case 6:
				termName = "活动";
				break;
		}
		if (!StringUtils2.isEmpty(termName))
			TrackParams.termName = termName;

		// Sends the number of recordings, not the chosen index; a lesson with 3 recordings sends
		// "3" whichever one is opened.
		SensorsAnalytics.trackValueEvent("View_num", course.getPlaybackUrlList().size() + "", "Viewplayback");

		// position must be a valid index into the playback list: 0 on the direct path, or the
		// dialog's reported position otherwise.
		joinPlaybackRoom(course.getRoomId(),
				course.getPlaybackUrlList().get(position).getRecordPath());
	}

	/**
	 * 加入回放房间
	 * <br/><br/>
	 *
	 * @param serial 房间id
	 * @param path   回放文件path
	 */
	private void joinPlaybackRoom(String serial, String path) {
		// The class type and the review flag are set on the shared room helper before the launch
		// string is built.
		TKRoomUtil.getInstance().setClassType(2);
		TKRoomUtil.getInstance().setClassReview(false);

		HashMap<String, Object> ext = new HashMap<>();
		ext.put("userId", "anonymous");
		ext.put("role", -1);
		ext.put("env", EnvConfig.envMode);
		ext.put("cv", AppConfig.appVersion);
		// The room serial, the student id and the record path fill the three %s slots in that
		// order.
		String url = String.format("host=global.talk-cloud.net&serial=%s&userid=%s&clientType=2&type=3&path=global.talk-cloud.net:8081/%s",
				serial, UserSession.getStuId(), path);

		ClassLauncher.getInstance().enterRoom(this, url, ext, false);
	}

	@Override
	protected void onResume() {
		NBSAppInstrumentation.activityResumeBeginIns(PreviousCoursesListActivity.class.getName());
		super.onResume();
		// Registering on every resume makes this page the launcher's state listener again each
		// time it returns to the front.
		ClassLauncher lm = ClassLauncher.getInstance();
		lm.setStateListener(PreviousCoursesListActivity.this);

		NBSAppInstrumentation.activityResumeEndIns();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Tracing brackets super.onCreate here in the same way as in the other lifecycle hooks
		// below.
		NBSTraceEngine.startTracing(PreviousCoursesListActivity.class.getName());
		super.onCreate(savedInstanceState);
		NBSAppInstrumentation.activityCreateEndIns();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		NBSActionInstrumentation.onKeyDownAction(keyCode, PreviousCoursesListActivity.class.getName());
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onRestart() {
		NBSAppInstrumentation.activityRestartBeginIns(PreviousCoursesListActivity.class.getName());
		super.onRestart();
		NBSAppInstrumentation.activityRestartEndIns();
	}

	@Override
	protected void onStart() {
		NBSApplicationStateMonitor.getInstance().activityStarted(PreviousCoursesListActivity.class.getName());
		super.onStart();
		NBSAppInstrumentation.activityStartEndIns();
	}

	@Override
	protected void onStop() {
		NBSApplicationStateMonitor.getInstance().activityStopped(PreviousCoursesListActivity.class.getName());
		super.onStop();
	}
}
