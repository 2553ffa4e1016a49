/*
 * Full-screen dialog that shows debug switches and actions in a two-column RecyclerView grid. The
 * constructor styles the window and then calls initView and initItems. initItems ends with
 * refreshAdapter, which does nothing while recyclerView is null, so initView must come first. Each
 * row is a FreedomItem whose getSpanSize(2) chooses whether it fills one column or both. Button
 * rows get this dialog as their ItemClickListener, and onItemClick passes their clicks on to the
 * GestureMenu.MenuCallback.
 */
package com.zenvomex.corelib.config;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvomex.corelib.R;
import com.zenvomex.corelib.util.DensityUtil;
import com.zenvomex.corelib.util.StringUtils2;
import com.zenvomex.corelib.utils.proutil.fbean.FBeanProUtilBtn;
import com.zenvomex.corelib.utils.proutil.fbean.FBeanProUtilCheck;
import com.zenvomex.corelib.utils.proutil.fbean.FBeanProUtilEnv;
import com.zenvomex.corelib.utils.proutil.fbean.FBeanProUtilInfo;
import com.zenvomex.corelib.utils.proutil.fbean.FBeanProUtilOffline;
import com.zenvomex.corelib.utils.proutil.fbean.FBeanProUtilSocketPing;
import com.zenvomex.corelib.utils.proutil.fbean.FBeanProUtilStartTime;
import com.zenvomex.corelib.view.freedom.freedom.FreedomAdapter;
import com.zenvomex.corelib.view.freedom.freedom.ViewHolderManager;
import com.zenvomex.corelib.view.freedom.freedom.FreedomItem;
import com.zenvomex.corelib.view.freedom.freedom.ItemClickListener;
import com.google.android.material.appbar.AppBarLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

public class DebugPanelDialog extends Dialog implements ItemClickListener {
    private RecyclerView recyclerView;
    private Context context;
    /**
     * Created by the first refreshAdapter call that finds both items and recyclerView set; later
     * calls only notify it.
     */
    public FreedomAdapter adapter;
    /**
     * The same list backs the adapter and the span lookup, so after a change to it, call
     * refreshAdapter.
     */
    public List<FreedomItem> items;
    /**
     * May be null; when it is, the two button rows are not added and onItemClick calls nothing.
     */
    private GestureMenu.MenuCallback listener;
    /**
     * Passed only to the environment-switch row.
     */
    private GestureMenu.SwipeListener envListener;

    public DebugPanelDialog(@NonNull Context context, GestureMenu.MenuCallback listener, GestureMenu.SwipeListener envListener) {
        super(context);
        this.context = context;
        this.listener = listener;
        this.envListener = envListener;
        // The window matches its parent and is given the full display size as a minimum, with a
        // transparent decor so only the inflated layout shows.
        Window window = getWindow();
        window.setWindowAnimations(R.style.dialogProUtilAnim);
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        window.getDecorView().setMinimumWidth(getContext().getResources().getDisplayMetrics().widthPixels);
        window.getDecorView().setMinimumHeight(getContext().getResources().getDisplayMetrics().heightPixels);
        window.getDecorView().setBackgroundColor(Color.TRANSPARENT);
        // These immersive flags hide the status and navigation bars while the dialog is up.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        // Order matters: recyclerView must exist before initItems triggers refreshAdapter.
        initView();
        initItems();
    }

    private void initView() {
        // Inflated with no parent, so its layout params come from the addContentView call that
        // follows.
        View rootView = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_pro_util, null);
        addContentView(rootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        recyclerView = rootView.findViewById(R.id.rv_list);

        View topView = rootView.findViewById(R.id.view_top);
        int width = DensityUtil.getScreenWidth(context);
        int statusHeight = DensityUtil.getStatusBarHeight(context);
        AppBarLayout.LayoutParams layoutParams = (AppBarLayout.LayoutParams) topView.getLayoutParams();
        // The height comes from screen width minus status bar height, times 1.23 and truncated;
        // for example, width 1080 and status bar 72 give 1.23 × 1008 = 1239.84, so 1239 px.
        layoutParams.height = (int) (1.23f * (width - statusHeight));

        topView.setLayoutParams(layoutParams);


        // Tapping the top area closes the dialog, and the click is then reported to the Sensors
        // Data tracker.
        rootView.findViewById(R.id.view_top).setOnClickListener(v -> {
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        setContentView(rootView);
    }


    private void initItems() {
        // Builds the list only if it does not exist yet; rows are then appended, so every call
        // adds another full set.
        if (items == null) {
            items = new ArrayList<>();
        }
        items.add(new FBeanProUtilStartTime(new ProUtilItem("AI课进入时间", "进入时间为0，则需要选卡片，此处最大支持2小时")));
        items.add(new FBeanProUtilOffline(new ProUtilItem("离线加载", "")));
        items.add(new FBeanProUtilCheck(new ProUtilItem(3, "白板SDK", "使用", "不使用")));
        items.add(new FBeanProUtilCheck(new ProUtilItem(7, "课堂刷新", "开启", "关闭")));
        items.add(new FBeanProUtilCheck(new ProUtilItem(4, "开口引导", "显示", "不显示")));
        items.add(new FBeanProUtilCheck(new ProUtilItem(5, "音量采集上报", "上报", "不上报")));
        items.add(new FBeanProUtilCheck(new ProUtilItem(6, "回顾通行证", "使用", "不使用")));
        items.add(new FBeanProUtilEnv(new ProUtilItem("切换环境", ""), envListener));
        items.add(new FBeanProUtilCheck(new ProUtilItem(2, "即构推流", "推流", "不推流")));
        items.add(new FBeanProUtilCheck(new ProUtilItem(10, "AI课显示进度条", "显示", "不显示")));
        items.add(new FBeanProUtilCheck(new ProUtilItem(11, "强制下载 zip 包", "强制下载 zip", "强制【不】下载 zip")));
        items.add(new FBeanProUtilCheck(new ProUtilItem(12, "AI课堂即构音频是否上报", "上报", "不上报")));
        items.add(new FBeanProUtilCheck(new ProUtilItem(13, "是否上报开口信息", "上报", "不上报")));
        items.add(new FBeanProUtilCheck(new ProUtilItem(14, "是否打印智能功能日志", "打印", "不打印")));
        items.add(new FBeanProUtilCheck(new ProUtilItem(15, "是否启用人脸识别", "启用", "不启用")));
        items.add(new FBeanProUtilCheck(new ProUtilItem(16, "是否强行重传人脸识别信令", "强行", "强行不重传")));
        items.add(new FBeanProUtilCheck(new ProUtilItem(9, "显示Log吐司", "显示", "不显示")));
        items.add(new FBeanProUtilCheck(new ProUtilItem(8, "Socket状态显示", "显示", "不显示")));
        items.add(new FBeanProUtilSocketPing(new ProUtilItem("Socket心跳频率", "")));
        items.add(new FBeanProUtilInfo());
        // Button rows are added only when a listener exists, since their clicks have nowhere else
        // to go.
        if (listener != null) {
            // The first ProUtilBtnBean argument is the type that onItemClick switches on: 1 calls
            // onSelect, 2 calls onOpen.
            items.add(new FBeanProUtilBtn(this, new ProUtilBtnBean(1, "X5", "启动X5调试")));
            items.add(new FBeanProUtilBtn(this, new ProUtilBtnBean(2, "File", "文件管理器")));
        }
        refreshAdapter();
    }

    public void refreshAdapter() {
        // Does nothing until both the list and the view exist.
        if (items != null && recyclerView != null) {
            if (adapter == null) {
                adapter = new FreedomAdapter(context, items);
                // Two-column grid: a row whose getSpanSize(2) returns 2 fills the whole width, and
                // one that returns 1 takes half.
                GridLayoutManager manager = new GridLayoutManager(context, 2);
                manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        // A position past the end of the list falls back to one column instead of
                        // throwing.
                        if (position >= items.size()) {
                            return 1;
                        }
                        return items.get(position).getSpanSize(2);
                    }
                });
                recyclerView.setLayoutManager(manager);
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                recyclerView.setAdapter(adapter);
            } else {
                // Rebinds every row, so changes made to items become visible.
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onItemClick(View itemView, int position, ViewHolderManager.ViewHolder holder) {
        // Returns early when StringUtils2.isEmpty reports the list as empty.
        if (StringUtils2.isEmpty(items)) {
            return;
        }
        // The position indexes items directly, which works because the adapter was built on this
        // same list.
        FreedomItem item = items.get(position);
        // Only button rows react; other rows, and button types other than 1 and 2, are ignored
        // here.
        if (item instanceof FBeanProUtilBtn) {
            int type = ((FBeanProUtilBtn) item).getBean().getType();
            switch (type) {
                case 1:
                    //X5调试
                    if (listener != null) {
                        listener.onSelect();
                    }
                    break;
                case 2:
                    // 文件管理器
                    if (listener != null) {
                        listener.onOpen();
                    }
                    break;
            }
        }
    }
}
