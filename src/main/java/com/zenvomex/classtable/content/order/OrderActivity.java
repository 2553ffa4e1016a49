/*
 * Shows the user's orders as a paged list with pull-to-refresh, loading the next page while
 * scrolling and opening a payment dialog for cards whose order status is 1. Requests go out
 * through loadData with the current pageIndex. onOrderLoaded turns each page into cards, keeps one
 * footer item at the end of dataList and advances the page. refreshList hands that same dataList
 * to an adapter it builds on first use. A one-second Timer redraws countdowns for visible cards on
 * the main thread, and because the footer's type gates loadData, onRefresh resets it before
 * reloading page 1.
 */
package com.zenvomex.classtable.content.order;

import android.app.Dialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.zenvomex.classtable.R;
import com.zenvomex.classtable.R2;
import com.zenvomex.classtable.api.ClassApi;
import com.zenvomex.classtable.content.fbean.FBeanFootLoading;
import com.zenvomex.classtable.content.order.bean.OrderDetail;
import com.zenvomex.classtable.content.order.bean.OrderList;
import com.zenvomex.classtable.content.order.fbean.FBeanOrderCard;
import com.zenvomex.classtable.content.order.fbean.FBeanSonOrderCard;
import com.zenvomex.corelib.RooLoadBuilder;
import com.zenvomex.corelib.RooRefreshBuilder;
import com.zenvomex.corelib.RooTitleBuilder;
import com.zenvomex.corelib.net.ServiceFactory;
import com.zenvomex.corelib.net.request.ApiObserver;
import com.zenvomex.corelib.util.StringUtils2;
import com.zenvomex.corelib.view.freedom.freedom.FreedomAdapter;
import com.zenvomex.corelib.view.freedom.freedom.FreedomItem;
import com.zenvomex.corelib.view.freedom.freedom.ItemClickListener;
import com.zenvomex.corelib.view.freedom.freedom.ViewHolderManager;
import com.zenvomex.corelib.view.freedom.smartrefresh.SmartRefreshLayout;
import com.zenvomex.corelib.view.freedom.smartrefresh.api.RefreshLayoutController;
import com.zenvomex.rcmpt.base.BaseActivity;
import com.zenvomex.rcmpt.base.UserSession;
import com.zenvomex.rcmpt.net.ResponseTransformer;
import com.missmess.messui.BuilderKit;
import com.missmess.messui.builtin.SystemUIBuilderRaw;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

@NBSInstrumented
public class OrderActivity extends BaseActivity implements ItemClickListener {

    /**
     * Filled by OrderActivity_ViewBinding from the ids named here; its unbind sets both back to
     * null.
     */
    @BindView(R2.id.refreshLayout)
    SmartRefreshLayout         refreshLayout;
    @BindView(R2.id.rv_list)
    RecyclerView               rv_list;
    /**
     * Created on the first loadData call and reused for every later page.
     */
    private ClassApi api;

    private FreedomAdapter     adapter;
    /**
     * The same list object the adapter was built with, so it is cleared and appended in place
     * rather than replaced; it holds order cards and at most one trailing footer item.
     */
    private List<FreedomItem>  dataList;
    /**
     * Next page to request, starting at 1; it goes up only after a full page of 20 and is reset by
     * onRefresh.
     */
    private int                pageIndex = 1;
    /**
     * Single footer item reused across pages; its type doubles as the load state that loadData
     * checks, and clicks on it come back through onItemClick as a retry.
     */
    private FBeanFootLoading   footLoading;
    /**
     * Cancelled in onDestroy to stop ticks after the page is gone.
     */
    private Timer               timer;
    /**
     * Null until the first refreshList call builds the adapter, which is why the scroll listener
     * and the timer return early before that.
     */
    private LinearLayoutManager layoutManager;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_order;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The refresh listener is set before autoRefresh is called so the refresh it starts is
        // handled, and the timer may start before any data arrives because each tick returns early
        // while the list is empty.
        initRefresh();
        addScrollListener();
        startAutoTimer();
    }

    private void addScrollListener() {
        rv_list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Nothing to preload before the first page has arrived and the adapter exists.
                if (StringUtils2.isEmpty(dataList) || layoutManager == null) {
                    return;
                }

                // 还剩x个item就预加载
                if (dataList.size() == 1 && dataList.get(0) instanceof FBeanFootLoading) {
                    /* do nothing */
                } else {
                    // The last partly visible position, so preloading starts a little earlier.
                    int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                    // With 20 cards plus the footer the adapter counts 21 items, so loading starts
                    // once position 17 or later is visible; later scroll events call loadData
                    // again, and its footer check drops them while a page is loading or after the
                    // last page.
                    if (lastVisiblePosition >= layoutManager.getItemCount() - 4) {
                        loadData();
                    }
                }
            }
        });
    }

    private void initRefresh() {
        refreshLayout.setOnRefreshListener(this::onRefresh);
        autoRefresh();
    }

    /****************************************** 数据加载 ****************************************/

    @Override
    public void loadData() {
        // The state check applies only once the footer exists; from then on one request runs at a
        // time and nothing is sent after the last page.
        if (footLoading != null) {
            if (footLoading.getType() == FBeanFootLoading.TYPE_LOAD_ING || footLoading.getType() == FBeanFootLoading.TYPE_ALL_SUCCEED) {
                return;
            }
            // Marked as loading before the request goes out so a second call, such as the next
            // scroll event, returns at the check above.
            footLoading.setType(FBeanFootLoading.TYPE_LOAD_ING);
        }
        // 请求接口
        if (api == null) {
            api = ServiceFactory.getService(ClassApi.class);
        }
        // Page size 20 here must match the full-page check in onOrderLoaded, which decides whether
        // another page exists.
        sendRequest(api.getOrderList(UserSession.getUid(), pageIndex, 20)
                .compose(ResponseTransformer.responseTransformer())
                .subscribeWith(new ApiObserver<OrderList>() {

                    @Override
                    public void onResult(@Nullable OrderList bean) {
                        if (bean != null) {
                            onOrderLoaded(bean);
                        } else {
                            // A null body is handled like a failure, so the footer offers a retry.
                            showLoadError(null);
                        }
                    }

                    @Override
                    public void showError(String code, String msg) {
                        showLoadError(msg);
                    }

                    @Override
                    public void hideLoading() {
                        super.hideLoading();
                        // Closes the pull-to-refresh header when the request's loading state ends.
                        finishRefresh();
                    }
                }));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private void startAutoTimer() {
        // The first tick runs at once, then one every 1000 ms; the Timer's own thread only posts
        // work.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The tick reads the list and layout that the main thread changes, so it runs there.
                runOnUiThread(() -> {
                    if (StringUtils2.isEmpty(dataList) || layoutManager == null) {
                        return;
                    }
                    // Only visible rows are updated; when nothing is laid out,
                    // findFirstVisibleItemPosition returns -1 and the bounds check below ends the
                    // loop at once.
                    int firstPosition = layoutManager.findFirstVisibleItemPosition();
                    int lastPosition  = layoutManager.findLastVisibleItemPosition();
                    long now          = System.currentTimeMillis();
                    int tmp           = firstPosition;
                    while (tmp <= lastPosition) {
                        // Stops when the visible range does not match dataList, so a list that was
                        // just cleared is never indexed out of range.
                        if (tmp < 0 || tmp >= dataList.size()) {
                            break;
                        }
                        // Footer items fail both checks and are skipped.
                        if (dataList.get(tmp) instanceof FBeanOrderCard) {
                            refreshCountdown(now, (FBeanOrderCard) dataList.get(tmp));
                        } else if (dataList.get(tmp) instanceof FBeanSonOrderCard) {
                            refreshCountdown(now, (FBeanSonOrderCard) dataList.get(tmp));
                        }
                        tmp += 1;
                    }
                });
            }
        }, 0, 1000);
    }

    /**
     * Remaining seconds are the value fetched from the server minus whole seconds elapsed since
     * the fetch: expireTime 900 and a fetch 65,400 ms ago give 900 - 65 = 835, and the shown value
     * never goes below 0. Only cards with status 1 and a positive expireTime count down.
     */
    private void refreshCountdown(long now, FBeanOrderCard item) {
        // 更新时间
        if (item.getBean().getStatus() != 1 || item.getBean().getExpireTime() <= 0L) {
            return;
        }
        long offset     = now - item.getBean().getGetDataTime();
        long lastSecond = item.getBean().getExpireTime() - (offset / 1000L);
        item.getBean().setExpireTimeShow(Math.max(0L, lastSecond));
        // The tick never calls notifyDataSetChanged; the card updates its own pay-time display.
        item.updatePayTime(item.getPosition());
    }

    /**
     * Same countdown as the FBeanOrderCard overload, applied to the other card type.
     */
    private void refreshCountdown(long now, FBeanSonOrderCard item) {
        // 更新时间
        if (item.getBean().getStatus() != 1 || item.getBean().getExpireTime() <= 0L) {
            return;
        }
        long offset     = now - item.getBean().getGetDataTime();
        long lastSecond = item.getBean().getExpireTime() - (offset / 1000L);
        item.getBean().setExpireTimeShow(Math.max(0L, lastSecond));
        item.updatePayTime(item.getPosition());
    }

    /**
     * Used for network errors and for a null body; a missing message falls back to a default
     * reload prompt.
     */
    private void showLoadError(String msg) {
        if (StringUtils2.isEmpty(msg)) {
            msg = "加载失败，点击重新加载";
        }
        // 设置FooterView
        addFootLoading();
        // PAGE_FAILURE lets a footer click or the next scroll call loadData again, since loadData
        // refuses only while loading or after the last page.
        footLoading.setType(FBeanFootLoading.TYPE_PAGE_FAILURE);
        footLoading.setText(msg);
        refreshList();
    }

    public void finishRefresh() {
        refreshLayout.finishRefresh();
    }

    public void refreshList() {
        // Returns while the activity is closing or before any data exists, so the adapter is only
        // built once dataList is set.
        if (isFinishing() || dataList == null || rv_list == null) {
            return;
        }
        if (adapter == null) {
            // The first call builds the adapter around dataList itself, plus the layout manager
            // that the scroll listener and timer read; later calls only notify.
            adapter = new FreedomAdapter(this, dataList);
            layoutManager = new LinearLayoutManager(this);
            rv_list.setLayoutManager(layoutManager);
            rv_list.setItemAnimator(new DefaultItemAnimator());
            rv_list.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        if (rv_list.getVisibility() == View.GONE) {
            rv_list.setVisibility(View.VISIBLE);
        }
        // A list left fully transparent is faded to opaque over 300 ms through post; the null
        // listener drops any listener left from an earlier animation.
        if (rv_list.getAlpha() == 0) {
            rv_list.post(() -> {
                if (rv_list != null && rv_list.animate() != null) {
                    rv_list.animate()
                            .alpha(1)
                            .setDuration(300)
                            .setListener(null);
                }
            });
        }
    }
    /****************************************** 数据加载 END **************************************/

    /****************************************** 刷新控制器 ****************************************/

    public void onRefresh(RefreshLayoutController controller) {
        // Called by pull-to-refresh and, with a null controller, after the pay dialog closes; the
        // controller is not used.
        pageIndex = 1;
        if (dataList == null) {
            dataList = new ArrayList<>();
        } else {
            // Cleared in place because the adapter holds this same list; notifying at once keeps
            // the RecyclerView from showing stale rows before the new page arrives.
            dataList.clear();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
        if (footLoading != null) {
            // Moving the footer out of the loading or all-loaded state is what lets loadData send
            // the page 1 request below.
            footLoading.setType(FBeanFootLoading.TYPE_PAGE_SUCCEED);
        }
        loadData();
    }

    public void autoRefresh() {
        if (refreshLayout.getVisibility() == View.GONE) {
            refreshLayout.setVisibility(View.VISIBLE);
        }
        refreshLayout.autoRefresh(300, 370, 1.5f, false);
    }
    /****************************************** 刷新控制器 END ************************************/

    /****************************************** 数据处理 ******************************************/

    private void onOrderLoaded(OrderList bean) {
        if (bean == null) {
            showLoadError(null);
        }

        if (dataList == null) {
            dataList = new ArrayList<>();
        }

        // An empty page ends paging: the footer switches to all-loaded, and on page 1 its text
        // says there are no orders; on later pages the footer keeps its earlier text.
        if (StringUtils2.isEmpty(bean.getList())) {
            addFootLoading();
            footLoading.setType(FBeanFootLoading.TYPE_ALL_SUCCEED);
            if (pageIndex == 1) {
                footLoading.setText("您当前没有订单");
            }
            refreshLayout.setEnableOverScrollDrag(true);
            refreshList();
            return;
        }
        // 把load more删掉
        if (!StringUtils2.isEmpty(dataList)) {
            // The old footer is taken off so new cards go before it; addFootLoading puts it back
            // at the end.
            if (dataList.get(dataList.size() - 1) instanceof FBeanFootLoading) {
                dataList.remove(dataList.size() - 1);
            }
        }

        long now = System.currentTimeMillis();
        for (OrderDetail order : bean.getList()) {
            FreedomItem item = null;
            // Each order records the fetch time and starts its shown countdown at expireTime, the
            // two values refreshCountdown later measures against.
            order.setGetDataTime(now);
            order.setExpireTimeShow(order.getExpireTime());
            // Only order types 4 and 9 become cards and any other type is dropped, so a page can
            // add fewer than 20 cards and still count as full below.
            switch (order.getOrderType()) {
                case 4:
                    item = new FBeanOrderCard(order);
                    break;
                case 9:
                    item = new FBeanSonOrderCard(order);
                    break;
            }
            if (item != null) {
                dataList.add(item);
            }
        }

        // 设置FooterView
        addFootLoading();
        // Exactly 20 orders means more may follow: page 1 with 20 orders moves pageIndex to 2,
        // while 7 orders end paging. When the total is a multiple of 20, the next request returns
        // an empty list and paging ends there.
        if (bean.getList().size() == 20) {
            footLoading.setType(FBeanFootLoading.TYPE_PAGE_SUCCEED);
            pageIndex++;
        } else {
            footLoading.setType(FBeanFootLoading.TYPE_ALL_SUCCEED);
            footLoading.setText("没有更多啦～");
            refreshLayout.setEnableOverScrollDrag(true);
        }
        refreshList();
    }

    private void addFootLoading() {
        // The footer is created once, with this activity as its click callback, so footer clicks
        // reach onItemClick.
        if (footLoading == null) {
            footLoading = new FBeanFootLoading();
            footLoading.setCallback(this);
        }

        if (dataList == null) {
            dataList = new ArrayList<>();
        }

        // Appends the footer only when it is not already last, so repeated calls keep a single
        // footer at the end.
        if (dataList.size() == 0 ||
                !(dataList.get(dataList.size() - 1) instanceof FBeanFootLoading)) {
            dataList.add(footLoading);
        }
    }

    @Override
    public void buildLayout(BuilderKit<RooTitleBuilder, RooLoadBuilder, RooRefreshBuilder, SystemUIBuilderRaw> kit) {
        // White status bar and a white title bar titled "My Orders"; the page name is passed to
        // setPageName.
        int colorWhite = getResources().getColor(R.color.white);
        kit.sb.enable()
                .statusBarColor(colorWhite);
        kit.tb.enable()
                .title("我的订单")
                .bgColor(colorWhite);
        setPageName("我的订单页");
    }
    /****************************************** 数据处理 END **************************************/

    /****************************************** 交互处理 ******************************************/

    @Override
    public void onItemClick(View view, int position, ViewHolderManager.ViewHolder holder) {
        // position indexes dataList directly, which matches the adapter because both use the same
        // list.
        FreedomItem item = dataList.get(position);
        if (item instanceof FBeanFootLoading) {
            // Footer clicks retry the load; loadData itself ignores them while loading or after
            // the last page.
            onFootClick(view);
        } else if (item instanceof FBeanOrderCard || item instanceof FBeanSonOrderCard) {
            onOrderCardClick(view, position);
        }
    }

    private void onFootClick(View view) {
        loadData();
    }

    private void onOrderCardClick(View view, int position) {
        OrderDetail item = null;
        if (dataList.get(position) instanceof FBeanOrderCard) {
            item = ((FBeanOrderCard) dataList.get(position)).getBean();
        } else if (dataList.get(position) instanceof FBeanSonOrderCard) {
            item = ((FBeanSonOrderCard) dataList.get(position)).getBean();
        }
        // Only orders with status 1 open the pay dialog; clicks on other cards do nothing.
        if (item != null && item.getStatus() == 1) {
            new OrderPayDialog(OrderActivity.this, item.getOrderNo(), new OrderPayDialog.PayCallback() {
                @Override
                public void onClosed(Dialog dialog) {
                    // OrderPayDialog calls this after a successful payment, and the list reloads
                    // from page 1.
                    onRefresh(null);
                }

                @Override
                public void onResult(String code, String msg) {
                    // do nothing
                }
            }).show();
        }
    }
    /****************************************** 交互处理 END **************************************/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing hooks wrap each lifecycle call; tracing starts before super.onCreate so the
        // creation work falls inside it.
        NBSTraceEngine.startTracing(OrderActivity.class.getName());
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, OrderActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(OrderActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(OrderActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(OrderActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(OrderActivity.class.getName());
        super.onStop();
    }
}
