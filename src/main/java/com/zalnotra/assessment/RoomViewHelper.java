/*
 * Static helpers that toggle a room user's fullscreen video container and the hint views shown
 * while a user is in the background. updateVideoViewForRole decides between playing the user's
 * video through ServiceRoom and hiding the whole container. The student, teacher and generic
 * wrappers differ only in the role argument they pass to it.
 */
package com.zalnotra.assessment;

import android.content.Context;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talmeno.common.RoomControler;
import com.talmeno.manage.ServiceRoom;
import com.zalnotra.R;
import com.zalnotra.ui.holders.BaseViewHolder;
import com.velmeren.room.RoomUser;

import org.tkwebrtc.RendererCommon;
import org.tkwebrtc.SurfaceViewRenderer;

public class RoomViewHelper {

    /**
     * Video plays only when fullscreen is requested, RoomControler allows fullscreen video, and
     * the user has a non-empty peerId, a publishState of 2 or 3, video not disabled and hasVideo
     * true. In that case it shows the surface, hides both backdrop images and returns early.
     * Example: publishState 3 plays, while publishState 1 or 4 falls through. Any failed check
     * reaches the block below, which hides every child and the container itself.
     */
    public static void updateVideoViewForRole(RelativeLayout relativeLayout, RoomUser user, boolean fullscreen, int role) {
        if (relativeLayout == null) {
            return;
        }
        // The cast requires the view with id fullscreen_sf_video to be a SurfaceViewRenderer.
        final SurfaceView surfaceView = (SurfaceViewRenderer) relativeLayout.findViewById(R.id.fullscreen_sf_video);
        final ImageView backImg = (ImageView) relativeLayout.findViewById(R.id.fullscreen_bg_video_back);
        final ImageView imgVideoBack = (ImageView) relativeLayout.findViewById(R.id.fullscreen_img_video_back);

        if (fullscreen && RoomControler.isFullScreenVideo()) {
            relativeLayout.setVisibility(View.VISIBLE);
            if (user != null && !user.peerId.isEmpty() && user.publishState > 1 && user.publishState < 4
                    && !user.disablevideo && user.hasVideo) {
                surfaceView.setVisibility(View.VISIBLE);
                backImg.setVisibility(View.INVISIBLE);
                imgVideoBack.setVisibility(View.INVISIBLE);
                ServiceRoom.getInstance().playVideo(user.peerId, surfaceView, RendererCommon.ScalingType.SCALE_ASPECT_BALANCED);
                return;
            }

        }

        surfaceView.setVisibility(View.GONE);
        imgVideoBack.setVisibility(View.INVISIBLE);
        backImg.setVisibility(View.INVISIBLE);
        relativeLayout.setVisibility(View.GONE);
    }

    public static void updateVideoViewAsStudent(RelativeLayout relativeLayout, RoomUser user, boolean fullscreen) {
        updateVideoViewForRole(relativeLayout, user, fullscreen, 2);
    }

    public static void updateVideoViewAsTeacher(RelativeLayout relativeLayout, RoomUser user, boolean fullscreen) {
        updateVideoViewForRole(relativeLayout, user, fullscreen, 0);
    }

    /**
     * A null user is passed with role 0; it then fails the play check, so the container ends up
     * hidden.
     */
    public static void updateVideoView(RelativeLayout relativeLayout, RoomUser user, boolean fullscreen) {
        if (user != null) {
            updateVideoViewForRole(relativeLayout, user, fullscreen, user.role);
        } else {
            updateVideoViewForRole(relativeLayout, user, fullscreen, 0);
        }
    }

    /**
     * For roles other than 0 and 2, the hint layout is shown but its text is left as it was.
     */
    public static void updateBackgroundHint(Context context, BaseViewHolder baseViewHolder, boolean fullscreen, int role) {
        if (fullscreen) {
            baseViewHolder.fullscreenBackgroundLayout.setVisibility(View.VISIBLE);

            if (role == 0) {
                baseViewHolder.inBackText.setText(R.string.tea_background);
            } else if (role == 2) {
                baseViewHolder.inBackText.setText(R.string.stu_background);
            }
        } else {
            baseViewHolder.fullscreenBackgroundLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Same rule as updateBackgroundHint, but it looks up its views inside smallVideoOut on each
     * call instead of reading them from a view holder.
     */
    public static void updateBackgroundLabel(Context context, RelativeLayout smallVideoOut, boolean show, int role) {

        RelativeLayout reSuf_background = (RelativeLayout) smallVideoOut.findViewById(R.id.re_suf_background);
        TextView tvInback = (TextView) smallVideoOut.findViewById(R.id.tv_inback);
        if (show) {
            reSuf_background.setVisibility(View.VISIBLE);

            if (role == 0) {
              tvInback.setText(R.string.tea_background);
            } else if (role == 2) {
                tvInback.setText(R.string.stu_background);
            }
        } else {
            reSuf_background.setVisibility(View.GONE);
        }
    }

}
