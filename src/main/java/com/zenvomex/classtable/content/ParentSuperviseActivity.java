/*
 * Shows a parent-supervision guide screen: a transparent title bar over five device-brand rows,
 * where tapping a row opens that brand's guide page in the in-app web activity. initView binds the
 * rows and sends every click to one handler, which picks a title and address by the clicked view's
 * id. The lifecycle overrides add no page behavior; they only wrap the superclass calls with
 * performance-tracing hooks.
 */
package com.zenvomex.classtable.content;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.zenvomex.classtable.R;
import com.zenvomex.corelib.RooLoadBuilder;
import com.zenvomex.corelib.RooRefreshBuilder;
import com.zenvomex.corelib.RooTitleBuilder;
import com.zenvomex.corelib.util.StringUtils2;
import com.zenvomex.corelib.util.statusbar.ImmersiveHelper;
import com.zenvomex.rcmpt.base.BaseActivity;
import com.zenvomex.rcmpt.content.h5.AppH5Activity;
import com.missmess.messui.BuilderKit;
import com.missmess.messui.builtin.SystemUIBuilderRaw;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 意图：
 * 家长监管
 */
@NBSInstrumented
public class ParentSuperviseActivity extends BaseActivity {

	/**
	 * One row per brand; each is looked up in initView and used only to attach the shared click
	 * handler.
	 */
	private RelativeLayout appleItem;
	private RelativeLayout huaweiItem;
	private RelativeLayout vivoItem;
	private RelativeLayout oppoItem;
	private RelativeLayout xiaomiItem;

	@Override
	public void buildLayout(BuilderKit<RooTitleBuilder, RooLoadBuilder, RooRefreshBuilder, SystemUIBuilderRaw> builder) {
		// 标题
		builder.tb.enable()
				.title("家长监管")
				.bgColor(Color.TRANSPARENT)
				.titleColor(getResources().getColor(R.color.tv_title))
				.navigateIcon(R.drawable.ic_back_brief_black)
		;

		setPageName("家长监管页");
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_parent_supervise;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		ImmersiveHelper.setImmersive(this, true);

		appleItem = findViewById(R.id.rl_item_apple);
		huaweiItem = findViewById(R.id.rl_item_huawei);
		vivoItem = findViewById(R.id.rl_item_vivo);
		oppoItem = findViewById(R.id.rl_item_oppo);
		xiaomiItem = findViewById(R.id.rl_item_xiaomi);

		// All five rows share one handler that tells them apart only by view id, so a new row
		// needs a listener here and a matching branch in onBrandClick.
		appleItem.setOnClickListener(this::onBrandClick);
		huaweiItem.setOnClickListener(this::onBrandClick);
		vivoItem.setOnClickListener(this::onBrandClick);
		oppoItem.setOnClickListener(this::onBrandClick);
		xiaomiItem.setOnClickListener(this::onBrandClick);
	}

	@SensorsDataInstrumented
	private void onBrandClick(View v) {
		// Both stay null unless one of the id branches below matches.
		String url = null, title = null;
		if (v.getId() == R.id.rl_item_apple) {
			title = "苹果设备";
			url = "http://www.parent-guide.example/static/apple.html";
		} else if (v.getId() == R.id.rl_item_huawei) {
			title = "华为手机";
			url = "http://www.parent-guide.example/static/huawei.html";
		} else if (v.getId() == R.id.rl_item_vivo) {
			title = "VIVO手机";
			url = "http://www.parent-guide.example/static/vivo.html";
		} else if (v.getId() == R.id.rl_item_oppo) {
			title = "OPPO手机";
			url = "http://www.parent-guide.example/static/oppo.html";
		} else if (v.getId() == R.id.rl_item_xiaomi) {
			title = "小米手机";
			url = "http://www.parent-guide.example/static/xiaomi.html";
		}

		// This check covers a view whose id matched no branch, which leaves url null; in that case
		// nothing is started. The click is tracked on both exits.
		if (StringUtils2.isEmpty(url)) {
			SensorsDataAutoTrackHelper.trackViewOnClick(v);
			return;
		}

		// The current time in milliseconds is appended as the query, so no two openings request
		// the same address; a click at time 12345 yields the guide address followed by "?12345".
		final String _url = url + "?" + System.currentTimeMillis();
		final String _title = title;
		Intent i = new Intent(ParentSuperviseActivity.this,
				AppH5Activity.class);
		i.putExtra("url", _url);
		i.putExtra("title", _title);
		startActivity(i);
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Tracing starts before super.onCreate and the end marker follows it, so the superclass's
		// creation work falls inside the traced span.
		NBSTraceEngine.startTracing(ParentSuperviseActivity.class.getName());
		super.onCreate(savedInstanceState);
		NBSAppInstrumentation.activityCreateEndIns();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		NBSActionInstrumentation.onKeyDownAction(keyCode, ParentSuperviseActivity.class.getName());
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onRestart() {
		// Like the other lifecycle hooks, a begin call comes before super and an end call after
		// it.
		NBSAppInstrumentation.activityRestartBeginIns(ParentSuperviseActivity.class.getName());
		super.onRestart();
		NBSAppInstrumentation.activityRestartEndIns();
	}

	@Override
	protected void onResume() {
		NBSAppInstrumentation.activityResumeBeginIns(ParentSuperviseActivity.class.getName());
		super.onResume();
		NBSAppInstrumentation.activityResumeEndIns();
	}

	@Override
	protected void onStart() {
		NBSApplicationStateMonitor.getInstance().activityStarted(ParentSuperviseActivity.class.getName());
		super.onStart();
		NBSAppInstrumentation.activityStartEndIns();
	}

	@Override
	protected void onStop() {
		// Only a stop notice is sent, before super; unlike the other hooks there is no end call
		// afterwards.
		NBSApplicationStateMonitor.getInstance().activityStopped(ParentSuperviseActivity.class.getName());
		super.onStop();
	}
}
