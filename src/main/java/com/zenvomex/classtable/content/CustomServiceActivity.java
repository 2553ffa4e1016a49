/*
 * Shows a customer-service page with a transparent title bar and a phone number. initView fetches
 * the contact through ClassApi. A non-null result fills the phone and service-time text views and
 * shows the phone section. A null result or a request error shows a toast and hides that section.
 * Tapping the phone text opens the dialer with whatever number the view shows at that moment. The
 * lifecycle overrides bracket each super call with performance-monitoring calls under this class's
 * name.
 */
package com.zenvomex.classtable.content;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zenvomex.classtable.R;
import com.zenvomex.classtable.api.ClassApi;
import com.zenvomex.classtable.content.order.bean.ServiceContact;
import com.zenvomex.corelib.RooLoadBuilder;
import com.zenvomex.corelib.RooRefreshBuilder;
import com.zenvomex.corelib.RooTitleBuilder;
import com.zenvomex.corelib.net.ServiceFactory;
import com.zenvomex.corelib.net.request.ApiObserver;
import com.zenvomex.corelib.util.StringUtils2;
import com.zenvomex.corelib.util.ToastUtils2;
import com.zenvomex.corelib.util.ViewUtils;
import com.zenvomex.corelib.util.statusbar.ImmersiveHelper;
import com.zenvomex.rcmpt.base.BaseActivity;
import com.zenvomex.rcmpt.net.ResponseTransformer;
import com.missmess.messui.BuilderKit;
import com.missmess.messui.builtin.SystemUIBuilderRaw;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

@NBSInstrumented
public class CustomServiceActivity extends BaseActivity {

    /**
     * Shown only after a non-null contact arrives, and hidden again by showError.
     */
    private View phoneLayout;
    private TextView phoneText;
    private TextView serviceTimeText;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_custom_service;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        ImmersiveHelper.setImmersive(this, true);

        phoneLayout = findViewById(R.id.tl_phone);
        phoneText = findViewById(R.id.tv_phone);
        serviceTimeText = findViewById(R.id.tv_service_time);

        // The listener is set before the request starts, so it is in place by the time the number
        // appears.
        phoneText.setOnClickListener(this::onPhoneClick);
        loadData();
    }

    @Override
    public void loadData() {
        // The request is passed through ResponseTransformer and delivered to an ApiObserver, which
        // reports either a result, possibly null, or an error with a code and a message.
        ServiceFactory.getService(ClassApi.class)
                .getServiceContact()
                .compose(ResponseTransformer.responseTransformer())
                .subscribeWith(new ApiObserver<ServiceContact>() {
                    @Override
                    public void onResult(@Nullable ServiceContact serviceContact) {
                        // A successful response with no body is treated the same as a failure.
                        if (serviceContact != null) {
                            // Both text views go through ViewUtils.setTextOrHide before the
                            // container holding them is made visible.
                            ViewUtils.setTextOrHide(phoneText, serviceContact.getPhone());
                            ViewUtils.setTextOrHide(serviceTimeText, serviceContact.getServiceTime());

                            phoneLayout.setVisibility(View.VISIBLE);
                        }else {
                            // The explicit qualifier is required: inside the observer, the name
                            // showError finds only its two-argument method, so a plain
                            // one-argument call would not compile. Passing null selects the
                            // default message.
                            CustomServiceActivity.this.showError(null);
                        }
                    }

                    @Override
                    public void showError(String code, String msg) {
                        // Only the server message is passed on; the error code is ignored.
                        CustomServiceActivity.this.showError(msg);
                    }
                });

    }

    @Override
    public void buildLayout(BuilderKit<RooTitleBuilder, RooLoadBuilder, RooRefreshBuilder, SystemUIBuilderRaw> builder) {
        // The title bar is enabled with a transparent background, the page title, a title colour
        // and a back icon.
        builder.tb
                .enable()
                .title("客服中心")
                .bgColor(Color.TRANSPARENT)
                .titleColor(getResources().getColor(R.color.tv_title))
                .navigateIcon(R.drawable.ic_back_brief_black);

        setPageName("客服中心页");
    }

    @SensorsDataInstrumented
    private void onPhoneClick(View view) {
        // ACTION_DIAL opens the dialer with the number filled in but does not place the call. The
        // number is read from the text view when the tap happens.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneText.getText().toString()));
        startActivity(intent);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void showError(String msg) {
        // A null or empty message is replaced with the default "获取数据失败" text.
        if (StringUtils2.isEmpty(msg)) msg = "获取数据失败";
        ToastUtils2.show(this, msg);
        // Hiding the section also removes the phone text that starts the dial intent.
        phoneLayout.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
		/*移动统计分析*/
		NBSTraceEngine.startTracing(CustomServiceActivity.class.getName());
        super.onCreate(savedInstanceState);
		/*移动统计分析*/
		NBSAppInstrumentation.activityCreateEndIns();
    }


	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		NBSActionInstrumentation.onKeyDownAction(keyCode, CustomServiceActivity.class.getName());
		return super.onKeyDown(keyCode, event);
	}

    @Override
	protected void onRestart() {
		/*移动统计分析*/
		NBSAppInstrumentation.activityRestartBeginIns(CustomServiceActivity.class.getName());
		super.onRestart();
		/*移动统计分析*/
		NBSAppInstrumentation.activityRestartEndIns();
	}

	@Override
	protected void onResume() {
		/*移动统计分析*/
		NBSAppInstrumentation.activityResumeBeginIns(CustomServiceActivity.class.getName());
		super.onResume();
		/*移动统计分析*/
		NBSAppInstrumentation.activityResumeEndIns();
	}

	@Override
	protected void onStart() {
		// Start and stop are reported to the state monitor before the super call. Unlike the other
		// hooks, onStop has no end marker.
		NBSApplicationStateMonitor.getInstance().activityStarted(CustomServiceActivity.class.getName());
		super.onStart();
		/*移动统计分析*/
		NBSAppInstrumentation.activityStartEndIns();
	}

	@Override
	protected void onStop() {
	    NBSApplicationStateMonitor.getInstance().activityStopped(CustomServiceActivity.class.getName());
		super.onStop();
	}
}
