/*
 * Singleton that keeps gift counts for users in an AI class, shows them, and plays a crown
 * animation. refreshGiftNum is the entry point. It derives the real count through computeGiftNum,
 * stops if GiftUtil already holds that value, and updates either a video window (offline mode) or
 * the matching frame holder in items. It then stores the count in GiftUtil. For the current user
 * the count is also sent to the server, and only counts larger than any sent before are sent. init
 * must run first, since the animations need the context and container it sets.
 */
package com.zalnotra.tools;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.zenvomex.corelib.net.ServiceFactory;
import com.zenvomex.corelib.net.request.ApiObserver;
import com.zenvomex.corelib.util.StringUtils2;
import com.zenvomex.rcmpt.net.ResponseTransformer;
import com.talmeno.R;
import com.talmeno.utils.ClassTime2Util;
import com.talmeno.utils.GiftUtil;
import com.talmeno.utils.TKRoomUtil;
import com.zalnotra.api.AiTryPageApi;
import com.zalnotra.model.GiftSendInfo;
import com.zalnotra.model.GiftState;
import com.zalnotra.ui.holders.ClassroomViewHolder;
import com.zalnotra.ui.holders.VideoFrameHolder;
import com.zalnotra.ui.video.VideoItem;
import com.velmeren.room.RoomUser;

import java.util.ArrayList;

/**
 * AI 课中送花数量上报类
 */
public class GiftNumTracker {
    /**
     * Highest count sent to the server; reportGiftNum drops any count not above it, and init
     * resets it to 0.
     */
    public long lastReportedNum = 0;
    /**
     * Millisecond timestamp that both reportGiftNum and showGiftAt compare against a 3000 ms
     * window; it starts at -1.
     */
    public long lastReportTime = -1;

    private Context context;
    private ClassroomViewHolder adapter;
    /**
     * Root layout of the adapter; each crown view is added here and starts centred in it.
     */
    private RelativeLayout container;
    private ArrayList<VideoFrameHolder> items;

    /**
     * Used to turn a target view's window position into a translation from the container's centre.
     */
    private int containerWidth;
    private int containerHeight;

    /**
     * Holder-class idiom: the instance is created when getInstance first loads InstanceHolder, and
     * class loading makes that creation thread-safe.
     */
    private static class InstanceHolder {
        private static final GiftNumTracker instance = new GiftNumTracker();
    }

    public static final GiftNumTracker getInstance() {
        return InstanceHolder.instance;
    }

    private GiftNumTracker() {
    }

    /**
     * Rebinds the singleton to a new classroom; only lastReportedNum is reset, not lastReportTime.
     */
    public void init(Context context, ClassroomViewHolder adapter,
                     ArrayList<VideoFrameHolder> items,
                     int containerWidth, int containerHeight) {
        this.context = context;
        this.adapter = adapter;
        this.container = adapter.rootLayout;
        this.items = items;
        this.containerWidth = containerWidth;
        this.containerHeight = containerHeight;
        lastReportedNum = 0;
    }

    /**
     * 计算礼物数量，支持上报给服务器
     */
    public long computeGiftNum(String userId, long num) {
        // An empty userId, a non-positive num, or a non-AI class returns num clamped at 0.
        if (StringUtils2.isEmpty(userId)) return Math.max(0, num);
        if (num <= 0) return Math.max(0, num);

        if (!TKRoomUtil.getInstance().classTypeIsAI()) {
            return Math.max(0, num);
        }

        long realGiftNum = num;
        // For the current user, GiftUtil derives the count and it is reported. For others, the
        // last tailored count is subtracted, e.g. 12 - 5 = 7; this result is not clamped.
        if (userId.equals(com.zenvomex.rcmpt.base.UserSession.getSid())) {
            realGiftNum = GiftUtil.getInstance().countMyGiftNum(num);
            reportGiftNum(realGiftNum);
        } else {
            long lastTailorGiftNum = GiftUtil.getInstance().getCurrentTimeAgoLastTailorGiftNum(userId);
            realGiftNum = num - lastTailorGiftNum;
        }
        return realGiftNum;
    }

    public long getUserGiftNum(RoomUser user) {
        long num = 0;
        if (TKRoomUtil.getInstance().classTypeIsAI()) {
            num = GiftUtil.getInstance().getGiftNum(user.peerId);
        } else {
            // The property may hold an Integer or a Long; any other type fails the Long cast with
            // a ClassCastException.
            if (user.properties.containsKey("giftnumber")) {
                num = user.properties.get("giftnumber") instanceof Integer
                        ? (int) user.properties.get("giftnumber")
                        : (long) user.properties.get("giftnumber");
            }
        }
        return Math.max(0, num);
    }

    @SuppressLint("CheckResult")
    private void reportGiftNum(long num) {
        // Within 3000 ms of lastReportTime the report is skipped, unless offline mode is on.
        if (!TKRoomUtil.getInstance().isOfflineOn() &&
                (System.currentTimeMillis() - lastReportTime < 3000L)) {
            return;
        }
        if (num <= lastReportedNum) return;
        // Recorded before the request, so a count whose request fails is not sent again.
        lastReportedNum = num;

        GiftSendInfo giftSendInfo = new GiftSendInfo(
                TKRoomUtil.getInstance().getLessonIdToAI(),
                ClassTime2Util.getInstance().seekTimeAIToData,
                com.zenvomex.rcmpt.base.UserSession.getStuId(), num);

        // The response is ignored: both callbacks are empty, and the discarded subscription is why
        // CheckResult is suppressed.
        ServiceFactory.getService(AiTryPageApi.class)
                .sendGiftNum(giftSendInfo)
                .compose(ResponseTransformer.responseTransformer())
                .subscribeWith(new ApiObserver<String>() {
                    @Override
                    public void onResult(@Nullable String data) {
                    }

                    @Override
                    public void showError(String code, String desc) {
                    }
                });
    }

    private void updateVideoGiftNum(String userId, long num) {
        // Returns early when GiftUtil already stores this count, so refreshGiftNum must store the
        // new value only after calling this.
        if (GiftUtil.getInstance().isEqual(userId, num)) return;
        VideoItem videoItem = VideoWindowManager.getInstance().findWindowById(userId);
        if (videoItem != null) {
            videoItem.giftNumText.setText(String.valueOf(num));
            // The current user's crown targets the adapter's tag layout; others animate only when
            // their GiftState has started.
            if (userId.equals(com.zenvomex.rcmpt.base.UserSession.getSid())) {
                showGiftAt(adapter.getTagLayout());
            } else {
                GiftState giftState = videoItem.itemInfo;
                if (giftState != null && giftState.isStarted()) {
                    showGiftAt(videoItem.itemView);
                }
            }
        }
    }

    private void updateListGiftNum(String userId, long num) {
        if (GiftUtil.getInstance().isEqual(userId, num)) return;
        if (StringUtils2.isEmpty(items)) return;

        VideoFrameHolder videoFrameHolder = null;
        // Takes the first holder whose userTag matches; with no match nothing is shown.
        for (VideoFrameHolder vfh : items) {
            if (vfh.userTag.equals(userId)) {
                videoFrameHolder = vfh;
                break;
            }
        }
        if (videoFrameHolder == null) return;

        videoFrameHolder.giftNumText.setText(String.valueOf(num));
        if (userId.equals(com.zenvomex.rcmpt.base.UserSession.getSid())) {
            showGiftAt(adapter.getTagLayout());
        } else if (videoFrameHolder.isAiActive || videoFrameHolder.isSelected) {
            showGiftAt(videoFrameHolder.rootLayout);
        }
    }

    public long refreshGiftNum(String userId, long num) {
        // -1 signals a non-AI class; nothing is computed, stored or shown.
        if (!TKRoomUtil.getInstance().classTypeIsAI()) return -1;
        long realGiftNum = computeGiftNum(userId, num);
        if (GiftUtil.getInstance().isEqual(userId, realGiftNum)) return realGiftNum;

        // Both branches store the count after the UI update, because the update helpers compare
        // against the stored value.
        if (TKRoomUtil.getInstance().isOfflineOn()) {
            updateVideoGiftNum(userId, realGiftNum);
            GiftUtil.getInstance().putGiftNum(userId, realGiftNum);
        } else {
            updateListGiftNum(userId, realGiftNum);
            GiftUtil.getInstance().putGiftNum(userId, realGiftNum);
        }
        return realGiftNum;
    }

    private void showGiftAt(View view) {
        if (System.currentTimeMillis() - lastReportTime < 3000L) return;
        if (context == null || container == null) return;
        if (System.currentTimeMillis() - lastReportTime < 3000L) return;

        int[] xy = new int[2];
        view.getLocationInWindow(xy);
        // A view at window position (0,0) is skipped as having no usable location.
        if (xy[0] == 0 && xy[1] == 0) return;

        int[] containerXY = new int[2];
        container.getLocationInWindow(containerXY);
        // Offset from the container centre to the view centre. E.g. containerWidth 1000, view x
        // 700, width 100 gives 700-500+50 = 250. Container top 100, height 900, view y 500, height
        // 100 gives 500-100-400+50 = 50.
        showGiftAnimation(
                xy[0] - containerWidth / 2 + view.getWidth() / 2,
                xy[1] - containerXY[1] - (containerHeight - containerXY[1]) / 2 + view.getHeight() / 2
        );
        GiftEffectPlayer.play("");
    }

    private void showGiftAnimation(float targetX, float targetY) {
        // Inflated without a parent, then given CENTER_IN_PARENT so the crown starts at the
        // container centre; elevation lifts it above sibling views.
        ViewGroup giftLayout = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.tk_item_gift, null);
        RelativeLayout layout = giftLayout.findViewById(R.id.rl_crown_root);
        ImageView icon = giftLayout.findViewById(R.id.iv_crown);
        RelativeLayout light = giftLayout.findViewById(R.id.rl_highlight);
        ImageView star = giftLayout.findViewById(R.id.iv_crown_star);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        giftLayout.setLayoutParams(params);
        giftLayout.setElevation(10F);

        container.addView(giftLayout);
        // Posted so the views are laid out before their widths are used for translation and pivot;
        // before layout, getWidth returns 0.
        icon.post(new Runnable() {
            @Override
            public void run() {
                // The highlight starts past the icon's right side, then sweeps left in
                // startAnimations.
                light.setTranslationX(icon.getWidth() + light.getWidth() * 2F);
                star.setPivotX(star.getWidth() / 2F);
                star.setPivotY(0);
                star.setScaleX(0.2F);
                star.setScaleY(0.0F);
                star.setAlpha(0F);
                layout.setScaleX(0.0F);
                layout.setScaleY(0.0F);
                layout.setAlpha(1.0F);
                startAnimations(layout, light, star, targetX, targetY);
            }
        });
    }

    private void startAnimations(RelativeLayout layout, RelativeLayout light, ImageView star,
                                 float targetX, float targetY) {
        // The crown pops in over 600 ms with overshoot, then GiftFlyAnimListener flies it away.
        // The highlight sweeps from 450 ms for 850 ms, and the star grows from its top edge from
        // 750 ms for 450 ms.
        layout.animate().scaleX(1.0F).scaleY(1.0F)
                .setDuration(600L)
                .setInterpolator(new OvershootInterpolator(2.3F))
                .setListener(new GiftFlyAnimListener(this, targetX, layout, targetY))
                .start();

        light.animate().translationX(0F - light.getWidth() * 1.6F)
                .setDuration(850L).setStartDelay(450L)
                .setInterpolator(new DecelerateInterpolator(2.5F))
                .start();

        star.animate().scaleX(1.0F).scaleY(1.0F).alpha(1.0F)
                .setDuration(450L).setStartDelay(750L)
                .start();
    }
}
