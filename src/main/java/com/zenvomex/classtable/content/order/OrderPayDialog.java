/*
 * A bottom-sheet dialog that fetches the pay groups for one order number and starts payment when
 * the user taps an option. The constructor inflates the view and sends the request at once.
 * onPayListLoaded turns the groups into FBeanPayMode rows in payItems, and refreshAdapter shows
 * them. A tap passes the row's loans number to PaymentHelper.requestPay. On success the dialog
 * dismisses and calls the PayCallback's onClosed; on failure it shows a toast, calls onResult and
 * stays open, while a failed load shows a toast and dismisses.
 */
package com.zenvomex.classtable.content.order;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvomex.classtable.R;
import com.zenvomex.classtable.api.ClassApi;
import com.zenvomex.classtable.content.order.bean.PayGroupResult;
import com.zenvomex.classtable.content.order.bean.PayPlan;
import com.zenvomex.classtable.content.order.fbean.FBeanPayMode;
import com.zenvomex.corelib.net.ServiceFactory;
import com.zenvomex.corelib.net.request.ApiObserver;
import com.zenvomex.corelib.util.StringUtils2;
import com.zenvomex.corelib.util.ToastUtils2;
import com.zenvomex.corelib.view.freedom.freedom.FreedomAdapter;
import com.zenvomex.corelib.view.freedom.freedom.FreedomItem;
import com.zenvomex.corelib.view.freedom.freedom.ItemClickListener;
import com.zenvomex.corelib.view.freedom.freedom.ViewHolderManager;
import com.zenvomex.rcmpt.net.ResponseTransformer;
import com.zenvomex.rcmpt.pay.PaymentHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

public class OrderPayDialog extends Dialog implements ItemClickListener {

    private   Activity     activity;
    private   String       orderNo;
    private   PayCallback  callback;
    public    FreedomAdapter adapter;
    public    List<FreedomItem> payItems;
    private   RecyclerView    recyclerView;

    /**
     * The request starts from the constructor, so creating the dialog already sends it; the caller
     * still has to call show().
     */
    public OrderPayDialog(@NonNull Activity context, String orderNo, PayCallback callback) {
        super(context, R.style.BottomDialog);
        this.activity = context;
        this.orderNo = orderNo;
        this.callback = callback;
        initView();
        initData();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View           view     = inflater.inflate(R.layout.dialog_order_pay, null);
        addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        recyclerView = view.findViewById(R.id.rv_list);
        setContentView(view);

        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Stretches the content to the full screen width.
        layoutParams.width = getContext().getResources().getDisplayMetrics().widthPixels;
        view.setLayoutParams(layoutParams);
        // Tapping the root view closes the dialog and reports the click to the analytics helper.
        view.setOnClickListener(v -> {
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    private void initData() {
        requestPayModes();
    }

    /**
     * Caller hooks: onClosed runs after a successful payment and onResult after a failed one.
     */
    public static abstract class PayCallback {

        public abstract void onResult(String code, String msg);
        public abstract void onClosed(Dialog dialog);
    }

    /**
     * 获取支付方式
     */
    @SuppressLint("CheckResult")
    private void requestPayModes() {
        // The request is not stored; onPayListLoaded and refreshAdapter check activity.isFinishing
        // before touching views.
        ServiceFactory.getService(ClassApi.class)
                .getPayGroups(orderNo)
                .compose(ResponseTransformer.responseTransformer())
                .subscribeWith(new ApiObserver<PayGroupResult>() {
                    @Override
                    public void onResult(@Nullable PayGroupResult bean) {
                        if (bean != null) {
                            onPayListLoaded(bean);
                        } else {
                            OrderPayDialog.this.showError(null);
                        }
                    }

                    @Override
                    public void showError(String code, String msg) {
                        OrderPayDialog.this.showError(msg);
                    }
                });
    }

    public void refreshAdapter() {
        // Skips when the host activity is closing or nothing has loaded yet.
        if (activity.isFinishing() || payItems == null || recyclerView == null) {
            return;
        }
        // The first call builds the adapter around payItems; later calls only notify it.
        if (adapter == null) {
            adapter = new FreedomAdapter(getContext(), payItems);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        if (recyclerView.getVisibility() == View.GONE) {
            recyclerView.setVisibility(View.VISIBLE);
        }
        if (recyclerView.getAlpha() == 0) {
            recyclerView.post(() -> {
                if (recyclerView != null && recyclerView.animate() != null) {
                    recyclerView.animate()
                            .alpha(1)
                            .setDuration(300)
                            .setListener(null);
                }
            });
        }
    }
    /**
     * 绑定视图
     */
    private void onPayListLoaded(PayGroupResult bean) {
        FreedomItem item;

        if (activity.isFinishing()) {
            return;
        }
        // An empty pay list counts as an error: a toast, then the dialog closes.
        if (StringUtils2.isEmpty(bean.getPayList())) {
            showError(null);
            return;
        }

        payItems = new ArrayList<>();
        for (PayGroupResult.PayGroup group : bean.getPayList()) {
            // Group type 2 becomes a header row plus one row per plan, and type 1 becomes a single
            // row; type 2 groups without plans and every other type are skipped.
            switch (group.getType()) {
                case 2:
                    if (StringUtils2.isEmpty(group.getList())) {
                        continue;
                    }
                    // The header gets no click callback, unlike its plan rows.
                    item = new FBeanPayMode(R.drawable.icon_huabei, group.getType(), group.getTitle(),
                            null, 0);
                    payItems.add(item);
                    for (PayPlan plan : group.getList()) {
                        // A plan row's type is its number plus 2000, and its loans number is the
                        // plan's number: a 6-period plan at price 50 gives type 2006, the label
                        // ￥50×6期 and loans number 6.
                        FBeanPayMode     itemPlan = new FBeanPayMode(0,
                                plan.getNumber() + 2000,
                                "￥" + plan.getPrice() + "×" + plan.getNumber() + "期",
                                "免手续费",
                                plan.getNumber());
                        itemPlan.setCallback(this);
                        payItems.add(itemPlan);
                    }
                    break;
                case 1:
                    // The type 1 row is clickable and carries loans number 0.
                    item = new FBeanPayMode(R.drawable.icon_zhifubao, group.getType(), group.getTitle(),
                            null, 0);
                    item.setCallback(this);
                    payItems.add(item);
                    break;
                default:
                    break;
            }
        }

        refreshAdapter();
    }

    /**
     * 没网络或者数据异常，页面全局提示错误
     */
    private void showError(String msg) {
        // Every load error, with or without a message, ends in a toast and dismissal.
        if (StringUtils2.isEmpty(msg)) {
            msg = "获取支付方式失败";
        }
        ToastUtils2.show(getContext(), msg);
        dismiss();
    }

    @Override
    public void onItemClick(View view, int position, ViewHolderManager.ViewHolder holder) {
        // Every row onPayListLoaded adds is an FBeanPayMode, so the cast holds for any position in
        // payItems.
        FBeanPayMode item = (FBeanPayMode) payItems.get(position);
        // 请求支付，拿支付数据
        PaymentHelper.requestPay(activity,
                orderNo,
                item.getLoansNumber(),
                new PaymentHelper.PaymentCallback() {
                    @Override
                    public void onFinish() {

                    }

                    // Success closes the dialog before calling onClosed, and OrderActivity
                    // responds to onClosed by reloading its list.
                    @Override
                    public void onSuccess() {
                        ToastUtils2.show(activity, "支付成功");
                        dismiss();
                        if (callback != null) {
                            callback.onClosed(OrderPayDialog.this);
                        }
                    }

                    // Failure leaves the dialog open and passes the code and message to onResult,
                    // using a default message when none is given.
                    @Override
                    public void onError(String error, String code) {
                        // 支付失败
                        if (StringUtils2.isEmpty(error)) {
                            error = "支付失败";
                        }
                        ToastUtils2.show(activity, error);
                        if (callback != null) {
                            callback.onResult(code, error);
                        }
                    }
                });
    }
}
