/*
 * Holds one shared pair of a background layout and a VideoView, and switches between playing video
 * and fallback backgrounds. After bindVideoView attaches its listeners, a finished video hides the
 * view and shows the teacher-space drawable, while a playback error shows a plain black
 * background. Both fallbacks pause and hide the video view. backgroundLayout is a public field
 * that callers assign.
 */
package com.zalnotra.tools;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.zenvomex.corelib.util.ViewUtils;
import com.zalnotra.R;

/**
 * 全局老师视频控制器
 * 负责统一管理老师视频的显示和播放状态
 */
public class TeacherVideoController {
    
    public RelativeLayout backgroundLayout;
    public VideoView videoView;
    
    /**
     * The holder class gives a lazily created singleton, which the JVM initializes once on the
     * first getInstance call.
     */
    private static class InstanceHolder {
        private static final TeacherVideoController INSTANCE = new TeacherVideoController();
    }
    
    public static final TeacherVideoController getInstance() {
        return InstanceHolder.INSTANCE;
    }
    
    /**
     * 显示老师空间背景
     */
    private void showTeacherSpace() {
        if (backgroundLayout != null) {
            backgroundLayout.setBackgroundResource(R.drawable.ic_teacher_space);
        }
        
        if (videoView != null) {
            pauseVideo();
            if (videoView.getVisibility() == View.VISIBLE) {
                videoView.setVisibility(View.GONE);
            }
        }
    }

    
    /**
     * 绑定视频视图
     * @param videoView 视频View
     */
    public void bindVideoView(VideoView videoView) {
        this.videoView = videoView;
        videoView.setOnPreparedListener(mediaPlayer -> mediaPlayer.setVolume(1f, 1f));
        videoView.setOnCompletionListener(mediaPlayer -> showTeacherSpace());
        // Returning false tells VideoView the error was not handled, so its default error handling
        // still runs after the black screen is shown.
        videoView.setOnErrorListener((mp, what, extra) -> {
            showBlackScreen();
            return false;
        });
    }

    /**
     * 显示黑屏背景
     */
    public void showBlackScreen() {
        if (backgroundLayout != null) {
            backgroundLayout.setBackgroundColor(ViewUtils.getColor(backgroundLayout.getContext(), R.color.black));
        }

        if (videoView != null) {
            pauseVideo();
            if (videoView.getVisibility() == View.VISIBLE) {
                videoView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 暂停视频播放
     */
    public void pauseVideo() {
        if (videoView != null && videoView.isPlaying()) {
            videoView.pause();
        }
    }
}
