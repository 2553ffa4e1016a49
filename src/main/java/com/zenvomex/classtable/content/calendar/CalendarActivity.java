/*
 * Shows one day's classes in a list. selectDate gets a day and a reload flag, fades the list out,
 * and then either shows an empty prompt or requests that day's classes from ClassApi. A response
 * is kept only when its date parses to the same day as the latest request. It is then turned into
 * class card items and shown through a single adapter. The prompt text and the list take turns on
 * screen, each fading in over 100 ms, and a gesture menu on the date view opens debug screens.
 */
package com.zenvomex.classtable.content.calendar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zenvomex.classtable.R;
import com.zenvomex.classtable.R2;
import com.zenvomex.classtable.api.ClassApi;
import com.zenvomex.classtable.bean.ClassItem;
import com.zenvomex.classtable.bean.DayClassResponse;
import com.zenvomex.classtable.content.calendar.fbean.FBeanCalendarClassCard;
import com.zenvomex.corelib.RooLoadBuilder;
import com.zenvomex.corelib.RooRefreshBuilder;
import com.zenvomex.corelib.RooTitleBuilder;
import com.zenvomex.corelib.net.ServiceFactory;
import com.zenvomex.corelib.net.request.ApiObserver;
import com.zenvomex.corelib.util.StringUtils2;
import com.zenvomex.corelib.config.GestureMenu;
import com.zenvomex.corelib.util.statusbar.ImmersiveHelper;
import com.zenvomex.corelib.view.clickanimview.ClickAnimTextView;
import com.zenvomex.corelib.view.freedom.freedom.FreedomAdapter;
import com.zenvomex.corelib.view.freedom.freedom.FreedomItem;
import com.zenvomex.corelib.view.freedom.freedom.ItemClickListener;
import com.zenvomex.corelib.view.freedom.freedom.ViewHolderManager;
import com.zenvomex.corelib.view.freedom.smartrefresh.util.DensityUtil;
import com.zenvomex.rcmpt.base.BaseActivity;
import com.zenvomex.rcmpt.base.UserSession;
import com.zenvomex.rcmpt.net.ResponseTransformer;
import com.zalnotra.ui.filemanager.ActivityFileManager;
import com.missmess.messui.BuilderKit;
import com.missmess.messui.builtin.SystemUIBuilderRaw;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@NBSInstrumented
public class CalendarActivity extends BaseActivity implements ItemClickListener {

  @BindView(R2.id.tv_prompt) TextView tv_prompt;
  @BindView(R2.id.rv_class) RecyclerView rv_class;

  /**
   * Backing list handed to the adapter; showClasses clears and refills this same instance so the
   * adapter keeps seeing it.
   */
  public List<FreedomItem> items;
  private FreedomAdapter adapter;

  /**
   * The single d lets unpadded day strings parse, and parsing also accepts padded digits, so both
   * sides of the date check in loadClasses parse to the same instant for the same day.
   */
  private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-d", Locale.CHINA);
  /**
   * Last day actually shown; they start at zero, so any real date differs on the first call.
   */
  private int selectedYear, selectedMonth, selectedDay;

  private String selectedDate;

  private ClassApi api;

  private CalendarController presenter;

  @Override
  public void buildLayout(
      BuilderKit<RooTitleBuilder, RooLoadBuilder, RooRefreshBuilder, SystemUIBuilderRaw> builderKit) {
    int white = getResources().getColor(R.color.white);
    builderKit.sb.enable().statusBarColor(white);
    builderKit.tb.enable().title("课程日历").bgColor(white)
        .titleColor(getResources().getColor(R.color.color_title)).rightView(createTodayButton())
        .navigateIcon(R.drawable.ic_back_brief_black);
    setPageName("课程日历页");
    ImmersiveHelper.setStatusBarDarkFont(this, true);
  }

  private View createTodayButton() {
    int padding = new DensityUtil().dip2px(5);
    TextView textView = new ClickAnimTextView(this);
    textView.setTextColor(0xff333333);
    textView.setTextSize(15);
    textView.setText("今天");
    textView.setPadding(padding, padding, padding, padding);
    textView.setOnClickListener(this::onTodayClicked);
    return textView;
  }

  @Override
  protected int getLayoutResId() {
    return R.layout.activity_calendar;
  }

  @Override
  protected void initView(Bundle savedInstanceState) {
    // The controller must exist before any click reaches onItemClick or onTodayClicked, which both
    // dereference it.
    presenter = new CalendarController(this);
    setupEmpty();

    // 调试功能
    GestureMenu.getInstance().attach(findViewById(R.id.tv_date));
    // Debug gesture menu on the date view: opening it starts the file manager screen, selecting
    // navigates to the /debug/x5 route, and dismissing does nothing.
    GestureMenu.getInstance().setCallback(new GestureMenu.MenuCallback() {
      @Override
      public void onOpen() {
        startActivity(new Intent(CalendarActivity.this, ActivityFileManager.class));
      }

      @Override
      public void onDismiss() {

      }

      @Override
      public void onSelect() {
        ARouter.getInstance().build("/debug/x5").navigation();
      }
    });
  }

  @Override
  public void onItemClick(View view, int position, ViewHolderManager.ViewHolder holder) {
    // The click is forwarded only for the calendar day root view and only when position indexes
    // into the controller's dayItems, so out-of-range positions are ignored.
    if (view.getId() == R.id.rl_calendar_item_root && !StringUtils2.isEmpty(presenter.dayItems)
        && position < presenter.dayItems.size()) {
      presenter.onDaySelected(presenter.dayItems.get(position));
    }
  }

  @SensorsDataInstrumented
  private void onTodayClicked(View view) {
    presenter.backToToday();
    SensorsDataAutoTrackHelper.trackViewOnClick(view);
  }

  public void selectDate(int year, int month, int day, boolean reload) {
    if (isFinishing() || rv_class == null) {// 外部已销毁，不再更新界面
      return;
    }

    // The selected fields change only after a day is shown, so picking again a day whose load
    // failed or was dropped does request it again.
    if (year == selectedYear && month == selectedMonth && day == selectedDay) {// 日期未改变，避免重复网路请求
      return;
    }

    // With reload false the day is recorded as selected straight away. After the 100 ms fade-out,
    // showClasses(null) puts up the no-classes prompt.
    if (!reload) {//没有课程，显示空提示
      selectedDate = year + "-" + month + "-" + day;
      selectedYear = year;
      selectedMonth = month;
      selectedDay = day;
      rv_class.animate().alpha(0).setDuration(100).setListener(new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
          super.onAnimationEnd(animation);
          showClasses(null);
          rv_class.setVisibility(View.GONE);
        }
      });
    } else {
      // With reload true, the loading prompt and the request start only after the list has faded
      // out. The selected fields stay unchanged until a matching response arrives.
      rv_class.animate().alpha(0).setDuration(100).setListener(new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
          super.onAnimationEnd(animation);
          showPrompt("正在加载…");
          loadClasses(year, month, day);
          rv_class.setVisibility(View.GONE);
        }
      });
    }
  }

  public void loadClasses(int year, int month, int day) {
    // The API service is created lazily on the first load and reused.
    if (api == null) api = ServiceFactory.getService(ClassApi.class);
    // selectedDate is overwritten on every request, so it always holds the newest one and older
    // responses fail the comparison below.
    selectedDate = year + "-" + month + "-" + day;
    sendRequest(api.getClassesByDate(UserSession.getUid(), UserSession.getStuId(), selectedDate)
        .compose(ResponseTransformer.responseTransformer())
        .subscribeWith(new ApiObserver<DayClassResponse>() {
          @Override
          public void onResult(@Nullable DayClassResponse response) {
            // A null response or missing date shows the default failure text, since showPrompt
            // substitutes it for null.
            if (response == null || StringUtils2.isEmpty(selectedDate)
                || StringUtils2.isEmpty(response.getDate())) {//无课程列表
              showPrompt(null);
              return;
            }

            //描述：返回回来的数据时间对不上就 不去数据
            SimpleDateFormat formatter = dateFormat;
            try {
              Date requestDate = formatter.parse(response.getDate());
              Date sendDate = formatter.parse(selectedDate);
              // Example: pick day A, then pick day B before A's reply arrives. A's reply parses to
              // a different time than selectedDate, which now holds B, so it is discarded without
              // touching the screen. If either string fails to parse, the check is skipped and the
              // response is shown.
              if (requestDate.getTime() != sendDate.getTime()) {
                return;
              }
            } catch (ParseException e) {
              e.printStackTrace();
            }

            if (response == null && !StringUtils2.isEmpty(response.getDate())) {//无课程列表
              showPrompt(null);
            } else {
              // Recording the day here, after the date check, is what makes selectDate's duplicate
              // guard skip only days already displayed.
              selectedYear = year;
              selectedMonth = month;
              selectedDay = day;
              showClasses(response);
            }
          }

          @Override
          public void showError(String errNum, String errMsg) {
            // Network or server errors show the server's message, or the default failure text when
            // that is empty.
            showPrompt(errMsg);
          }
        }));
  }

  private void showClasses(DayClassResponse response) {
    if (response != null && !StringUtils2.isEmpty(response.getList())) {// 有课程，刷新列表并显示
      if (items == null) items = new ArrayList<>();
      else items.clear();
      for (ClassItem item : response.getList()) {
        items.add(new FBeanCalendarClassCard(item));
      }
      refreshList();
      // Jumps back to the top so a new day's list does not open at the previous scroll offset.
      rv_class.scrollToPosition(0);
    } else {// 无课程，显示空提示
      showPrompt("暂无课程～");
    }
  }

  private void refreshList() {
    if (items == null) return;

    // The first call sets up the adapter, linear layout and animator. Later calls only notify,
    // relying on items being the same list the adapter was built with.
    if (adapter == null) {
      adapter = new FreedomAdapter(this, items);
      LinearLayoutManager manager = new LinearLayoutManager(this);
      rv_class.setLayoutManager(manager);
      rv_class.setItemAnimator(new DefaultItemAnimator());
      rv_class.setAdapter(adapter);
    } else {
      adapter.notifyDataSetChanged();
    }

    if (rv_class.getVisibility() != View.VISIBLE) {
      rv_class.setVisibility(View.VISIBLE);
    }

    if (rv_class.getAlpha() != 1f) {
      // The view's animator is reused, so the listener must be cleared here. Otherwise the
      // fade-out listener from selectDate would run again at the end of this fade-in and hide the
      // list.
      rv_class.animate().alpha(1).setDuration(100).setListener(null);
    }

    tv_prompt.setVisibility(View.GONE);
  }

  private void showPrompt(String prompt) {
    if (StringUtils2.isEmpty(prompt)) prompt = "获取数据失败";
    // Alpha is reset before every fade-in, so a repeated prompt drops out and fades back.
    tv_prompt.setAlpha(0);
    tv_prompt.setText(prompt);
    if (tv_prompt.getVisibility() == View.GONE) {
      tv_prompt.setVisibility(View.VISIBLE);
      final String text = prompt;
      // When the view was GONE, the fade is posted so it runs after the visibility change is
      // handled. The loading text waits 300 ms before fading in; other prompts start at once.
      tv_prompt.post(() -> tv_prompt.animate()
          .alpha(1)
          .setDuration(100)
          .setStartDelay(text.equals("正在加载…") ? 300 : 0));
    } else {
      tv_prompt.animate()
          .alpha(1)
          .setDuration(100)
          .setStartDelay(prompt.equals("正在加载…") ? 300 : 0);
    }
  }

  private void setupEmpty() {

  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    NBSTraceEngine.startTracing(CalendarActivity.class.getName());
    super.onCreate(savedInstanceState);
    NBSAppInstrumentation.activityCreateEndIns();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    NBSActionInstrumentation.onKeyDownAction(keyCode, CalendarActivity.class.getName());
    return super.onKeyDown(keyCode, event);
  }

  @Override
  protected void onRestart() {
    NBSAppInstrumentation.activityRestartBeginIns(CalendarActivity.class.getName());
    super.onRestart();
    NBSAppInstrumentation.activityRestartEndIns();
  }

  @Override
  protected void onResume() {
    NBSAppInstrumentation.activityResumeBeginIns(CalendarActivity.class.getName());
    super.onResume();
    NBSAppInstrumentation.activityResumeEndIns();
  }

  @Override
  protected void onStart() {
    NBSApplicationStateMonitor.getInstance().activityStarted(CalendarActivity.class.getName());
    super.onStart();
    NBSAppInstrumentation.activityStartEndIns();
  }

  @Override
  protected void onStop() {
    NBSApplicationStateMonitor.getInstance().activityStopped(CalendarActivity.class.getName());
    super.onStop();
  }

}
