/*
 * Binds a merged order. The card body is a vertical list of component-order rows built from
 * orderMergeData, followed by the combined total, then either the creation time or a pay button
 * with a payment countdown. The countdown flow matches the single order card: bind recomputes the
 * seconds left from the fetch time, then updatePayTime posts view changes, which are dropped if
 * the holder now shows another position. When the countdown runs out, or a non-unpaid order still
 * shows its pay time, updatePayState relabels every sub-row as cancelled. Sub-rows are inflated
 * afresh on every bind.
 */
package com.zenvomex.classtable.content.order.fbean;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvomex.classtable.R;
import com.zenvomex.classtable.content.order.bean.OrderDetail;
import com.zenvomex.classtable.content.order.bean.OrderSubItem;
import com.zenvomex.corelib.util.StringUtils2;
import com.zenvomex.corelib.util.ViewUtils;
import com.zenvomex.corelib.view.freedom.freedom.ViewHolderManager;
import com.zenvomex.corelib.view.freedom.freedom.FreedomItem;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;

/**
 * 合并订单卡片，包含子订单列表
 */
public class FBeanSonOrderCard extends FreedomItem {

    private OrderDetail bean;
    /**
     * Last bound holder; both updatePayTime and updatePayState return early while it is null.
     */
    private ViewHolder mVh;
    private int mPosition;

    public FBeanSonOrderCard(OrderDetail bean) {
        this.bean = bean;
    }

    /**
     * Inflates one sub-row with no parent and fills it from the item; the caller adds it to
     * ll_son_order. Status text is green for status 2 and red otherwise, while the price is green
     * only for status 1 and grey for the rest.
     */
    private View getSonOrderItem(Context context, OrderSubItem item) {
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View itemView = mInflater.inflate(R.layout.item_son_order_item, null);
        TextView tv_order_id = (TextView) itemView.findViewById(R.id.tv_order_id);
        TextView tv_order_state = (TextView) itemView.findViewById(R.id.tv_order_state);
        TextView tv_order_name = (TextView) itemView.findViewById(R.id.tv_order_name);
        TextView tv_class_count = (TextView) itemView.findViewById(R.id.tv_class_count);
        TextView tv_price = (TextView) itemView.findViewById(R.id.tv_price);

        ViewUtils.setTextOrHide(tv_order_id, "订单号：" + item.getOrderNoItem());
        ViewUtils.setTextOrHide(tv_order_state, item.getOrderStatusText());
        tv_order_state.setTextColor(item.getOrderStatus() == 2 ? 0xFF5AD67C : 0xFFFF2347);

        ViewUtils.setTextOrHide(tv_order_name, "【" + item.getName() + "】" + item.getSpecs());
        ViewUtils.setTextOrHide(tv_class_count, "共" + item.getLessonCoin() + "课时，价格：");
        ViewUtils.setTextOrHide(tv_price, "￥" + item.getOrderPrice());
        tv_price.setTextColor(item.getOrderStatus() == 1 ? 0xFF59D67B : 0xFF999999);
        return itemView;
    }

    /**
     * Walks every sub-row currently in ll_son_order and marks each one cancelled in red, whatever
     * that sub-order's own status is. Rows without a tv_order_state view are skipped.
     */
    private void updatePayState() {
        if (mVh == null) return;
        if (mVh.ll_son_order == null) return;
        for (int i = 0; i < mVh.ll_son_order.getChildCount(); i++) {
            View child = mVh.ll_son_order.getChildAt(i);
            if (child == null) continue;
            TextView tv_order_state = (TextView) child.findViewById(R.id.tv_order_state);
            if (tv_order_state == null) {
                continue;
            }
            tv_order_state.setText("已取消");
            tv_order_state.setTextColor(0xFFFF2347);
        }
    }

    /**
     * Same formatting as the single card. For example, 59 gives 00:00:59, 7200 gives 02:00:00, and
     * anything below 1 gives 00:00:00.
     */
    public String durationFormat(long time) {
        if (time < 1) return "00:00:00";

        long hs = (time / 3600);
        long ms = (time % 3600) / 60;
        long ss = (time % 60);

        return String.format("%02d:%02d:%02d", new Object[]{hs, ms, ss});
    }

    public OrderDetail getBean() {
        return bean;
    }

    public int getPosition() {
        return mPosition;
    }

    @Override
    public int getSpanSize(int position) {
        // Asks the base for a span size of 1 for every position.
        return super.getSpanSize(1);
    }

    @Override
    protected void initBindView(List arg0) {
        setViewHolderBindListener((context, holder, position) -> {

            ViewHolder vh = (ViewHolder) holder;

            mVh = vh;
            mPosition = position;

            // Clearing first stops a reused holder from keeping the sub-rows of its previous
            // order; without it, rows would pile up across binds.
            vh.ll_son_order.removeAllViews();
            // Sub-rows are added in list order only when StringUtils2.isEmpty reports the merge
            // list as non-empty.
            if (!StringUtils2.isEmpty(getBean().getOrderMergeData())) {
                for (OrderSubItem item : getBean().getOrderMergeData()) {
                    View view = getSonOrderItem(context, item);
                    vh.ll_son_order.addView(view);
                }
            }


            boolean isShowCreateTime = true,
                    isPay = false;
            int priceColor;//1 未支付
            // Only status 1 gets the green total, a hidden creation time and the pay controls.
            // Every other status, paid included, uses the dark total. This level has no separate
            // status colour; each sub-row colours its own status.
            switch (getBean().getStatus()) {
                case 1:
                    priceColor = 0xFF59D67B;
                    isShowCreateTime = false;
                    isPay = true;
                    break;
                default:
                    priceColor = 0xFF333333;
                    break;
            }

            vh.tv_price.setTextColor(priceColor);
            // These visibilities are reset on every bind so that a reused holder does not keep the
            // pay controls of its previous order.
            vh.tv_pay.setVisibility(isPay ? View.VISIBLE : View.GONE);
            vh.tv_pay_time.setVisibility(isPay ? View.VISIBLE : View.GONE);
            vh.tv_order_time.setVisibility(isShowCreateTime ? View.VISIBLE : View.GONE);

            // Elapsed milliseconds are divided by 1000 before subtracting. For example, expireTime
            // 600 fetched 125,999 ms ago gives 600 - 125 = 475, shown as 00:07:55. Negative
            // results clamp to 0.
            if (isPay) {
                long currentTime = System.currentTimeMillis();
                long get_time = getBean().getGetDataTime();//接口获取到数据时间
                long offset = currentTime - get_time;//上面时间到当前系统时间 多少
                getBean().setExpireTimeShow(getBean().getExpireTime() - offset / 1000);
                getBean().setExpireTimeShow(Math.max(0, getBean().getExpireTimeShow()));
                //支付订单 检查支付过期时间
                updatePayTime(mPosition);
            }

            // The yen sign after the total label takes the total's colour; the amount itself is in
            // tv_price.
            vh.tv_class_count.setText(Html.fromHtml("合计：<font color=\""
                    + (isPay ? "#59D67B" : "#333333") + "\">￥"));
            ViewUtils.setTextOrHide(vh.tv_price, getBean().getPrice());

            if (isShowCreateTime) {
                ViewUtils.setTextOrHide(vh.tv_order_time, getBean().getCreateTime());
            }

            // Pay taps go to the callback found through the context, along with this row's
            // position and holder.
            if (isPay) {
                vh.tv_pay.setOnClickListener((View view) -> {
                    getCallback(context).onItemClick(view, position, vh);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                });

            }

        });
    }

    @Override
    protected void initItemType() {

        // Registers the holder class under this class's name and uses that string as the item
        // type.
        ViewHolderManager.registerViewHolder(FBeanSonOrderCard.class.toString(), ViewHolder.class);
        setItemType(FBeanSonOrderCard.class.toString());

    }

    public void setBean(OrderDetail bean) {
        this.bean = bean;
    }

    /**
     * Reads the stored countdown without changing it, so a second call shows the same value unless
     * expireTimeShow was changed first.
     */
    public void updatePayTime(int position) {
        if (mVh == null) {
            return;
        }

        // For a status other than 1, work is posted only while the pay time is visible. That work
        // hides the pay views and marks every sub-row cancelled.
        if (getBean().getStatus() != 1) {
            if (mVh.tv_pay_time.getVisibility() != View.GONE) {
                mVh.tv_price.post(() -> {
                    // A changed holder position means the row now belongs to another item, so the
                    // posted work is dropped.
                    if (mVh.getPosition() != position)
                        return;

                    if (mVh.tv_pay_time.getVisibility() != View.GONE)
                        mVh.tv_pay_time.setVisibility(View.GONE);
                    if (mVh.tv_pay.getVisibility() != View.GONE)
                        mVh.tv_pay.setVisibility(View.GONE);
                    updatePayState();
                });
            }
            return;
        }

        // The text is built before posting, and the posted run reshows both pay views in case they
        // were hidden.
        if (getBean().getExpireTimeShow() > 0) {
            String strExpireTime = durationFormat(getBean().getExpireTimeShow());
            mVh.tv_pay_time.post(() -> {
                if (mVh.getPosition() != position)
                    return;

                mVh.tv_pay_time.setText(Html.fromHtml("支付剩余时间：<font color=\"#FE7A00\">" + strExpireTime));

                if (mVh.tv_pay_time.getVisibility() != View.VISIBLE)
                    mVh.tv_pay_time.setVisibility(View.VISIBLE);

                if (mVh.tv_pay.getVisibility() != View.VISIBLE)
                    mVh.tv_pay.setVisibility(View.VISIBLE);
            });
        } else {
            // At zero the pay views are hidden and all sub-rows show cancelled; the status field
            // and the merge data are left unchanged.
            mVh.tv_pay_time.post(() -> {
                if (mVh.getPosition() != position)
                    return;

                if (mVh.tv_pay_time.getVisibility() != View.GONE)
                    mVh.tv_pay_time.setVisibility(View.GONE);

                if (mVh.tv_pay.getVisibility() != View.GONE)
                    mVh.tv_pay.setVisibility(View.GONE);

                updatePayState();
            });
        }
    }

    /**
     * Holds the merged card's views, looked up once. Sub-rows live inside ll_son_order and are
     * rebuilt on each bind.
     */
    public static class ViewHolder extends ViewHolderManager.ViewHolder {

        public LinearLayout ll_son_order;
        public TextView tv_pay_time;
        public TextView tv_class_count;
        public TextView tv_price;
        public TextView tv_pay;
        public TextView tv_order_time;

        public ViewHolder(ViewGroup parent) {
            super(parent, R.layout.fitem_son_order_item);

            ll_son_order = (LinearLayout) itemView.findViewById(R.id.ll_son_order);
            tv_pay_time = (TextView) itemView.findViewById(R.id.tv_pay_time);
            tv_class_count = (TextView) itemView.findViewById(R.id.tv_class_count);
            tv_price = (TextView) itemView.findViewById(R.id.tv_price);
            tv_pay = (TextView) itemView.findViewById(R.id.tv_pay);
            tv_order_time = (TextView) itemView.findViewById(R.id.tv_order_time);
        }
    }
}
