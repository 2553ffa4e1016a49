/*
 * Builds and holds one tile of the many-participant video layout: the constructor inflates the
 * tile, finds its views and prepares a surface renderer. The renderer uses the EGL context shared
 * through VideoFrameHolder, so renderers of both tile kinds use one context. Apart from a public
 * user tag, the holder keeps no state and does nothing after construction.
 */
package com.zalnotra.ui.holders;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalnotra.R;
import com.zalnotra.ui.AutoFitTextView;
import com.zalnotra.ui.VolumeView;

import org.tkwebrtc.RendererCommon;
import org.tkwebrtc.SurfaceViewRenderer;

public class VideoFrameManyHolder {
    public String userTag = "";

    public LinearLayout retractLayout;
    public ImageView retractImage;
    public LinearLayout rootLayout;
    public RelativeLayout groupLayout;
    public ImageView gifIcon;
    public AutoFitTextView giftNumText;
    public RelativeLayout giftLayout;
    public RelativeLayout nameLabelLayout;
    public ImageView videoBackImage;
    public ImageView bgVideoBackImage;
    public RelativeLayout backgroundLayout;
    public ImageView micImage;
    public VolumeView volumeView;
    public ImageView penImage;
    public ImageView handUpImage;
    public TextView homeText;
    public AutoFitTextView nameText;
    public SurfaceViewRenderer videoRenderer;

    public VideoFrameManyHolder(Activity activity) {
        this.initView(activity);
    }

    private void initView(Activity activity){
        // The layout's root must be a LinearLayout or this cast throws; inflating with a null
        // parent leaves the root's own layout params unapplied until a caller attaches it.
        this.rootLayout = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.tk_item_video_frame_many, null);
        this.retractLayout = (LinearLayout) this.rootLayout.findViewById(R.id.ll_retract);
        this.retractImage = (ImageView) this.rootLayout.findViewById(R.id.iv_retract);
        this.videoRenderer = (SurfaceViewRenderer) this.rootLayout.findViewById(R.id.sf_video);
        // Not wrapped in a try block, so an init failure propagates out of the constructor and no
        // holder is created.
        this.videoRenderer.init(VideoFrameHolder.getSharedEglContext(), null);
        // Uses the same overlay and aspect-fit settings as VideoFrameHolder, but no mirror setting
        // is applied, so mirroring stays as the renderer sets it.
        this.videoRenderer.setZOrderMediaOverlay(true);
        this.videoRenderer.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT);
        RelativeLayout videoLabelLayout = (RelativeLayout) this.rootLayout.findViewById(R.id.rel_video_label);
        this.groupLayout = (RelativeLayout) this.rootLayout.findViewById(R.id.rel_group);
        this.videoBackImage = (ImageView) this.rootLayout.findViewById(R.id.img_video_back);
        this.bgVideoBackImage = (ImageView) this.rootLayout.findViewById(R.id.bg_video_back);
        this.micImage = (ImageView) this.rootLayout.findViewById(R.id.img_mic);
        this.volumeView = (VolumeView) this.rootLayout.findViewById(R.id.volume);
        this.penImage = (ImageView) this.rootLayout.findViewById(R.id.img_pen);
        this.handUpImage = (ImageView) this.rootLayout.findViewById(R.id.img_hand_up);
        // The name and gift-count fields are AutoFitTextView, so the views with these IDs in the
        // layout must be of that type or the casts throw.
        this.nameText = (AutoFitTextView) this.rootLayout.findViewById(R.id.txt_name);
        this.giftLayout = (RelativeLayout) this.rootLayout.findViewById(R.id.lin_gift);
        this.gifIcon = (ImageView) this.rootLayout.findViewById(R.id.icon_gif);
        this.giftNumText = (AutoFitTextView) this.rootLayout.findViewById(R.id.txt_gift_num);
        this.nameLabelLayout = (RelativeLayout) this.rootLayout.findViewById(R.id.lin_name_label);

        this.rootLayout.findViewById(R.id.view_choose_selected);
        this.backgroundLayout = (RelativeLayout) this.rootLayout.findViewById(R.id.re_background);
        this.homeText = (TextView) this.rootLayout.findViewById(R.id.tv_home);
    }
}
