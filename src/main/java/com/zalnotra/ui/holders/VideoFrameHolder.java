/*
 * Builds and holds one video tile: the constructor inflates the tile layout, finds its views and
 * prepares its WebRTC surface renderer on one EGL context shared by all tiles. A tile shows either
 * that renderer or a media player that is created lazily in its AI video area, and hideVideo and
 * showVideo switch which of the two is visible. The other public fields carry per-tile values such
 * as the user tag, indices, selection, speaking state and last size, which the holder only stores
 * for its callers.
 */
package com.zalnotra.ui.holders;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalnotra.R;
import com.zalnotra.config.MirrorConfig;
import com.zalnotra.ui.VolumeView;
import com.zalnotra.ui.video.VideoPlayerWrapper;

import org.tkwebrtc.EglBase;
import org.tkwebrtc.RendererCommon;
import org.tkwebrtc.SurfaceViewRenderer;

public class VideoFrameHolder {

    public ViewGroup rootLayout;
    public RelativeLayout videoLabelLayout;
    public ImageView gifIcon;
    public TextView giftNumText;
    public RelativeLayout giftLayout;
    public RelativeLayout nameLabelLayout;
    public ImageView videoBackImage;
    public RelativeLayout backgroundLayout;
    public ImageView micImage;
    public VolumeView volumeView;
    public ImageView penImage;
    public ImageView penCloseImage;
    public ImageView handUpImage;
    public TextView homeText;
    public TextView nameText;
    public SurfaceViewRenderer videoRenderer;
    public RelativeLayout aiVideoLayout;
    /** The frame's video part, which the classroom's tag layout may take the place of. */
    public RelativeLayout videoContainer;
    /** The voice level icon shown in micImage. */
    public int voiceIconRes;
    public boolean audioPublished;
    public boolean micEnabled;

    public int playerIndex = -1;
    private VideoPlayerWrapper player;

    public String userTag = "";
    public int frameIndex;
    public View chooseSelectedView;

    public boolean isSelected = false;
    public boolean isAiActive = false;

    /**
     * Shows the player in place of the renderer; before getPlayer has created a player, only the
     * renderer is hidden, so the tile shows neither.
     */
    public void hideVideo() {
        if (this.videoRenderer != null) {
            videoRenderer.setVisibility(View.GONE);
        }
        if (this.player != null) {
            player.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reverse of hideVideo; each step is skipped when its view is null.
     */
    public void showVideo() {
        if (this.videoRenderer != null) {
            videoRenderer.setVisibility(View.VISIBLE);
        }
        if (this.player != null) {
            player.setVisibility(View.GONE);
        }
    }

    /**
     * One EGL base for every renderer in the process, created on first request so all renderers
     * share its context; this class never releases it.
     */
    private static EglBase sharedEglBase;

    /**
     * Synchronized so that two first calls on different threads cannot each create an EglBase and
     * hand out different contexts.
     */
    public static synchronized EglBase.Context getSharedEglContext() {
        if (sharedEglBase == null) {
            sharedEglBase = EglBase.create();
        }
        return sharedEglBase.getEglBaseContext();
    }

    public VideoFrameHolder(Activity activity) {
        this.initView(activity);
    }

    private void initView(Activity activity){
        // Inflated with a null parent, so the root's layout_ attributes are not applied; the
        // caller must attach rootLayout to a parent with its own layout params.
        this.rootLayout = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.tk_item_video_frame_one_to_many_left_right, null);
        RelativeLayout videoRootLayout = (RelativeLayout) this.rootLayout.findViewById(R.id.rl_item_video_root);
        // videoContainer refers to the item's root video layout itself, not to a separate child.
        this.videoContainer = videoRootLayout;
        this.videoRenderer = (SurfaceViewRenderer) this.rootLayout.findViewById(R.id.sf_video);
        // An init failure is only printed; construction goes on, and the renderer calls that
        // follow are still made on the uninitialised view.
        try {
            this.videoRenderer.init(getSharedEglContext(), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Places this surface above other media surfaces in the same window, so another
        // SurfaceView does not cover the tile. Aspect-fit scaling keeps the whole frame visible,
        // with bars where the ratios differ.
        this.videoRenderer.setZOrderMediaOverlay(true);
        this.videoRenderer.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT);

        // The mirror flag is read once here; a later change to MirrorConfig.isMirror does not
        // reach tiles already built.
        this.videoRenderer.setMirror(MirrorConfig.isMirror);
        this.aiVideoLayout = (RelativeLayout) this.rootLayout.findViewById(R.id.rl_ai_video);
        this.videoLabelLayout = (RelativeLayout) this.rootLayout.findViewById(R.id.rel_video_label);
        RelativeLayout group_layout = (RelativeLayout) this.rootLayout.findViewById(R.id.rel_group);
        this.videoBackImage = (ImageView) this.rootLayout.findViewById(R.id.img_video_back);
        ImageView bgVideoBackImage = (ImageView) this.rootLayout.findViewById(R.id.bg_video_back);
        //闭麦，画笔布局
        RelativeLayout micPenBarLayout = (RelativeLayout) this.rootLayout.findViewById(R.id.rl_mic_pen_bar);
        this.micImage = (ImageView) this.rootLayout.findViewById(R.id.img_mic);
        this.volumeView = (VolumeView) this.rootLayout.findViewById(R.id.volume);
        this.penImage = (ImageView) this.rootLayout.findViewById(R.id.img_pen);
        this.penCloseImage = (ImageView) this.rootLayout.findViewById(R.id.img_pen_close);
        this.handUpImage   = (ImageView) this.rootLayout.findViewById(R.id.img_hand_up);
        this.nameText = (TextView) this.rootLayout.findViewById(R.id.txt_name);
        giftLayout = (RelativeLayout) this.rootLayout.findViewById(R.id.lin_gift);
        gifIcon = (ImageView) this.rootLayout.findViewById(R.id.icon_gif);
        giftNumText = (TextView) this.rootLayout.findViewById(R.id.txt_gift_num);
        this.nameLabelLayout = (RelativeLayout) this.rootLayout.findViewById(R.id.lin_name_label);

        chooseSelectedView = this.rootLayout.findViewById(R.id.view_choose_selected);
        this.backgroundLayout = (RelativeLayout) this.rootLayout.findViewById(R.id.re_background);
        this.homeText = (TextView) this.rootLayout.findViewById(R.id.tv_home);
    }

    public boolean isSpeaking = false;
    public boolean isVisible = true;
    public void setVisible(boolean isOnStage) {
        isVisible = isOnStage;
    }

    public int lastWidth = -1;
    public int lastHeight = -1;

    public String getUserTag() {
        return userTag;
    }

    /**
     * Creates the player on the first call, adds its view to aiVideoLayout so that it fills the
     * layout, and returns the same instance on every later call. The context and playerIndex are
     * used only on that first call, so playerIndex must be set beforehand. Later calls never add
     * the view again.
     */
    public VideoPlayerWrapper getPlayer(Context context) {
        if (this.player == null) {
            this.player = new VideoPlayerWrapper(context, 0, 2,  playerIndex);
            this.aiVideoLayout.addView(player.getView());
            this.player.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            this.player.setVisibility(View.VISIBLE);
        }
        return player;
    }


}
