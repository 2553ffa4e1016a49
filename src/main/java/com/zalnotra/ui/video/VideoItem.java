/*
 * Drives one video tile: it inflates the item layout, puts a VideoPlayerWrapper inside it, and
 * moves, sizes, shows or hides the tile relative to an anchor view and the window bounds that
 * VideoWindowManager reports. The shared state is itemInfo, which holds the per-peer flags
 * (started, ended, visible, voice, pen), together with posX, posY and viewWidth, which cache the
 * last layout applied. Most public methods return early until active is true, and most that touch
 * itemInfo also wait until it is non-null; the constructor sets neither, so itemInfo, active and
 * the anchor view must be set from outside before positioning does anything. updateLayout is the
 * core step: it clamps the tile into the window, updates the flags, toggles visibility and ends in
 * resizeView, while collapse and release park and clear the tile. The session's own tile, whose
 * peer id equals UserSession.getSid(), shows zegoParent in place of the player view.
 */
package com.zalnotra.ui.video;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvomex.corelib.util.StringUtils2;
import com.zenvomex.rcmpt.base.UserSession;
import com.zenvomex.rcmpt.util.TrackParams;
import com.zalnotra.R;
import com.zalnotra.model.FileBean;
import com.zalnotra.model.GiftState;
import com.zalnotra.assessment.TintUtil;
import com.zalnotra.tools.VideoWindowManager;

public class VideoItem {
    private Context context;
    private View anchorView;
    /**
     * Returned by getListenerIfPlaying only while the player reports it is playing.
     */
    private FileBean listener;
    /**
     * Per-peer state. It stays null until assigned from outside, and release sets it back to null
     * for role 2 items.
     */
    public GiftState itemInfo;
    public View itemView;
    public VideoPlayerWrapper player;
    private ImageView backImage;
    public ImageView micIcon;
    public ImageView penIcon;
    public ImageView penCloseIcon;
    public TextView nameText;
    public RelativeLayout giftParent;
    public RelativeLayout zegoParent;
    public RelativeLayout playerContainer;
    public TextView giftNumText;
    public TextView homeText;
    /**
     * Last left and top margins applied, with -1 meaning none yet. updateLayout reads a negative x
     * or y argument as "keep the cached value".
     */
    public int posX = -1;
    public int posY = -1;
    /**
     * Last applied width; the tile's height is always derived from it as width * 3 / 4.
     */
    public int viewWidth = -1;
    /**
     * Gate checked by most public methods; while it is false, they return without touching views
     * or itemInfo.
     */
    public boolean active = false;
    public int role;
    /**
     * Passed to the player wrapper in its mode argument.
     */
    private int windowIndex = -1;

    public VideoItem(Context context, String userId, int role, int windowIndex) {
        this.context = context;
        this.windowIndex = windowIndex;
        // itemInfo is never assigned before this point, so this block and the role check below are
        // skipped in the constructor.
        if (itemInfo != null) {
            itemInfo.setPeerId(userId);
            itemInfo.setRole(role);
        }
        this.role = role;
        this.initViews(role);
        // Elevation 1 is the default; the session's own tile is raised to 2 below so it stacks
        // above other tiles.
        itemView.setTranslationZ(1);
        // The local user's tile hides the remote player and shows zegoParent instead; every other
        // tile does the reverse.
        if (userId.equals(UserSession.getSid())) {
            player.setVisibility(View.GONE);
            zegoParent.setVisibility(View.VISIBLE);
            itemView.setTranslationZ(2);
        } else {
            if (itemInfo != null && itemInfo.getRole() == 0) {
                giftParent.setVisibility(View.GONE);
                itemView.setVisibility(View.GONE);
                itemView.setTranslationZ(3);
                itemInfo.setEnded(false);
                nameText.setText(TrackParams.defaultName);
                giftParent.setVisibility(View.GONE);
            }
            player.setVisibility(View.VISIBLE);
            zegoParent.setVisibility(View.GONE);
        }
    }

    private void initViews(int role) {
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The view is inflated without a parent, so its layout params are only present once it is
        // added to a container. resizeView and collapse cast them to RelativeLayout.LayoutParams,
        // so the container must be a RelativeLayout.
        itemView = inflater.inflate(R.layout.item_video, null);
        playerContainer = (RelativeLayout) itemView.findViewById(R.id.rl_item_video_root);
        backImage = (ImageView) itemView.findViewById(R.id.iv_video_back);
        zegoParent = (RelativeLayout) itemView.findViewById(R.id.rl_zego_parent);
        micIcon = (ImageView) itemView.findViewById(R.id.iv_mic);
        penIcon = (ImageView) itemView.findViewById(R.id.iv_pen);
        penCloseIcon = (ImageView) itemView.findViewById(R.id.iv_pen_close);
        nameText = (TextView) itemView.findViewById(R.id.tv_name);
        giftParent = (RelativeLayout) itemView.findViewById(R.id.rl_gift_parent);
        giftNumText = (TextView) itemView.findViewById(R.id.tv_gift_num);
        homeText = (TextView) itemView.findViewById(R.id.tv_home);
        // The player starts visible; resetPlayer later reuses createPlayer to carry over the
        // current visibility.
        this.createPlayer(View.VISIBLE, role);
    }

    /**
     * Copies the name, gift count, pen, mic and visibility from itemInfo into the views. The
     * helpers it calls also return early while inactive, so nothing changes until active is true.
     */
    private void refreshState() {
        if (itemInfo == null) {
            return;
        }
        nameText.setText(itemInfo.getNickname());
        giftNumText.setText(String.valueOf(itemInfo.getGiftNumber()));
        if (itemInfo.isPenShown()) {
            showPen();
        } else {
            hidePen();
        }
        if (itemInfo.isVoiceOpen()) {
            openVoice();
        } else {
            closeVoice();
        }
        if (itemInfo.isVisible()) {
            showPlayerView();
        } else {
            showAnchorHidden();
        }
    }

    public void resetPlayer(int role) {
        // The visibility is read before stop and removal, so the replacement player starts in the
        // same state.
        int visibility = player.getVisibility();
        player.stop();
        // Detaches the old view before the new one is inserted at index 0, so the container never
        // holds two players.
        playerContainer.removeView(player.getView());
        player = null;
        // The new player gets MATCH_PARENT params again; a later resizeView restores the explicit
        // size.
        this.createPlayer(visibility, role);
    }

    public void loadPenImageUrl(String url) {
        if (!active) {
            return;
        }
        TintUtil.tintWithColorString(penIcon, url);
    }

    public void closeVoice() {
        if (itemInfo == null) {
            return;
        }
        if (!active) {
            return;
        }
        itemInfo.setVoiceOpen(false);
        micIcon.setImageResource(R.drawable.tk_icon_voice_close);
    }

    public void resizeView(int width) {
        if (width < 0) {
            // A negative width falls back to the anchor's width; for example, -1 with a 320 px
            // anchor yields a 320 x 240 tile. This runs outside the try, so anchorView must be set
            // whenever the width passed in is negative.
            width = anchorView.getWidth();
        }

        try {
            // 更新父容器视频
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) itemView.getLayoutParams();
            params.leftMargin = posX;
            params.topMargin = posY;
            params.width = width;
            // Integer 4:3 height: a width of 201 gives 603 / 4 = 150.
            params.height = width * 3 / 4;
            itemView.setLayoutParams(params);
            itemView.requestLayout();

            // 更新子容器视频
            RelativeLayout.LayoutParams childParams = (RelativeLayout.LayoutParams) player.getLayoutParams();
            // The player is pinned to the tile's origin at the same size, so it covers the whole
            // tile.
            childParams.leftMargin = 0;
            childParams.topMargin = 0;
            childParams.width = width;
            childParams.height = (width * 3) / 4;
            player.setLayoutParams(childParams);
        } catch (Exception e) {
            // A missing or non-RelativeLayout params object is printed and ignored, and the layout
            // stays as it was.
            e.printStackTrace();
        }
    }

    public FileBean getListenerIfPlaying() {
        if (!player.isPlaying()) {
            return null;
        }
        return this.listener;
    }

    /**
     * Role 2 collapses back onto the anchor and clears the item; other roles open at the anchor's
     * window location with width 1.
     */
    public void onItemClick() {
        if (!active) {
            return;
        }


        if (itemInfo.getRole() == 2) {
            collapse();
            updatePosition();
            release();
            player.clearView();
        } else {
            int[] location = new int[2];
            // Uses window coordinates, while updatePosition and collapse use screen coordinates. A
            // width of 1 is passed, and only the role 0 or own-tile branch of updateLayout can
            // replace it with the anchor's width.
            anchorView.getLocationInWindow(location);
            updateLayout(true, location[0], location[1], 1);
        }
    }

    public void onStateChanged(boolean force) {

    }

    public void updatePosition() {
        if (!active) {
            return;
        }
        if (anchorView == null) {
            return;
        }

        // For role 2 not yet started, a tile already past the right edge minus its width stays
        // put; otherwise started and paused are reset before moving.
        if (itemInfo.getRole() == 2) {
            if (!itemInfo.isStarted()) {
                if (posX > VideoWindowManager.getInstance().getWindowRight() - viewWidth ) {
                    itemInfo.setStarted(false);
                    itemInfo.setPaused(false);
                    return;
                }
            }
            itemInfo.setStarted(false);
            itemInfo.setPaused(false);
        }
        int[] location = new int[2];
        // Passes visible false with the anchor's screen position. The tile can still end up shown,
        // because updateLayout re-shows any ended tile unless it is a role 2 tile that has not
        // started.
        anchorView.getLocationOnScreen(location);
        updateLayout(false, location[0], location[1], 1);
    }

    public void showPlayerView() {
        View view = null;
        // Checked before active, so a tile without itemInfo returns here whatever its active
        // state.
        if (itemInfo == null) {
            return;
        }
        if (!active) {
            return;
        }
        // The own tile reveals zegoParent; for other peers, a null player view (no engine created)
        // ends the call before any flag changes.
        if (itemInfo.getPeerId().equals(UserSession.getSid())) {
            view = zegoParent;
        } else {
            view = player.getView();
        }
        if (view == null) {
            return;
        }
        // The visible flag is set before the views change, and the back image is hidden so the
        // video is not covered.
        itemInfo.setVisible(true);
        backImage.setVisibility(View.GONE);
        view.setVisibility(View.VISIBLE);
    }

    public void openVoice() {
        if (itemInfo == null) {
            return;
        }
        if (!active) {
            return;
        }
        itemInfo.setVoiceOpen(true);
        micIcon.setImageResource(R.drawable.tk_icon_voice_1);
    }

    public void showPen() {
        if (itemInfo == null) {
            return;
        }
        if (!active) {
            return;
        }
        itemInfo.setPenShown(true);
        penCloseIcon.setVisibility(View.GONE);
        penIcon.setVisibility(View.VISIBLE);
    }

    /**
     * Only role 2 items are cleared. itemInfo is nulled before collapse(), so that collapse call
     * returns at once.
     */
    public void release() {
        // Role 2 items are reset to an empty name and a gift count of "0", and their player is
        // stopped.
        if (itemInfo == null) {
            return;
        }
        if (itemInfo.getRole() == 2) {
            this.onStateChanged(true);
            itemInfo = null;
            nameText.setText("");
            giftNumText.setText("0");
            player.stop();
            this.collapse();
        }
    }

    public void loadPenImageResource(int resId) {
        if (!active) {
            return;
        }
        TintUtil.tintWithColorRes(penIcon, resId);
    }

    public void setPenImageResource(int resId) {
        if (!active) {
            return;
        }
        penIcon.setImageResource(resId);
    }

    /**
     * Does nothing for the session's own tile, so the local preview is never swapped for the back
     * image.
     */
    public void showAnchorHidden() {
        if (itemInfo == null) {
            return;
        }
        if (!active) {
            return;
        }
        if (itemInfo.getPeerId().equals(UserSession.getSid())) {
            return;
        }
        // The flag changes at once, but the view swap is posted to the player's view queue and
        // runs later on the UI thread. If there is no player view, the post fails and the views
        // are left as they were.
        itemInfo.setVisible(false);
        player.postRunnable(() -> {
                backImage.setVisibility(View.VISIBLE);
                player.setVisibility(View.GONE);
        });
    }

    private void createPlayer(int visible, int role) {
        // windowIndex fills the wrapper's mode parameter and role fills its index parameter.
        // Passing this selects the owner constructor, which resolves the player type from
        // configuration.
        player = new VideoPlayerWrapper(itemView.getContext(), windowIndex, role, this);
        // 把播放器添加在视频容器首位
        this.playerContainer.addView(player.getView(), 0);
        // 把播放器填充父控件
        player.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Visibility is only changed when it differs from the requested value.
        if (player.getVisibility() != visible) {
            player.setVisibility(visible);
        }
    }

    public void setHomeVisible(boolean show) {
        if (!active) {
            return;
        }
        // The home label only appears for role 2 items, but any item can hide it. Showing it reads
        // itemInfo without a null check, so itemInfo must be set.
        if (show) {
            if (itemInfo.getRole() == 2) {
                homeText.setVisibility(View.VISIBLE);
            }
        } else {
            homeText.setVisibility(View.GONE);
        }
    }

    public void setName(String name) {
        if (!active) {
            return;
        }
        if (name == null) {
            return;
        }
        // The text is replaced only when StringUtils2.isEmptyText reports nameText as not empty; a
        // null name is ignored.
        if (!StringUtils2.isEmptyText(nameText)) {
            nameText.setText(name);
        }
    }

    public void setAnchorView(View anchor) {
        // A null anchor is ignored and the previous anchor is kept.
        if (anchor == null) {
            return;
        }
        this.anchorView = anchor;
    }

    public void updateLayout(boolean visible, int x, int y, int newWidth) {
        if (!active) {
            return;
        }

        // The first call on a tile that has not ended hides it and stops there. Later calls with
        // visible false then exit at the next check, while calls with visible true go on to
        // position the tile.
        if (!itemInfo.isEnded() && itemView.getVisibility() != View.GONE) {
            itemView.setVisibility(View.GONE);
            return;
        }

        if (itemView.getVisibility() == View.GONE && !visible && !itemInfo.isEnded()) {
            return;
        }

        // Negative arguments mean "keep the cached value". For example, x -1 with posX 300 keeps
        // the tile at left 300.
        int left = x < 0 ? this.posX : x;
        int top = y < 0 ? this.posY : y;
        int width = newWidth < 0 ? this.viewWidth : newWidth;

        // Role 0 and the session's own tile: past the right edge the tile falls back to anchor
        // width; else a width equal to the anchor is widened to a seventh of the window, e.g. 1400
        // gives 200.
        if (itemInfo.getRole() == 0 || itemInfo.getPeerId().equals(UserSession.getSid())) {
            // 超出右边界时恢复为锚点宽度，否则使用窗口宽度的1/7
            if (left > VideoWindowManager.getInstance().getWindowRight() - width) {
                itemInfo.setStarted(false);
                width = anchorView.getWidth();
            } else {
                itemInfo.setStarted(true);
                if (width == anchorView.getWidth()) {
                    int maxWidth = (int)(VideoWindowManager.getInstance().getWindowWidth() / 7f);
                    width = maxWidth;
                }
            }
        } else if (left < VideoWindowManager.getInstance().getWindowRight()) {
            itemInfo.setStarted(true);
            this.refreshState();
        }

        // Clamping applies only to started tiles. With window left 0, right 1400, top 100, bottom
        // 900 and width 200, a request at x 1300 and y 850 ends at 1200 and 750 (900 - 150).
        if (itemInfo.isStarted() && left < VideoWindowManager.getInstance().getWindowLeft()) {
            left = VideoWindowManager.getInstance().getWindowLeft();
        }
        if (itemInfo.isStarted() && left > VideoWindowManager.getInstance().getWindowRight() - width) {
            left = VideoWindowManager.getInstance().getWindowRight() - width;
        }
        if (itemInfo.isStarted() && top < VideoWindowManager.getInstance().getWindowTop()) {
            top = VideoWindowManager.getInstance().getWindowTop();
        }

        if (itemInfo.isStarted()) {
            int videoHeight = width * 3 / 4;
            if (top > VideoWindowManager.getInstance().getWindowBottom() - videoHeight) {
                top = VideoWindowManager.getInstance().getWindowBottom() - videoHeight;
            }
        }

        boolean wasVisible = this.itemView.getVisibility() == View.VISIBLE;
        // If nothing changed, the call returns before resizeView, so repeated calls cost no layout
        // pass.
        if (wasVisible == visible && this.posX == left && this.posY == top && this.viewWidth == width) {
            return;
        }

        this.posX = left;
        this.posY = top;
        this.viewWidth = width;


        // Being shown needs both visible and ended; visible false hides the tile when it is
        // currently shown.
        if (visible && itemView.getVisibility() != View.VISIBLE && itemInfo.isEnded()) {
            itemView.setVisibility(View.VISIBLE);
            player.setVisibility(View.VISIBLE);
        } else if (!visible && itemView.getVisibility() != View.GONE) {
            itemView.setVisibility(View.GONE);
            player.setVisibility(View.GONE);
        }



        // A role 2 tile that is not started is always hidden, overriding the show
        // above.
        if (itemInfo.getRole() == 2 && !itemInfo.isStarted()) {
            if (itemView.getVisibility() != View.GONE) {
                itemView.setVisibility(View.GONE);
                player.setVisibility(View.GONE);
            }
        } else if (itemView.getVisibility() != View.VISIBLE && itemInfo.isEnded()) {
            itemView.setVisibility(View.VISIBLE);
            player.setVisibility(View.VISIBLE);
        }


        this.resizeView(width);
    }

    /**
     * Parks the tile at the anchor's screen position at 1x1 px and hides it. Runs when active or
     * role 2; anchorView must be set.
     */
    public void collapse() {
        if (itemInfo == null) {
            return;
        }
        if (active || itemInfo.getRole() == 2) {
            int[] location = new int[2];
            // The tile is parked at the anchor's screen position, so it is collapsed into the spot
            // it expands from.
            anchorView.getLocationOnScreen(location);
            posX = location[0];
            posY = location[1];
            viewWidth = 1;

            // 移到锚点位置并缩成1像素，让子View不显示出来
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) itemView.getLayoutParams();
            params.leftMargin = posX;
            params.topMargin = posY;
            params.width = viewWidth;
            // The height is set to 1 directly, because 1 * 3 / 4 would give 0.
            params.height = 1;
            itemView.setLayoutParams(params);
            itemView.requestLayout();

            // 更新子容器视频
            RelativeLayout.LayoutParams childParams = (RelativeLayout.LayoutParams) player.getLayoutParams();
            childParams.leftMargin = 0;
            childParams.topMargin = 0;
            childParams.width = viewWidth;
            childParams.height = 1;
            player.setLayoutParams(childParams);

            // Hiding the tile after the resize means that a later updateLayout call with visible
            // true has to show it again.
            itemView.setVisibility(View.GONE);
            player.setVisibility(View.GONE);
        }
    }

    public void hidePen() {
        // Mirrors showPen: the flag is cleared, and the closed-pen icon replaces the pen icon.
        if (itemInfo == null) {
            return;
        }
        if (!active) {
            return;
        }
        itemInfo.setPenShown(false);
        penCloseIcon.setVisibility(View.VISIBLE);
        penIcon.setVisibility(View.GONE);
    }

    public void collapseIfVisible() {
        if (itemInfo == null) {
            return;
        }

        // Started tiles are left alone; only tiles that have not started are checked.
        if (itemInfo.isStarted()) {
            return;
        }

        int expandLeftPos = VideoWindowManager.getInstance().getWindowRight();
        int[]anchorLeftPos = new int[2];
        itemView.getLocationOnScreen(anchorLeftPos);
        // Compares the tile's current screen left with the window's right edge. With a right edge
        // of 1400, a tile at 1300 collapses and one at 1500 stays. collapse itself still needs
        // active or role 2.
        if (anchorLeftPos[0] < expandLeftPos) {
            collapse();
        }
    }

    public void setListener(FileBean listener) {
        this.listener = listener;
    }
}
