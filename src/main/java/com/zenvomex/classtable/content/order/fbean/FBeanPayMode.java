/*
 * Shows one payment option row with an optional icon, a title and a subtitle. Taps are forwarded
 * to the list callback unless the option has type 2. The constructor fixes all values and binding
 * only copies them into the views. getLoansNumber exposes the instalment count to callers; binding
 * does not use it.
 */
package com.zenvomex.classtable.content.order.fbean;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvomex.classtable.R;
import com.zenvomex.corelib.util.ViewUtils;
import com.zenvomex.corelib.view.freedom.freedom.ViewHolderManager;
import com.zenvomex.corelib.view.freedom.freedom.FreedomItem;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;

//图片 标题  副标题
public class FBeanPayMode extends FreedomItem {

    private int img;
    private String title;
    private String subtitle;
    private int type;//2：不可点击
    private int loansNumber;//分期数

    public FBeanPayMode(int img, int type, String title, String subtitle, int loansNumber) {
        this.img = img;
        this.type = type;
        this.title = title;
        this.subtitle = subtitle;
        this.loansNumber = loansNumber;
    }

    public int getLoansNumber() {
        return loansNumber;
    }

    @Override
    public int getSpanSize(int position) {
        // Asks the base for a span size of 1 whatever the position.
        return super.getSpanSize(1);
    }

    @Override
    protected void initBindView(List arg0) {
        setViewHolderBindListener((context, holder, position) -> {

            ViewHolder vh = (ViewHolder) holder;
            // img is used as a drawable resource id; 0 or any negative value hides the icon
            // instead.
            if (img > 0) {
                vh.iv_icon.setImageResource(img);
                vh.iv_icon.setVisibility(View.VISIBLE);
            } else {
                vh.iv_icon.setVisibility(View.GONE);
            }

            // Title and subtitle go through setTextOrHide, so each view's visibility follows its
            // own value.
            ViewUtils.setTextOrHide(vh.tv_title, title);
            ViewUtils.setTextOrHide(vh.tv_subtitle, subtitle);

            // Clickability is set in both branches on each bind because holders are reused. The
            // tap forwards the position and holder to the callback obtained without a context,
            // unlike the order cards.
            if (type != 2) {
                vh.rl_root.setClickable(true);
                vh.rl_root.setOnClickListener((View view) -> {
                    getCallback().onItemClick(view, position, vh);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                });
            } else {
                vh.rl_root.setClickable(false);
            }
        });
    }

    @Override
    protected void initItemType() {

        // Registers the holder under this class's name and uses that name as the item type, so
        // rows of this type are built with this ViewHolder.
        ViewHolderManager.registerViewHolder(FBeanPayMode.class.toString(), ViewHolder.class);
        setItemType(FBeanPayMode.class.toString());

    }

    /**
     * Holds the views of the payment option row, looked up once when the row is created.
     */
    public static class ViewHolder extends ViewHolderManager.ViewHolder {

        public RelativeLayout rl_root;// 根部item

        public ImageView iv_icon;
        public TextView tv_title;
        public TextView tv_subtitle;

        public ViewHolder(ViewGroup parent) {
            super(parent, R.layout.fiten_pay_mode_item);

            rl_root = (RelativeLayout) itemView.findViewById(R.id.rl_root);
            iv_icon = (ImageView) itemView.findViewById(R.id.iv_icon);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_subtitle = (TextView) itemView.findViewById(R.id.tv_subtitle);
        }
    }
}
