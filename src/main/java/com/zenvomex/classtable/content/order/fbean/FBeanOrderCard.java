/*
 * Binds one OrderDetail to a list row showing the order number, status, product, lesson count and
 * price, plus either the creation time or, for an unpaid order, a pay button with a countdown. On
 * each bind it remembers the holder and position, recomputes the seconds left from the fetch time
 * and hands off to updatePayTime, which posts the view changes to the row's views. updatePayTime
 * is public and reads the stored countdown without changing it, so repeated calls show the same
 * value unless expireTimeShow is updated in between. Every posted change first checks that the
 * holder still shows the same position, so a recycled row is left alone.
 */
package com.zenvomex.classtable.content.order.fbean;

import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvomex.classtable.R;
import com.zenvomex.classtable.content.order.bean.OrderDetail;
import com.zenvomex.corelib.util.ViewUtils;
import com.zenvomex.corelib.view.freedom.freedom.ViewHolderManager;
import com.zenvomex.corelib.view.freedom.freedom.FreedomItem;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;

/**
 * 订单卡片
 */
public class FBeanOrderCard extends FreedomItem {

    private OrderDetail bean;
    /**
     * Last holder this item was bound to; updatePayTime does nothing until a bind has set it.
     */
    private ViewHolder mVh;
    /**
     * Position captured at the last bind; it is passed to updatePayTime so the posted work can
     * detect a recycled holder.
     */
    private int mPosition;

    public FBeanOrderCard(OrderDetail bean) {
        this.bean = bean;
    }

    /**
     * Formats seconds as hours:minutes:seconds with two-digit fields. For example, 3725 gives
     * 01:02:05 and anything below 1 gives 00:00:00. Hours past 99 simply widen, so 360000 gives
     * 100:00:00.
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
        // Passes 1 to the base span size whatever position is asked for.
        return super.getSpanSize(1);
    }

    @Override
    protected void initBindView(List arg0) {
        setViewHolderBindListener((context, holder, position) -> {

            ViewHolder vh = (ViewHolder) holder;
            mVh = vh;
            mPosition = position;

            ViewUtils.setTextOrHide(vh.tv_order_id, "订单号：" + getBean().getOrderNo());
            boolean isShowCreateTime = true;
            boolean isPay = false;
            int priceColor, orderStateColor;//1 未支付 2 支付成功
            // Status 1 gets a green price, red status text, a hidden creation time and the pay
            // controls. Status 2 gets a dark price and green status text. Any other value gets a
            // dark price and red status text.
            switch (getBean().getStatus()) {
                case 1:
                    priceColor = 0xFF59D67B;
                    orderStateColor = 0xFFFF2347;
                    isShowCreateTime = false;
                    isPay = true;
                    break;
                case 2:
                    priceColor = 0xFF333333;
                    orderStateColor = 0xFF5AD67C;
                    break;
                default:
                    priceColor = 0xFF333333;
                    orderStateColor = 0xFFFF2347;
                    break;
            }

            vh.tv_price.setTextColor(priceColor);
            vh.tv_order_state.setTextColor(orderStateColor);

            // Visibility is reset on every bind because holders are reused; otherwise a row last
            // used for an unpaid order would keep its pay button.
            vh.tv_pay.setVisibility(isPay ? View.VISIBLE : View.GONE);
            vh.tv_pay_time.setVisibility(isPay ? View.VISIBLE : View.GONE);

            vh.tv_order_time.setVisibility(isShowCreateTime ? View.VISIBLE : View.GONE);

            //订单状态
            ViewUtils.setTextOrHide(vh.tv_order_state, getBean().getStatusCN());
            vh.tv_order_name.setText("【" + getBean().getLessonBagName() + "】" + getBean().getProductName());

            // Elapsed time is taken in milliseconds and divided by 1000 before subtracting, so a
            // fetch 30,500 ms ago removes 30 seconds. The result is clamped so a stale order shows
            // 0, not a negative value.
            if (isPay) {
                long currentTime = System.currentTimeMillis();
                long get_time = getBean().getGetDataTime();//接口获取到数据时间
                long offset = currentTime - get_time;//上面时间到当前系统时间 多少
                getBean().setExpireTimeShow(getBean().getExpireTime() - offset / 1000);
                getBean().setExpireTimeShow(Math.max(0, getBean().getExpireTimeShow()));
                //支付订单 检查支付过期时间
                updatePayTime(mPosition);
            }

            // Only the yen sign is wrapped in the colour, green for unpaid and dark otherwise. The
            // amount itself goes to tv_price, whose colour was set above.
            vh.tv_class_count.setText(Html.fromHtml("共" + getBean().getLessonCoinAll() + "课时，应付：<font color=\""
                    + (isPay ? "#59D67B" : "#333333") + "\">￥"));
            ViewUtils.setTextOrHide(vh.tv_price, getBean().getPrice());

            // Paid and other orders show the creation time; unpaid ones leave that view hidden.
            if (isShowCreateTime) {
                ViewUtils.setTextOrHide(vh.tv_order_time, getBean().getCreateTime());
            }

            // The pay listener is attached only for unpaid orders. It forwards the tap, with this
            // row's position and holder, to the callback found through the context.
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

        // Registers the holder class under this class's name and uses the same string as the item
        // type, so rows of this type are built with this ViewHolder.
        ViewHolderManager.registerViewHolder(FBeanOrderCard.class.toString(), ViewHolder.class);
        setItemType(FBeanOrderCard.class.toString());

    }

    public void setBean(OrderDetail bean) {
        this.bean = bean;
    }

    public void updatePayTime(int position) {
        if (mVh == null) {
            return;
        }

        // Any status other than 1 hides the pay time and pay button, but the work is posted only
        // while the pay time is still showing.
        if (getBean().getStatus() != 1) {
            if (mVh.tv_pay_time.getVisibility() != View.GONE) {
                mVh.tv_order_id.post(() -> {
                    // The holder may have been rebound to another row before the post runs; a
                    // changed position means the change no longer applies to this item.
                    if (mVh.getPosition() != position)
                        return;

                    if (mVh.tv_pay_time.getVisibility() != View.GONE)
                        mVh.tv_pay_time.setVisibility(View.GONE);
                    if (mVh.tv_pay.getVisibility() != View.GONE)
                        mVh.tv_pay.setVisibility(View.GONE);
                });
            }
            return;
        }

        // The text is formatted now and applied in the posted run, which also reshows both pay
        // views in case an earlier run hid them.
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
            // When the countdown reaches zero, the pay views are hidden and the status text reads
            // cancelled, although the order's status field stays 1.
            mVh.tv_pay_time.post(() -> {
                if (mVh.getPosition() != position)
                    return;

                if (mVh.tv_pay_time.getVisibility() != View.GONE)
                    mVh.tv_pay_time.setVisibility(View.GONE);

                if (mVh.tv_pay.getVisibility() != View.GONE)
                    mVh.tv_pay.setVisibility(View.GONE);

                mVh.tv_order_state.setText("已取消");
            });
        }
    }

    /**
     * Looks up each view once from the order row layout, so binds only set content.
     */
    public static class ViewHolder extends ViewHolderManager.ViewHolder {

        public RelativeLayout rl_root;
        public TextView tv_order_id;
        public TextView tv_order_state;
        public TextView tv_order_name;
        public TextView tv_pay_time;
        public TextView tv_class_count;
        public TextView tv_price;
        public TextView tv_pay;
        public TextView tv_order_time;

        public ViewHolder(ViewGroup parent) {
            super(parent, R.layout.fitem_order_item);

            rl_root = (RelativeLayout) itemView.findViewById(R.id.rl_root);
            tv_order_id = (TextView) itemView.findViewById(R.id.tv_order_id);
            tv_order_state = (TextView) itemView.findViewById(R.id.tv_order_state);
            tv_order_name = (TextView) itemView.findViewById(R.id.tv_order_name);
            tv_pay_time = (TextView) itemView.findViewById(R.id.tv_pay_time);
            tv_class_count = (TextView) itemView.findViewById(R.id.tv_class_count);
            tv_price = (TextView) itemView.findViewById(R.id.tv_price);
            tv_pay = (TextView) itemView.findViewById(R.id.tv_pay);
            tv_order_time = (TextView) itemView.findViewById(R.id.tv_order_time);
        }
    }
}
