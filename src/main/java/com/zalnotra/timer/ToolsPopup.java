/*
 * Shows one shared popup that lists classroom tools, each as a row with a check box; tapping a row
 * marks it active, launches that tool and closes the popup. attachActivity must run first, because
 * initView inflates with the stored context, builds a new window and hides the rows that the class
 * config disables. The check and uncheck methods let other code mirror whether a tool is open: a
 * checked tool is disabled, so it cannot be started twice. showAt places the window and its
 * pointer arrow under an anchor view.
 */
package com.zalnotra.timer;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.talmeno.tools.ScreenScale;
import com.zalnotra.R;
import com.zalnotra.config.ClassConfig;
import com.zalnotra.config.ClassroomConfig;
import com.zalnotra.message.MessageSender;
import com.zalnotra.ui.ToolsWindow;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

@NBSInstrumented
public class ToolsPopup implements OnClickListener {

	/**
	 * Created lazily by getInstance. The lock on that method keeps concurrent first calls from
	 * building two instances.
	 */
	private static ToolsPopup instance;

	private Context context;

	private View contentView;
	private ImageView arrowView;
	private LinearLayout answerLayout;
	private LinearLayout turntableLayout;
	private LinearLayout timerLayout;
	private LinearLayout grabLayout;
	private LinearLayout blackboardLayout;
	private CheckBox answerCheckBox;
	private CheckBox turntableCheckBox;
	private CheckBox timerCheckBox;
	private CheckBox grabCheckBox;
	private CheckBox blackboardCheckBox;

	public PopupWindow popupWindow;

	public static synchronized ToolsPopup getInstance() {
		if (instance == null) {
			instance = new ToolsPopup();
		}
		return instance;
	}

	/**
	 * Each call re-inflates every view and replaces popupWindow, so a window obtained earlier from
	 * getPopupWindow goes stale.
	 */
	public void attachActivity(Activity context) {
		this.context = context;
		initView();
	}

	public PopupWindow getPopupWindow() {
		return this.popupWindow;
	}

	public void initView() {
		contentView = LayoutInflater.from(context).inflate(R.layout.tk_layout_tools_pop, null);
		com.talmeno.tools.ScreenScale.scaleView(contentView, "AllActionUtils");
		this.arrowView = contentView.findViewById(R.id.up_arr);

		answerLayout = contentView.findViewById(R.id.ll_tools_datiqi);
		turntableLayout = contentView.findViewById(R.id.ll_tools_zhuanpan);
		timerLayout = contentView.findViewById(R.id.ll_tools_jishiqi);
		grabLayout = contentView.findViewById(R.id.ll_tools_qiangda);
		blackboardLayout = contentView.findViewById(R.id.ll_tools_xiaobaiban);
		answerLayout.setOnClickListener(this);
		turntableLayout.setOnClickListener(this);
		timerLayout.setOnClickListener(this);
		grabLayout.setOnClickListener(this);
		blackboardLayout.setOnClickListener(this);

		answerCheckBox = contentView.findViewById(R.id.cb_tools_datiqi);
		turntableCheckBox = contentView.findViewById(R.id.cb_tools_zhuanpan);
		timerCheckBox = contentView.findViewById(R.id.cb_tools_jishiqi);
		grabCheckBox = contentView.findViewById(R.id.cb_tools_qiangda);
		blackboardCheckBox = contentView.findViewById(R.id.cb_tools_xiaobaiban);

		popupWindow = new ToolsWindow(context);
		popupWindow.setContentView(contentView);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// Not focusable, so the activity keeps input focus while the popup is open.
		popupWindow.setFocusable(false);
		popupWindow.setOutsideTouchable(true);

		// The grab row is hidden for room type 0 and also when its config flag is off; either
		// check alone is enough to hide it.
		if(ClassroomConfig.getInstance().getRoomType() == 0)
			grabLayout.setVisibility(View.GONE);

		if (ClassConfig.isAnswerToolEnabled() == false) {
			answerLayout.setVisibility(View.GONE);
		}
		if (ClassConfig.isTurntableToolEnabled() == false) {
			turntableLayout.setVisibility(View.GONE);
		}
		if (ClassConfig.isTimerToolEnabled() == false) {
			timerLayout.setVisibility(View.GONE);
		}
		if (ClassConfig.isGrabToolEnabled() == false) {
			grabLayout.setVisibility(View.GONE);
		}
		if (ClassConfig.isBlackboardToolEnabled() == false) {
			blackboardLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * The null check covers calls made before attachActivity, and the state check makes repeated
	 * calls no-ops. Checking also disables the box and its row, which stops that row from
	 * launching the tool again until the matching uncheck.
	 */
	public void checkAnswerTool() {
		if (answerCheckBox != null && !answerCheckBox.isChecked()) {
			answerCheckBox.setChecked(true);
			answerCheckBox.setEnabled(false);
			answerLayout.setEnabled(false);
		}
	}

	/**
	 * Reverses checkAnswerTool and re-enables the row. The other tools' check and uncheck pairs
	 * follow the same pattern.
	 */
	public void uncheckAnswerTool() {
		if (answerCheckBox != null && answerCheckBox.isChecked()) {
			answerCheckBox.setChecked(false);
			answerCheckBox.setEnabled(true);
			answerLayout.setEnabled(true);
		}
	}

	public void checkTurntableTool() {
		if (turntableCheckBox != null && !turntableCheckBox.isChecked()) {
			turntableCheckBox.setChecked(true);
			turntableCheckBox.setEnabled(false);
			turntableLayout.setEnabled(false);
		}
	}

	public void uncheckTurntableTool() {
		if (turntableCheckBox != null && turntableCheckBox.isChecked()) {
			turntableCheckBox.setChecked(false);
			turntableCheckBox.setEnabled(true);
			turntableLayout.setEnabled(true);
		}
	}

	public void checkGrabTool() {
		if (grabCheckBox != null && !grabCheckBox.isChecked()) {
			grabCheckBox.setChecked(true);
			grabCheckBox.setEnabled(false);
			grabLayout.setEnabled(false);
		}
	}

	public void uncheckGrabTool() {
		if (grabCheckBox != null && grabCheckBox.isChecked()) {
			grabCheckBox.setChecked(false);
			grabCheckBox.setEnabled(true);
			grabLayout.setEnabled(true);
		}
	}

	public void checkTimerTool() {
		if (timerCheckBox != null && !timerCheckBox.isChecked()) {
			timerCheckBox.setChecked(true);
			timerCheckBox.setEnabled(false);
			timerLayout.setEnabled(false);
		}
	}

	public void uncheckTimerTool() {
		if (timerCheckBox != null && timerCheckBox.isChecked()) {
			timerCheckBox.setChecked(false);
			timerCheckBox.setEnabled(true);
			timerLayout.setEnabled(true);
		}
	}

	public void checkBlackboardTool() {
		if (blackboardCheckBox != null && !blackboardCheckBox.isChecked()) {
			blackboardCheckBox.setChecked(true);
			blackboardCheckBox.setEnabled(false);
			blackboardLayout.setEnabled(false);
		}
	}

	public void uncheckBlackboardTool() {
		if (blackboardCheckBox != null && blackboardCheckBox.isChecked()) {
			blackboardCheckBox.setChecked(false);
			blackboardCheckBox.setEnabled(true);
			blackboardLayout.setEnabled(true);
		}
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		NBSActionInstrumentation.onClickEventEnter(v, this);
		// Each branch marks its tool active the same way the check methods do, but without their
		// null or state guards, because the clicked views already exist.
		int i = v.getId();
		if (i == R.id.ll_tools_datiqi) {
			answerCheckBox.setChecked(true);
			answerCheckBox.setEnabled(false);
			answerLayout.setEnabled(false);
			MessageSender.getInstance().sendAnswerTool();
		} else if (i == R.id.ll_tools_zhuanpan) {
			turntableCheckBox.setChecked(true);
			turntableCheckBox.setEnabled(false);
			turntableLayout.setEnabled(false);
			// The turntable is opened through ToolsManager, while each of the other tools is
			// announced with a MessageSender call.
			ToolsManager.getInstance().showTurntable(true, true);
		} else if (i == R.id.ll_tools_jishiqi) {
			timerCheckBox.setChecked(true);
			timerCheckBox.setEnabled(false);
			timerLayout.setEnabled(false);
			MessageSender.getInstance().sendTimerTool();
		} else if (i == R.id.ll_tools_qiangda) {
			grabCheckBox.setChecked(true);
			grabCheckBox.setEnabled(false);
			grabLayout.setEnabled(false);
			MessageSender.getInstance().sendGrabTool();
		} else if (i == R.id.ll_tools_xiaobaiban) {
			blackboardCheckBox.setChecked(true);
			blackboardCheckBox.setEnabled(false);
			blackboardLayout.setEnabled(false);
			MessageSender.getInstance().sendBlackboardTool();
		}
		// Every click, including one with an unmatched id, closes the popup before the tracking
		// calls run.
		dismiss();
		NBSActionInstrumentation.onClickEventExit();
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	public void showAt(View anchor) {
		// Rebuilds the views when no window exists yet; this still needs a context set by
		// attachActivity.
		if (popupWindow == null)
			initView();

		// Unspecified specs give the popup's natural width, which is used below both to place the
		// arrow and to center the window.
		contentView.measure(0, 0);

		int anchorXY[] = new int[2];
		anchor.getLocationInWindow(anchorXY);

		// The arrow's parent must be a RelativeLayout, otherwise this cast throws.
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.arrowView.getLayoutParams();
		// x1 is the anchor's horizontal center in window coordinates.
		int x1 = anchorXY[0] + anchor.getWidth() / 2;
		// Near the right screen edge the arrow is shifted instead of centered
		if (ScreenScale.getScreenWidth() - x1 < contentView.getMeasuredWidth() / 2){
			// leftMargin is measured from a popup whose left edge sits at screen width minus popup
			// width. With a screen of 1000, a popup of 400, and an anchor at 900 with width 80, x1
			// = 940 and 60 < 200, so x = 1120 and leftMargin = 320.
			int x = anchorXY[0] + contentView.getMeasuredWidth() / 2 + anchor.getWidth() / 4;
			int leftMargin = x - (ScreenScale.getScreenWidth() - contentView.getMeasuredWidth() + contentView.getMeasuredWidth() / 2);
			layoutParams.setMargins(leftMargin, 0, 0, 0);
		} else {
			// In every other case the arrow is centered, matching the centered window placement
			// from offsetX.
			layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		}
		arrowView.setLayoutParams(layoutParams);

		// Centers the popup under the anchor; an anchor width of 80 and a popup width of 400 give
		// offsetX = -160.
		int offsetX = anchor.getWidth() / 2 - (contentView.getMeasuredWidth() / 2);

		if (popupWindow != null) {
			popupWindow.showAsDropDown(anchor, offsetX, 0, Gravity.BOTTOM);
		}
	}

	public void dismiss() {
		// Only a showing window is dismissed, so repeated calls, or calls before showAt, do
		// nothing.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

}
