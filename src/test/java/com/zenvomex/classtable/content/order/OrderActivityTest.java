package com.zenvomex.classtable.content.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.zenvomex.classtable.R;
import com.zenvomex.classtable.content.fbean.FBeanFootLoading;
import com.zenvomex.classtable.content.main.MainActivity;
import com.zenvomex.classtable.content.main.MineFragment;
import com.zenvomex.classtable.content.order.fbean.FBeanOrderCard;
import com.zenvomex.classtable.content.order.fbean.FBeanPayMode;
import com.zenvomex.classtable.content.order.fbean.FBeanSonOrderCard;
import com.zenvomex.rooclassai.AppHarness;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.ApiServer;

/** The me tab's order screen and paying an order, with the seeded parent against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class OrderActivityTest {

    private static final String UNPAID = "订单号：O2024050001";

    private OrderActivity order;

    @Rule
    public final AppHarness.LoggedIn server = new AppHarness.LoggedIn();

    /** 20 a page; the unpaid order counts down each second and shows its expired state at zero; next page; refresh. */
    @Test
    public void listCountsDownPagesAndRefreshes() throws Exception {
        open(5);
        assertEquals(21, order.rv_list.getAdapter().getItemCount());
        assertTrue(rows().get(0).startsWith(UNPAID + "|待支付|【秋季班】三年级数学秋季长期班|支付剩余时间：00:00:0"));

        // the time left goes down a second at a time (a slow test thread may miss a tick), then the cancelled
        // state without the pay button
        List<String> seen = new ArrayList<>();
        for (int i = 0; i < 80 && !rows().get(0).contains("已取消"); i++) {
            String left = rows().get(0).replaceAll(".*支付剩余时间：", "");
            if (seen.isEmpty() || !seen.get(seen.size() - 1).equals(left)) seen.add(left);
            Thread.sleep(100);
            AppHarness.run(50);
        }
        assertTrue(seen.toString(), seen.size() >= 2);
        for (int i = 1; i < seen.size(); i++) assertTrue(seen.toString(), seconds(seen.get(i)) < seconds(seen.get(i - 1)));
        assertEquals(UNPAID + "|已取消|【秋季班】三年级数学秋季长期班|-", rows().get(0));

        // the end of the list loads page 2 (the last order) and ends paging
        order.rv_list.scrollToPosition(20);
        until(() -> order.rv_list.getAdapter().getItemCount() == 22 && last().startsWith("foot:没有更多啦"));
        order.rv_list.scrollToPosition(21);
        AppHarness.run(100);
        List<String> rows = rows();
        assertEquals("订单号：O2024020003|已失效|【寒假班】一年级语文寒假班|-", rows.get(rows.size() - 2));
        assertEquals("foot:没有更多啦～", last());
        // the joint order above it shows its two sub-orders
        order.rv_list.scrollToPosition(19);
        AppHarness.run(100);
        assertEquals("sub-orders:2|2280.00", rows().get(0));

        // pull to refresh starts again from page 1, where the server now has the order run out
        assertTrue(order.refreshLayout.autoRefresh());
        until(() -> order.rv_list.getAdapter().getItemCount() == 21);
        order.rv_list.scrollToPosition(0);
        AppHarness.run(100);
        assertEquals(UNPAID + "|已失效|【秋季班】三年级数学秋季长期班|-", rows().get(0));
    }

    /** An instalment plan gets its pay string from the server and PayTask, which answers unpaid: the order stays unpaid. */
    @Test
    public void payingAnInstalmentPlanEndsUnpaid() {
        open(1500);
        FBeanOrderCard.ViewHolder card = (FBeanOrderCard.ViewHolder) order.rv_list.findViewHolderForAdapterPosition(0);
        card.tv_pay.performClick();
        OrderPayDialog dialog = (OrderPayDialog) ShadowDialog.getLatestDialog();
        until(() -> dialog.adapter != null && ((RecyclerView) dialog.findViewById(R.id.rv_list)).getChildCount() == 5);
        RecyclerView modes = dialog.findViewById(R.id.rv_list);
        assertEquals(List.of("支付宝支付", "花呗分期", "￥426.67×3期", "￥213.33×6期", "￥106.67×12期"), titles(modes));

        // the instalment group's header is no choice: nothing is asked
        mode(modes, 1).rl_root.performClick();
        AppHarness.run(300);
        assertTrue(ApiServer.received("student/order/pay").isEmpty());

        mode(modes, 2).rl_root.performClick();
        until(() -> "支付失败".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        JSONObject asked = ApiServer.received("student/order/pay").get(0);
        assertEquals("O2024050001", asked.getString("orderNo"));
        assertEquals("3", asked.getString("instalNum"));
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertTrue(rows().get(0).startsWith(UNPAID + "|待支付|"));
    }

    /** Opens the order screen from the me tab, with the seeded unpaid order payable that many seconds more. */
    private void open(long secondsToPay) {
        MainActivity main = AppHarness.launch(MainActivity.class, new Intent());
        ((ViewGroup) main.findViewById(R.id.ll_tab_bar)).getChildAt(1).performClick();
        AppHarness.run(100);
        ApiServer.payWithin("O2024050001", secondsToPay);
        MineFragment.getInstance().getView().findViewById(R.id.rl_order).performClick();
        order = (OrderActivity) AppHarness.next();
        until(() -> order.rv_list.getAdapter() != null && order.rv_list.getChildCount() > 1);
    }

    /** What the rows on screen show. */
    private List<String> rows() {
        List<String> rows = new ArrayList<>();
        RecyclerView rv = order.rv_list;
        for (int i = 0; i < rv.getChildCount(); i++) {
            RecyclerView.ViewHolder h = rv.getChildViewHolder(rv.getChildAt(i));
            if (h instanceof FBeanOrderCard.ViewHolder) {
                FBeanOrderCard.ViewHolder c = (FBeanOrderCard.ViewHolder) h;
                boolean pay = c.tv_pay.getVisibility() == View.VISIBLE && c.tv_pay_time.getVisibility() == View.VISIBLE;
                rows.add(c.tv_order_id.getText() + "|" + c.tv_order_state.getText() + "|" + c.tv_order_name.getText() + "|" + (pay ? c.tv_pay_time.getText() : "-"));
            } else if (h instanceof FBeanSonOrderCard.ViewHolder) {
                FBeanSonOrderCard.ViewHolder c = (FBeanSonOrderCard.ViewHolder) h;
                rows.add("sub-orders:" + c.ll_son_order.getChildCount() + "|" + c.tv_price.getText());
            } else {
                rows.add("foot:" + ((FBeanFootLoading.FootLoadingHolder) h).tv_foot_loading.getText());
            }
        }
        return rows;
    }

    private String last() {
        List<String> rows = rows();
        return rows.get(rows.size() - 1);
    }

    private static long seconds(String hms) {
        String[] p = hms.split(":");
        return Long.parseLong(p[0]) * 3600 + Long.parseLong(p[1]) * 60 + Long.parseLong(p[2]);
    }

    private static FBeanPayMode.ViewHolder mode(RecyclerView modes, int i) {
        return (FBeanPayMode.ViewHolder) modes.findViewHolderForAdapterPosition(i);
    }

    private static List<String> titles(RecyclerView modes) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < modes.getChildCount(); i++) titles.add(mode(modes, i).tv_title.getText().toString());
        return titles;
    }

    private static void until(BooleanSupplier done) {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) AppHarness.run(50);
    }
}
