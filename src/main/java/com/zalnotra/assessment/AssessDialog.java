/*
 * Shows a five-star course rating dialog with selectable problem labels and submits the result to
 * the server. Each constructor runs init, which stores the scene and course, optionally parses a
 * saved rating for read-only display, sizes the window for scene 1 and then inflates the views.
 * initViews requests the label config, and that callback builds the labels first and the stars
 * only afterwards. The star, label and submit state lives in view tags and in starIndex, and
 * updateSubmitButton recomputes readiness after each change. submitAssessment tracks the event,
 * posts a StarRecordBean and reports through ResultListener before dismissing.
 */
package com.zalnotra.assessment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenvomex.corelib.net.ServiceFactory;
import com.zenvomex.corelib.net.request.ApiObserver;
import com.zenvomex.corelib.util.StringUtils2;
import com.zenvomex.corelib.util.ToastUtils2;
import com.zenvomex.corelib.util.ViewUtils;
import com.zenvomex.corelib.view.BamAutoLineList;
import com.zenvomex.corelib.view.clickanimview.ClickAnimImageView;
import com.zenvomex.rcmpt.analytics.SensorsAnalytics;
import com.zenvomex.rcmpt.base.UserSession;
import com.zenvomex.rcmpt.util.TrackParams;
import com.zenvomex.rcmpt.net.ResponseTransformer;
import com.zalnotra.R;
import com.zalnotra.api.AiTryPageApi;
import com.zalnotra.model.SatisfactionConfigBean;
import com.zalnotra.model.StarRecordBean;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 课程评价对话框
 */
public class AssessDialog extends Dialog {

    private RelativeLayout contentLayout;
    private ImageView closeImg;
    private ImageView titleIconImg;
    private TextView subTitleText;
    private LinearLayout starsLayout;
    private TextView starDescText;
    private BamAutoLineList defectLayout;
    private TextView submitButton;

    /**
     * Five star views in left-to-right order, filled by initStars; it stays null until the label
     * config has loaded and been laid out.
     */
    private List<ImageView> starImageViews;
    /**
     * Zero-based index of the star the user picked, or -1 while none is picked; the submitted and
     * tracked count is starIndex + 1.
     */
    private int starIndex = -1;

    /**
     * A value of 1 gives the full-screen end-of-lesson flow with no close icon, tracked as
     * ClassendClick. Any other value uses the compact layout and is tracked as CommentClick, and 2
     * is reported as the home-card source.
     */
    public int scene;
    private int courseId;
    /**
     * True when a saved rating was passed in; stars, labels and the submit button are then shown
     * but get no click listeners.
     */
    private boolean isShowLight = false;
    /**
     * One-based saved star count used only for read-only display, or -1 otherwise.
     */
    private int savedStarCount = -1;
    /**
     * The same instance as this, handed to ResultListener from inside the anonymous request
     * observers.
     */
    private AssessDialog dialog;
    /**
     * Label ids to pre-check in read-only mode, parsed from checkedIds in init.
     */
    private List<Integer> satisfactionSubItemChecked;

    /**
     * 评价结果监听
     */
    private ResultListener resultListener;

    /**
     * Returns this so the call can be chained after the constructor.
     */
    public AssessDialog setResultListener(ResultListener resultListener) {
        this.resultListener = resultListener;
        return this;
    }

    /**
     * Builds an editable dialog with no saved rating.
     */
    public AssessDialog(@NonNull Context context, int scene, int courseId) {
        super(context, com.zenvomex.corelib.R.style.dialog_text);
        init(scene, courseId, -1, "");
    }

    /**
     * Builds a read-only dialog that shows starNum stars and the labels whose ids are listed in
     * checkedIds.
     */
    public AssessDialog(@NonNull Context context, int scene, int courseId, int starNum, String checkedIds) {
        super(context, com.zenvomex.corelib.R.style.dialog_text);
        init(scene, courseId, starNum, checkedIds);
    }

    /**
     * A negative starNum means an editable dialog. Otherwise checkedIds is parsed as
     * comma-separated integers, for example "2,5" gives [2, 5]. Empty pieces, such as in "2,,5"
     * or after a trailing comma, are skipped. A non-numeric piece makes Integer.parseInt throw.
     */
    private void init(int scene, int courseId, int starNum, String checkedIds) {
        this.scene = scene;
        this.courseId = courseId;
        if (starNum < 0) {
            isShowLight = false;
        } else {
            savedStarCount = starNum;
            satisfactionSubItemChecked = new ArrayList<>();
            if (!StringUtils2.isEmpty(checkedIds)) {
                String[] ids = checkedIds.split(",", -1);
                satisfactionSubItemChecked = new ArrayList<>();
                for (String id : ids) {
                    if (id.isEmpty()) {
                        continue;
                    }
                    satisfactionSubItemChecked.add(Integer.parseInt(id));
                }
            }
            isShowLight = true;
        }
        // requestFeature has to run before initViews adds content, or Android throws. The window
        // is then stretched to MATCH_PARENT on both axes with a 0.5 dim behind it.
        if (this.scene == 1) {
            Window window = getWindow();
            window.requestFeature(Window.FEATURE_NO_TITLE);
            View decorView = window.getDecorView();
            decorView.setPadding(0, 0, 0, 0);
            //设置窗口大小,占满全屏
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            lp.verticalMargin = 0.0f;
            lp.horizontalMargin = 0.0f;
            lp.dimAmount = 0.5f;
            window.setAttributes(lp);
            // The decor view's minimum size is also set to the display's pixel size, on top of the
            // MATCH_PARENT attributes.
            window.getDecorView().setMinimumWidth(getContext().getResources().getDisplayMetrics().widthPixels);
            window.getDecorView().setMinimumHeight(getContext().getResources().getDisplayMetrics().heightPixels);
            //背景变暗
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        initViews();
        dialog = this;
        if (this.scene == 1) {
            Map<String, Object> map = buildBaseParams();
            // Scene 1 records a ClassendLoading event as soon as the dialog is built, using only
            // the base properties.
            SensorsAnalytics.trackProperties(map, "ClassendLoading");
        }
    }

    private void initViews() {
        // Inflated with no parent; the full-size layout params are supplied through addContentView
        // instead.
        View rootView = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_assess, null);
        addContentView(rootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        closeImg = rootView.findViewById(R.id.iv_close);
        titleIconImg = rootView.findViewById(R.id.iv_title);
        contentLayout = rootView.findViewById(R.id.rl_content);
        subTitleText = rootView.findViewById(R.id.tv_sub_title);
        starsLayout = rootView.findViewById(R.id.ll_stars);
        starDescText = rootView.findViewById(R.id.tv_star_desc);
        defectLayout = rootView.findViewById(R.id.bal_defects);
        submitButton = rootView.findViewById(R.id.tv_submit);
        // Scene 1 has no close icon and ignores outside touches, so leaving it goes through
        // submit. Other scenes shrink the content box to wrap its width.
        if (scene == 1) {
            titleIconImg.setImageResource(R.drawable.ic_assess_title_class);
            subTitleText.setText("课堂评价");
            submitButton.setText("完成点评 退出教室");
            closeImg.setVisibility(View.GONE);
            setCanceledOnTouchOutside(false);
        } else {
            titleIconImg.setImageResource(R.drawable.ic_assess_title);
            subTitleText.setText("");
            submitButton.setText("      提交评价      ");
            closeImg.setVisibility(View.VISIBLE);
            contentLayout.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        closeImg.setOnClickListener(v -> {
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // In read-only mode the submit button never gets a listener, and updateSubmitButton only
        // changes its background.
        if (isShowLight) {
            submitButton.setClickable(false);
        } else {
            submitButton.setOnClickListener(v -> {
                onSubmitButtonClick();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }
        // The config request is asynchronous and builds labels and stars in its callback, so this
        // first update always paints the button gray.
        querySatisfactionConfig();
        updateSubmitButton();
    }

    /**
     * 设置提交按钮的状态
     *
     * @return true 可以提交，false 不能提交
     */
    private boolean updateSubmitButton() {
        // Ready means a star is picked and at least one label is checked. Scene 1 leaves
        // clickability alone so a tap still reaches onSubmitButtonClick, which reports
        // onRequiredMissing; other scenes disable the button until it is ready.
        if (starIndex >= 0 && hasCheckedLabel()) {
            submitButton.setBackgroundResource(R.drawable.button_red);
            if (scene != 1) {
                submitButton.setClickable(true);
            }
            return true;
        } else {
            submitButton.setBackgroundResource(R.drawable.button_gray);
            if (scene != 1) {
                submitButton.setClickable(false);
            }
            return false;
        }
    }

    @SuppressLint("CheckResult")
    private void querySatisfactionConfig() {
        ServiceFactory.getService(AiTryPageApi.class).getSatisfactionConfig()
                .compose(ResponseTransformer.responseTransformer())
                .subscribeWith(new ApiObserver<SatisfactionConfigBean>() {
                    @Override
                    public void onResult(@Nullable SatisfactionConfigBean bean) {
                        // Labels are built only for a non-empty config list; otherwise the dialog
                        // gets neither labels nor stars.
                        if (!StringUtils2.isEmpty(bean.getSatisfactionConfig()))
                            bindSatisfactionItems(bean.getSatisfactionConfig());
                    }

                    @Override
                    public void showError(String code, String msg) {
                        // Falls back to the observer's default error handling.
                        super.showError(code, msg);
                    }
                });

    }

    /**
     * Collects the ids of the checked labels in their on-screen order, skipping labels whose id
     * tag is not an Integer. Any exception while walking the views yields an empty array.
     */
    private Integer[] getCheckedTagIds() {
        try {
            List<Integer> ids = new ArrayList<>();
            for (int i = 0; i < defectLayout.getChildCount(); i++) {
                View itemView = defectLayout.getChildAt(i);
                TextView tv_lable = itemView.findViewById(R.id.tv_lable);
                if (isLabelChecked(tv_lable)) {
                    Object tagId = tv_lable.getTag(R.string.tv_satisfaction_tag_id);
                    if (tagId != null && tagId instanceof Integer) {
                        ids.add((int) tagId);
                    }
                }
            }
            Integer[] tagIds = new Integer[ids.size()];
            ids.toArray(tagIds);
            return tagIds;
        } catch (Exception e) {
        }
        return new Integer[0];
    }

    /**
     * Joins the checked label texts with "、", for example labels A and C give "A、C". Nothing
     * checked, or an exception, gives "无". The result is used only as the Problems tracking
     * property.
     */
    private String getCheckedLabelsText() {
        try {
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < defectLayout.getChildCount(); i++) {
                View itemView = defectLayout.getChildAt(i);
                TextView tv_lable = itemView.findViewById(R.id.tv_lable);
                if (isLabelChecked(tv_lable)) {
                    if (!(buffer.length() == 0)) {
                        buffer.append("、");
                    }
                    buffer.append(tv_lable.getText());
                }
            }
            if (buffer.length() == 0) {
                buffer.append("无");
            }
            return buffer.toString();
        } catch (Exception e) {
            return "无";
        }
    }

    /**
     * Copies the shared TrackParams.baseProperties into a new map, so keys that callers add per
     * event stay out of the shared map.
     */
    private Map<String, Object> buildBaseParams() {
        Map<String, Object> map = new HashMap<String, Object>();
        if (!StringUtils2.isEmpty(TrackParams.baseProperties)) {
            for (String key : TrackParams.baseProperties.keySet()) {
                map.put(key, TrackParams.baseProperties.get(key));
            }
        }
        return map;
    }

    /**
     * Runs only after the labels are laid out. Each of the five views gets width 0 and weight 1,
     * so they split the row equally.
     */
    private void initStars() {
        starImageViews = new ArrayList<>();
        //构建星星
        for (int i = 0; i < 5; i++) {
            ImageView starView = new ClickAnimImageView(getContext());
            starsLayout.addView(starView);
            ((LinearLayout.LayoutParams) starView.getLayoutParams()).width = 0;
            ((LinearLayout.LayoutParams) starView.getLayoutParams()).height = ViewGroup.LayoutParams.MATCH_PARENT;
            ((LinearLayout.LayoutParams) starView.getLayoutParams()).weight = 1;
            // The index tag is read by onStarClick, and the light tag is read by isStarLit to
            // choose which stars to animate.
            starView.setTag(R.string.iv_start_tag_light, isShowLight && i <= savedStarCount);
            starView.setTag(R.string.iv_start_tag_index, i);
            if (isShowLight) {
                starView.setClickable(false);
                // In read-only mode the stars below savedStarCount are lit; for example,
                // savedStarCount 3 lights indexes 0, 1 and 2.
                starView.setImageResource(i <= (savedStarCount - 1) ? R.drawable.ic_star_light : R.drawable.ic_star_dark);
            } else {
                starView.setOnClickListener(v -> {
                    onStarClick(starView);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });
            }
            starImageViews.add(starView);
        }
        //页面显示完成后修改显示状态
        starsLayout.post(() -> {
            if (isShowLight)
                showStarDesc(savedStarCount - 1);
            else
                updateStarStates();
        });
    }

    private boolean hasCheckedLabel() {
        boolean hasChecked = false;
        for (int i = 0; i < defectLayout.getChildCount(); i++) {
            View itemView = defectLayout.getChildAt(i);
            TextView tv_lable = itemView.findViewById(R.id.tv_lable);
            if (isLabelChecked(tv_lable)) {
                hasChecked = true;
                break;
            }
        }
        return hasChecked;
    }

    /**
     * Clicks are disabled first, so a second tap cannot start another request; they come back on
     * missing input or in showError. Outside scene 1 the button is clickable only when ready, so a
     * tap goes straight to submit.
     */
    private void onSubmitButtonClick() {
        submitButton.setClickable(false);
        if (scene == 1 && !updateSubmitButton()) {
            if (resultListener != null)
                resultListener.onRequiredMissing(dialog);
            submitButton.setClickable(true);
        } else {
            submitAssessment();
        }
    }

    private void trackSubmitEvent() {
        Map<String, Object> map = buildBaseParams();
        // One-based rating, or 0 when no star was picked.
        map.put("Star_rating", starIndex + 1);
        map.put("Problems", getCheckedLabelsText());
        if (scene != 1) {
            map.put("Sourceb", scene == 2 ? "首页卡片" : "已上课程");
        }
        SensorsAnalytics.trackProperties(map, scene == 1 ? "ClassendClick" : "CommentClick");
    }

    /**
     * The light tags decide which stars change. Only the stars that differ from the new pick
     * animate, each one 30 ms after the previous.
     */
    private void updateStarStates() {
        if (starIndex < 0) {
            for (int i = 0; i < starImageViews.size(); i++) {
                int finalI = i;
                // With no pick, every star is posted to go dark, staggered 0, 30, 60, 90 and 120
                // ms.
                starImageViews.get(i).post(() -> animateStar(starImageViews.get(finalI), false, finalI));
            }
        } else if (!isStarLit(starImageViews.get(starIndex))) {
            int offset = 0;
            for (int i = 0; i < starImageViews.size(); i++) {
                if (!isStarLit(starImageViews.get(i)) && i <= starIndex) {
                    animateStar(starImageViews.get(i), true, offset++);
                }
            }
        } else {
            int offset = 0;
            for (int i = starImageViews.size() - 1; i >= 0; i--) {
                if (isStarLit(starImageViews.get(i)) && i > starIndex) {
                    animateStar(starImageViews.get(i), false, offset++);
                }
            }
        }
    }

    /**
     * 提交评价信息
     */
    @SuppressLint("CheckResult")
    public void submitAssessment() {
        //上报神策
        trackSubmitEvent();
        //提交到服务器
        final int starCount = starIndex + 1;
        Integer[] checkedLabels = getCheckedTagIds();
        // With no star and no checked label, no request is sent, although the tracking call above
        // has already run.
        if (starCount == 0 && StringUtils2.isEmpty(checkedLabels)) {
            return;
        }
        StarRecordBean sendBean = new StarRecordBean(courseId, UserSession.getStuId(), starCount, checkedLabels);
        ServiceFactory.getService(AiTryPageApi.class).submitStarRecord(sendBean)
                .compose(ResponseTransformer.responseTransformer())
                .subscribeWith(new ApiObserver<String>() {
                    @Override
                    public void onResult(@Nullable String result) {
                        // The thank-you toast appears only in scenes 2 and 3; the listener is
                        // called before dismiss.
                        if (scene == 2 || scene == 3) {
                            ToastUtils2.show(getContext(), "感谢你的评价");
                        }
                        if (resultListener != null)
                            resultListener.onSubmitted(dialog, starCount);
                        dismiss();
                    }

                    @Override
                    public void showError(String code, String msg) {
                        // Re-enables the button so the user can retry after the error toast.
                        if (submitButton != null) {
                            submitButton.setClickable(true);
                        }
                        ToastUtils2.show(getContext(), msg);
                    }
                });

    }

    private void onStarClick(ImageView clickedStar) {
        if (clickedStar != null && clickedStar.getTag(R.string.iv_start_tag_index) != null && clickedStar.getTag(R.string.iv_start_tag_index) instanceof Integer) {
            int index = (int) clickedStar.getTag(R.string.iv_start_tag_index);
            // Tapping the star that is already picked changes nothing.
            if (index != starIndex) {
                starIndex = index;
                updateStarStates();
                showStarDesc(starIndex);
                updateSubmitButton();
            }
        }
    }

    private void showStarDesc(int index) {
        // Fades the text out while moving it up 20 px over 50 ms, swaps the text, places it 20 px
        // below and fades it back in to its rest position. An index outside 0..4 keeps the
        // previous text; for example, savedStarCount 0 gives -1.
        starDescText.animate().alpha(0f).translationY(-20f).setDuration(50).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                switch (index) {
                    case 0:
                        starDescText.setText("非常不满意、各方面都差");
                        break;
                    case 1:
                        starDescText.setText("不满意，比较差");
                        break;
                    case 2:
                        starDescText.setText("一般，还需改善");
                        break;
                    case 3:
                        starDescText.setText("比较满意，仍可改善");
                        break;
                    case 4:
                        starDescText.setText("非常满意，无可挑剔");
                        break;
                }
                starDescText.setTranslationY(20f);
                starDescText.post(() -> starDescText.animate()
                        .alpha(1f).translationY(0f)
                        .setDuration(50)
                        .setListener(null));
            }
        });
    }

    /**
     * The label with id 1 is exclusive. Checking it clears every other label, and checking any
     * other label clears id 1; for example, with 3 and 5 checked, tapping 1 leaves only 1.
     * Unchecking clears only the tapped label.
     */
    private void onLabelClick(TextView clickedLabel) {
        Object tagId = clickedLabel.getTag(R.string.tv_satisfaction_tag_id);
        if (tagId != null && tagId instanceof Integer) {
            int id = (int) tagId;
            if (isLabelChecked(clickedLabel)) {
                setLabelChecked(clickedLabel, false);
            } else {
                if (id == 1) {
                    uncheckAllLabels();
                } else {
                    uncheckSatisfiedLabel();
                }
                setLabelChecked(clickedLabel, true);
            }
            updateSubmitButton();
        }
    }

    private void uncheckAllLabels() {
        for (int i = 0; i < defectLayout.getChildCount(); i++) {
            View itemView = defectLayout.getChildAt(i);
            TextView tv_lable = itemView.findViewById(R.id.tv_lable);
            if (isLabelChecked(tv_lable)) {
                setLabelChecked(tv_lable, false);
            }
        }
    }

    /**
     * Stops at the first checked label whose id is 1.
     */
    private void uncheckSatisfiedLabel() {
        for (int i = 0; i < defectLayout.getChildCount(); i++) {
            View itemView = defectLayout.getChildAt(i);
            TextView tv_lable = itemView.findViewById(R.id.tv_lable);
            Object tagId = tv_lable.getTag(R.string.tv_satisfaction_tag_id);
            if (tagId != null && tagId instanceof Integer && (int) tagId == 1) {
                if (isLabelChecked(tv_lable)) {
                    setLabelChecked(tv_lable, false);
                    break;
                }
            }
        }
    }

    /**
     * After offsetCount × 30 ms the star shrinks to 70% and fades out over 50 ms, then its image
     * and light tag are swapped and it grows and fades back in. The light tag flips only when the
     * first half ends.
     */
    private void animateStar(ImageView starImg, boolean isLight, int offsetCount) {
        starImg.animate()
                .alpha(0f)
                .scaleX(0.7f)
                .scaleY(0.7f)
                .setDuration(50)
                .setStartDelay(offsetCount * 30)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        starImg.setImageResource(isLight ? R.drawable.ic_star_light : R.drawable.ic_star_dark);
                        starImg.setTag(R.string.iv_start_tag_light, isLight);
                        starImg.post(() -> starImg.animate()
                                .alpha(1f)
                                .scaleX(1f)
                                .scaleY(1f)
                                .setDuration(50)
                                .setStartDelay(0)
                                .setListener(null));
                    }
                });
    }

    /**
     * A missing or non-Boolean tag counts as dark.
     */
    private boolean isStarLit(ImageView starImg) {
        if (starImg.getTag(R.string.iv_start_tag_light) != null && starImg.getTag(R.string.iv_start_tag_light) instanceof Boolean) {
            return (boolean) starImg.getTag(R.string.iv_start_tag_light);
        } else {
            return false;
        }
    }

    private List<SatisfactionConfigBean.SatisfactionItem> satisfactionItems;

    /**
     * For each config item this decides the checked state, inflates a label, stores its id and
     * checked state in tags and makes it clickable only in editable mode. A label is pre-checked
     * only in read-only mode and only if its id is in satisfactionSubItemChecked.
     */
    private void bindSatisfactionItems(List<SatisfactionConfigBean.SatisfactionItem> items) {
        satisfactionItems = items;
        for (SatisfactionConfigBean.SatisfactionItem item : this.satisfactionItems) {
            boolean defaultChecked;
            if (isShowLight && !StringUtils2.isEmpty(satisfactionSubItemChecked)) {
                defaultChecked = false;
                for (Integer id : satisfactionSubItemChecked) {
                    if (id == item.getId()) {
                        defaultChecked = true;
                    }
                }
            } else {
                defaultChecked = false;
            }
            View itemView = LayoutInflater.from(getContext()).inflate(R.layout.item_satisfaction, defectLayout, false);
            TextView tv_lable = itemView.findViewById(R.id.tv_lable);
            tv_lable.setText(item.getContent().trim());
            tv_lable.setTag(R.string.tv_satisfaction_tag_id, item.getId());
            tv_lable.setTag(R.string.tv_satisfaction_tag_check, defaultChecked);
            tv_lable.setTextColor(ViewUtils.getColor(getContext(), defaultChecked ? R.color.assess_satisfaction_check : R.color.assess_satisfaction_uncheck));
            tv_lable.setBackgroundResource(defaultChecked ? R.drawable.assess_tiem_border_check : R.drawable.assess_tiem_border_uncheck);
            if (!isShowLight) {
                tv_lable.setOnClickListener(v -> {
                    onLabelClick(tv_lable);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });
            } else {
                tv_lable.setClickable(false);
            }
            defectLayout.addView(itemView);
            // 非课堂场景下把 id 为 1 的标签单独放到第一行
            if (scene != 1 && item.getId() == 1) {
                defectLayout.setAlpha(0);
                itemView.post(() -> {
                    ((RelativeLayout.LayoutParams) tv_lable.getLayoutParams()).rightMargin = defectLayout.getWidth() - itemView.getWidth();
                    defectLayout.removeView(itemView);
                    defectLayout.addView(itemView, 0);
                    defectLayout.post(() -> {
                        defectLayout.setAlpha(1);
                        initStars();
                    });
                });
            }
        }
        // Scene 1 builds the stars once all labels have been added and laid out.
        if (scene == 1) {
            defectLayout.post(() -> {
                initStars();
            });
        }
    }

    /**
     * A missing or non-Boolean tag counts as unchecked.
     */
    private boolean isLabelChecked(TextView label) {
        Object tag = label.getTag(R.string.tv_satisfaction_tag_check);
        return tag != null && tag instanceof Boolean && (boolean) tag;
    }

    /**
     * Keeps the colour, background and check tag in step; the tag is what the other methods read.
     */
    private void setLabelChecked(TextView label, boolean setChecked) {
        label.setTextColor(ViewUtils.getColor(getContext(), setChecked ? R.color.assess_satisfaction_check : R.color.assess_satisfaction_uncheck));
        label.setBackgroundResource(setChecked ? R.drawable.assess_tiem_border_check : R.drawable.assess_tiem_border_uncheck);
        label.setTag(R.string.tv_satisfaction_tag_check, setChecked);
    }

    /**
     * 评价结果信息监听
     */
    public static abstract class ResultListener {

        /**
         * 提交操作完成后
         */
        public abstract void onSubmitted(Dialog assessDialog, int starCount);

        /**
         * 提交时提交信息不全
         */
        public abstract void onRequiredMissing(Dialog assessDialog);

    }

}
