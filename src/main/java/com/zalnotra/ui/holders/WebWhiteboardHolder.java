/*
 * Extends the shared view lookups with the views of the web whiteboard screen: the web and
 * whiteboard containers, the menu, a video-switch control and a download progress view. The
 * constructor stores the root and runs initViews, which fills the base fields first and then
 * these.
 */
package com.zalnotra.ui.holders;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.talmeno.viewUi.DownloadProgressView;
import com.zalnotra.R;

public class WebWhiteboardHolder extends BaseViewHolder {
    public RelativeLayout webLayout;        // 网页的上层布局
    public RelativeLayout wbContainerLayout;// 白板的上层布局
    public RelativeLayout menuLayout;   // 菜单的父布局
    public RelativeLayout videoChangeLayout;
    public ImageView videoChangeImage;
    public DownloadProgressView downloadProgress;

    public WebWhiteboardHolder(View rootView) {
        this.rootView = rootView;
        initViews();
    }

    @Override
    protected void initViews() {
        // Unlike ClassroomViewHolder, this class does not assign the inherited exitLayout, so it
        // stays null here.
        super.initViews();
        webLayout = (RelativeLayout) rootView.findViewById(R.id.rl_web);
        wbContainerLayout = (RelativeLayout) rootView.findViewById(R.id.ll_wb_container);
        menuLayout = (RelativeLayout) rootView.findViewById(R.id.lin_menu);
        videoChangeLayout = (RelativeLayout) rootView.findViewById(R.id.rel_video_change);
        videoChangeImage = (ImageView) rootView.findViewById(R.id.iv_video_change);
        downloadProgress = (DownloadProgressView) rootView.findViewById(R.id.fl_downloadprogress);
        FrameLayout wbProtogenesis = (FrameLayout) rootView.findViewById(R.id.wb_protogenesis);
    }
}
