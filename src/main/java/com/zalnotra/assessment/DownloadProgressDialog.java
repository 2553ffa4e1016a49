/*
 * Shows a non-cancelable download progress dialog. setProgress animates the UpdateProgressBar from
 * its current value to the new one, and the bar's progress listener passes values to
 * updateProgress, which fades and slides the percentage label and dismisses the dialog at 100. The
 * close icon and the retry button forward to the DownloadListener2 given at construction, and
 * close also dismisses the dialog while the host activity is alive. showError and hideError toggle
 * the error layout.
 */
package com.zalnotra.assessment;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvomex.rcmpt.widget.UpdateProgressBar;
import com.zalnotra.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class DownloadProgressDialog extends Dialog {
    public DownloadProgressDialog(Context context, DownloadListener2 listener) {
        super(context, R.style.dialog_text);
        this.context = context;
        this.listener = listener;
        init();
    }
    private DownloadListener2 listener;
    private UpdateProgressBar progressBar;
    private Context context;
    private DownloadProgressDialog self;
    private TextView progressText;
    private RelativeLayout errorLayout;
    private Button retryButton;
    private ImageView closeButton;
    private DecelerateInterpolator interpolator = new DecelerateInterpolator();

    private DownloadProgressDialog initViews() {
        View root = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_download_remind, null);
        addContentView(root,new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView title = root.findViewById(R.id.tv_title);
        closeButton = root.findViewById(R.id.iv_close);
        progressBar = root.findViewById(R.id.pb_download);
        progressText = root.findViewById(R.id.tv_progress);
        errorLayout = root.findViewById(R.id.rl_error_root);
        TextView errorText = root.findViewById(R.id.tv_error);
        retryButton = root.findViewById(R.id.btn_retry);
        setContentView(root);
        setCancelable(false);
        // The lambda's progressBar parameter shadows the field; only the reported progress value
        // is used.
        progressBar.setProgressListener((progressBar,progress) -> {
            updateProgress(progress);
        });
        closeButton.setOnClickListener((View view) -> {
            // With a null listener the close icon does nothing except tracking, and the dialog
            // stays open because it is not cancelable.
            if(listener!=null) {
                listener.onCancel(self);
                // Dismisses only while the dialog is showing and the context is an Activity that
                // is not finishing, so no window is removed for an activity that is going away.
                if(isShowing() && context instanceof Activity && !((Activity) context).isFinishing()) {
                    dismiss();
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        retryButton.setOnClickListener((View view) -> {
            if(listener!=null)
                listener.onRetry(self);
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        return this;
    }

    private void init() {
        self = this;
        initViews();
    }

    /**
     * The label's alpha is 8 times the progress ratio minus 0.44, clamped to 0..1. It is invisible
     * up to 5.5% and fully opaque from 18%; at 10% the alpha is 0.36. X for a 400x40 bar at 50%:
     * (400-40)*0.5 + 40/3 (int division, so 13) = 193.
     */
    private void updateProgress(int progress) {
        float progressRatio = progress / 100.0f;
        float textRatio = (8 * progressRatio) - 0.44f;
        if (textRatio < 0)
            textRatio = 0;
        if (textRatio > 1)
            textRatio = 1;
        progressText.setAlpha(textRatio);
        float transX = (progressBar.getWidth() - progressBar.getHeight()) * progressRatio + (progressBar.getHeight() / 3);
        progressText.setTranslationX(transX);
        progressText.setText(progress + " % ");
        if (progress == 100) {
            dismiss();
        }
    }

    /**
     * Clamps to 0..100 and ignores values below the bar's current progress, so the bar never moves
     * backward. For example, with the bar at 40 a call with 30 is dropped and a call with 150
     * animates to 100.
     */
    public void setProgress(int progress) {
        if (progressBar == null)
            return;
        if (progress < 0)
            progress = 0;
        if (progress > 100)
            progress = 100;
        int currentProgress = progressBar.getProgress();
        if (progress < currentProgress)
            return;
        // ObjectAnimator finds the setter for the "Progress" property on the bar by reflection and
        // calls it on each frame for 500 ms with a decelerating curve.
        ObjectAnimator animator = ObjectAnimator.ofFloat(progressBar, "Progress", currentProgress, progress);
        animator.setDuration(500);
        animator.setInterpolator(interpolator);
        animator.start();
    }

    public void showError() {
        if(errorLayout != null && errorLayout.getVisibility() != View.VISIBLE) {
            errorLayout.setVisibility(View.VISIBLE);
        }
    }

    public void hideError() {
        if(errorLayout != null && errorLayout.getVisibility() != View.GONE) {
            errorLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Both callbacks receive the dialog itself, so the listener can dismiss it or reset it for a
     * retry.
     */
    abstract public static class DownloadListener2 {
        abstract public void onRetry(Dialog dialog);
        abstract public void onCancel(Dialog dialog);
    }
}
