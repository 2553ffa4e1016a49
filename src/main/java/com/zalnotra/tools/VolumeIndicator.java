/*
 * Shows an animated sound-level icon while the student speaks and gathers volume samples into a
 * StudyRecord that is uploaded when recording stops. startRecording creates the record if none
 * exists, with a start offset from class time. It then either marks platform mode or fades the
 * icon in. updateVolume appends rounded samples and chooses the icon image by level.
 * stopRecording, or setMode(false), fades the icon out, sets the end offset and uploads. After
 * each upload attempt, record and volumeSamples are cleared, so the next startRecording begins
 * fresh. The speak-guide switch gates the icon, and the volume-report switch gates the upload.
 */
package com.zalnotra.tools;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.view.View;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.zenvomex.corelib.net.ServiceFactory;
import com.zenvomex.corelib.net.request.ApiObserver;
import com.zenvomex.corelib.util.FuncSwitch;
import com.zenvomex.corelib.util.StringUtils2;
import com.zenvomex.rcmpt.base.UserSession;
import com.zenvomex.rcmpt.net.ResponseTransformer;
import com.zenvomex.rcmpt.util.TrackParams;
import com.talmeno.utils.ClassTime2Util;
import com.zalnotra.R;
import com.zalnotra.api.AiTryPageApi;
import com.zalnotra.model.StudyRecord;

import java.util.ArrayList;
import java.util.List;

public class VolumeIndicator {
    private ImageView icon;
    private StudyRecord record;
    private List<Float> volumeSamples;

    public VolumeIndicator(ImageView imageView) {
        this.icon = imageView;
        // 不显示引导提示
        if (!FuncSwitch.getInstance().isSpeakGuideEnabled()) {
            // Scale 0 makes the icon draw nothing whatever its visibility, while showIcon also
            // refuses to show it.
            icon.setScaleX(0f);
            icon.setScaleY(0f);
        }
    }

    private void showIcon() {
        if (!FuncSwitch.getInstance().isSpeakGuideEnabled()) {
            return;
        }
        if (icon != null && icon.getVisibility() != View.VISIBLE) {
            // 以渐变形式显示图标
            icon.setAlpha(0F);
            icon.setVisibility(View.VISIBLE);
            icon.animate()
                    .alpha(1F)
                    .setDuration(200L)
                    .setInterpolator(new DecelerateInterpolator(1.7F))
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            // onAnimationEnd also runs when the animation is cancelled, so the
                            // icon ends fully opaque either way.
                            icon.setAlpha(1F);
                        }
                    })
                    .start();
            // record is non-null here because the only caller, startRecording, creates it first.
            record.setGuideType(1);
        }
   }

   @SuppressLint("CheckResult")
   private void uploadRecord() {
       // If either switch is off, or there is no record or no sample, all state is discarded
       // without sending.
       if (!FuncSwitch.getInstance().isVolumeReportEnabled() || record == null || StringUtils2.isListEmpty(volumeSamples)) {
               record = null;
               volumeSamples = null;
           return;
       }

       // 去掉 JSON 数组两端的方括号
       String s = JSON.toJSONString(volumeSamples);
       // The serialized list has the form "[a,b]", and the substring leaves "a,b". The empty check
       // above ensures there are at least the two brackets.
       s = s.substring(1, s.length() - 1);

       // Content over 2048 bytes in the default charset is dropped whole, not truncated.
       if(s.getBytes().length > 2048L){
           record = null;
           volumeSamples = null;
               return;
       }

       record.setContent(s);
       // Errors and results are both ignored, so no retry happens.
       ServiceFactory.getService(AiTryPageApi.class).reportStudyRecord(record)
               .compose(ResponseTransformer.responseTransformer()).subscribeWith(new ApiObserver<String>() {
           @Override
           public void showError(String code, String msg) {

           }

           @Override
           public void onResult(@Nullable String models) {

           }

       });
       // Cleared right after subscribing, whatever the outcome, so the next startRecording creates
       // a new record.
       record = null;
       volumeSamples = null;
   }

   public void startRecording(boolean toPlatform) {
       if (record == null) {
           // The start uses getClassPosition, while the end in stopRecording uses getSeekTimeAI. A
           // repeated call reuses the existing record and its start.
           long offset = ClassTime2Util.getInstance().getClassPosition();
           record = new StudyRecord(offset, TrackParams.lessonId, UserSession.getStuId());
       }
       if (toPlatform) {
           record.setPlatType(1);
       } else {
           showIcon();
       }
   }

   public void stopRecording() {
       // The icon is hidden even when no record exists.
       hideIcon();
       if (record != null) {
           long offset = ClassTime2Util.getInstance().getSeekTimeAI();
           record.setRecordEndTime(offset);
           uploadRecord();
       }
   }

   private void hideIcon() {
       if (icon != null && icon.getVisibility() != View.GONE) {
              icon.animate()
                      .alpha(0F)
                      .setDuration(200L)
                      .setInterpolator(new AnticipateInterpolator(1.7F))
                     .setListener(new AnimatorListenerAdapter() {
                         @Override
                         public void onAnimationEnd(Animator animation) {
                             super.onAnimationEnd(animation);
                             icon.setVisibility(View.GONE);
                         }
                     })
                     .start();
       }
   }

    /**
     * 根据音量 切换icon图标
     * @param volume
     */
    public void updateVolume(final float volume) {
        if (volumeSamples == null) {
            volumeSamples = new ArrayList<>();
        }
        // 只保留 2 位小数
        float soundSize = ((float) (Math.round(volume * 100))) / 100;
        // Samples are appended whether or not a record exists, and only uploadRecord clears them.
        volumeSamples.add(soundSize);

        if (icon != null && icon.getVisibility() != View.GONE) {
            // Below 3 gives level 0, 3 to under 9 gives level 1, 9 to under 23 gives level 2, and
            // the rest gives level 3. For example, 10.5 shows level 2.
            if (soundSize < 3) {
                icon.setImageResource(R.drawable.iv_sound_level_0);
            } else if (soundSize < 9) {
                icon.setImageResource(R.drawable.iv_sound_level_1);
            } else if (soundSize < 23) {
                icon.setImageResource(R.drawable.iv_sound_level_2);
            } else if (soundSize >= 23) {
                icon.setImageResource(R.drawable.iv_sound_level_3);
            }
        }
    }

    public void onSeek(long seekPosition) {

    }


    /**
     * 切换到平台模式时隐藏图标，否则结束录制并上报
     * @param platformMode
     */
    public void setMode(boolean platformMode) {

       if (record == null) {
           return;
       }

       // Entering platform mode acts only once per record, hiding the icon and setting type 1.
       // Leaving it ends the recording and uploads.
       if (platformMode) {
           if (record.getPlatType() != 1) {
               record.setPlatType(1);
               hideIcon();
           }
       } else {
           stopRecording();
       }

    }



}
