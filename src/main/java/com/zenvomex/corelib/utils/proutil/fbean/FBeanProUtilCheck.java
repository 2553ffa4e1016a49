/*
 * Row for one developer on/off switch whose value lives in a static GestureMenu field, chosen by
 * the bean's type code 1 to 16. getSwitch and setSwitch map that type code to the shared field,
 * and initUI redraws the row from the value. The bind callback lets both a tap on the row and the
 * check box write the value. The value has three states: -1 for disabled (check box hidden), 1 for
 * checked and 0 for unchecked. Because the fields are static, every reader of the same GestureMenu
 * field sees a change at once.
 */
package com.zenvomex.corelib.utils.proutil.fbean;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvomex.corelib.R;
import com.zenvomex.corelib.config.GestureMenu;
import com.zenvomex.corelib.config.ProUtilItem;
import com.zenvomex.corelib.util.ViewUtils;
import com.zenvomex.corelib.view.freedom.freedom.FreedomItem;
import com.zenvomex.corelib.view.freedom.freedom.ViewHolderManager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;

public class FBeanProUtilCheck extends FreedomItem {
    private ProUtilItem bean;

    public FBeanProUtilCheck(ProUtilItem bean) {
        this.bean = bean;
    }

    @Override
    protected void initItemType() {
        ViewHolderManager.register(FBeanProUtilCheck.class.toString(), CheckViewHolder.class);
        this.setItemType(FBeanProUtilCheck.class.toString());
    }

    @Override
    protected void initBindView(List list) {
        this.setViewHolderBindListener((context, holder1, pos) -> {
            CheckViewHolder holder = (FBeanProUtilCheck.CheckViewHolder) holder1;
            // This must run before initUI, so that the setChecked calls made while restoring a
            // recycled holder reach no listener left from an earlier binding.
            holder.cb_check.setOnCheckedChangeListener(null);
            initUI(holder);
            holder.rl_root.setOnClickListener(v -> {
                // A tap on the row toggles disabled and enabled. From -1 it stores the box's
                // current checked state (checked gives 1, unchecked 0); from 0 or 1 it stores -1.
                // For example, 1 becomes -1 and the box hides; a second tap with the box still
                // checked restores 1.
                setSwitch(getSwitch() == -1 ? (holder.cb_check.isChecked() ? 1 : 0) : -1);
                initUI(holder);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
            // On a rebind, the previous binding's listener is cleared before initUI, so setChecked
            // there does not write any state.
            holder.cb_check.setOnCheckedChangeListener((buttonView, isChecked) -> {
                // Checking the box writes 1 and unchecking writes 0. initUI then calls setChecked
                // with the state the box already has, and CompoundButton only notifies on a real
                // change, so this does not loop back into the listener.
                setSwitch(isChecked ? 1 : 0);
                initUI(holder);
                SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
            });
        });
    }

    /**
     * Redraws the row from the stored value alone. It picks the ○ or ● marker and the light or
     * dark title colour, sets whether the box is shown, and chooses between the bean's open and
     * close box labels.
     */
    private void initUI(CheckViewHolder holder) {
        if (getSwitch() < 0) {
            holder.tv_title.setText("○ " + getBean().getTitle());
            holder.tv_title.setTextColor(GestureMenu.lightColor);
            holder.cb_check.setVisibility(View.GONE);
        } else {
            holder.tv_title.setText("● " + getBean().getTitle());
            holder.tv_title.setTextColor(GestureMenu.darkColor);
            holder.cb_check.setVisibility(View.VISIBLE);
            if (getSwitch() == 1) {
                holder.cb_check.setChecked(true);
                // The checked state gets the accent colour, while unchecked reuses
                // GestureMenu.lightColor, the same colour as a disabled title.
                holder.cb_check.setTextColor(ViewUtils.getColor(holder.cb_check.getContext(), R.color.colorAccent));
                holder.cb_check.setText(getBean().getCheckBoxTitleOpen());
            } else {
                holder.cb_check.setChecked(false);
                holder.cb_check.setTextColor(GestureMenu.lightColor);
                holder.cb_check.setText(getBean().getCheckBoxTitleClose());
            }
        }
    }

    private int getSwitch() {
        // A type outside 1 to 16 matches no case and returns 0, so such a row shows as enabled and
        // unchecked.
        int singleSwitch = 0;
        switch (getBean().getType()) {
            case 1:
                singleSwitch = GestureMenu.offlineMode;
                break;
            case 2:
                singleSwitch = GestureMenu.zegoPush;
                break;
            case 3:
                singleSwitch = GestureMenu.whiteboardSdk;
                break;
            case 4:
                singleSwitch = GestureMenu.speakGuide;
                break;
            case 5:
                singleSwitch = GestureMenu.volumeReport;
                break;
            case 6:
                singleSwitch = GestureMenu.reviewPass;
                break;
            case 7:
                singleSwitch = GestureMenu.classRefresh;
                break;
            case 8:
                singleSwitch = GestureMenu.socketStateShown;
                break;
            case 9:
                singleSwitch = GestureMenu.logToastShown;
                break;
            case 10:
                singleSwitch = GestureMenu.aiProgressBarShown;
                break;
            case 11:
                singleSwitch = GestureMenu.zipDownload;
                break;
            case 12:
                singleSwitch = GestureMenu.zegoAudioReport;
                break;
            case 13:
                singleSwitch = GestureMenu.speakReport;
                break;
            case 14:
                singleSwitch = GestureMenu.smartLogEnabled;
                break;
            case 15:
                singleSwitch = GestureMenu.faceRecognition;
                break;
            case 16:
                singleSwitch = GestureMenu.faceSignalResend;
                break;
        }
        return singleSwitch;
    }

    private void setSwitch(int singleSwitch) {
        // For a type outside 1 to 16 nothing is written, so taps on such a row leave all state as
        // it was, and getSwitch keeps reporting 0.
        switch (getBean().getType()) {
            case 1:
                GestureMenu.offlineMode = singleSwitch;
                break;
            case 2:
                GestureMenu.zegoPush = singleSwitch;
                break;
            case 3:
                GestureMenu.whiteboardSdk = singleSwitch;
                break;
            case 4:
                GestureMenu.speakGuide = singleSwitch;
                break;
            case 5:
                GestureMenu.volumeReport = singleSwitch;
                break;
            case 6:
                GestureMenu.reviewPass = singleSwitch;
                break;
            case 7:
                GestureMenu.classRefresh = singleSwitch;
                break;
            case 8:
                GestureMenu.socketStateShown = singleSwitch;
                break;
            case 9:
                GestureMenu.logToastShown = singleSwitch;
                break;
            case 10:
                GestureMenu.aiProgressBarShown = singleSwitch;
                break;
            case 11:
                GestureMenu.zipDownload = singleSwitch;
                break;
            case 12:
                GestureMenu.zegoAudioReport = singleSwitch;
                break;
            case 13:
                GestureMenu.speakReport = singleSwitch;
                break;
            case 14:
                GestureMenu.smartLogEnabled = singleSwitch;
                break;
            case 15:
                GestureMenu.faceRecognition = singleSwitch;
                break;
            case 16:
                GestureMenu.faceSignalResend = singleSwitch;
                break;
        }
    }

    public ProUtilItem getBean() {
        return bean;
    }

    public void setBean(ProUtilItem bean) {
        this.bean = bean;
    }

    public static class CheckViewHolder extends ViewHolderManager.ViewHolder {
        public RelativeLayout rl_root;
        public TextView tv_title;
        public CheckBox cb_check;

        public CheckViewHolder(ViewGroup group) {
            // The view ids must exist in fiten_pro_util_check, or the later setText and
            // setVisibility calls on these fields fail.
            super(group, R.layout.fiten_pro_util_check);
            rl_root = itemView.findViewById(R.id.rl_root);
            tv_title = itemView.findViewById(R.id.tv_title);
            cb_check = itemView.findViewById(R.id.cb_check);
        }
    }
}
