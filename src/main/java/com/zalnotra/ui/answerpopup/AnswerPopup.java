/*
 * Shows a quiz answer panel laid over an anchor view, lets the student pick options, checks the
 * picks against the correct answers and reports the result. The constructor builds the views,
 * turns each option value into a grid item that calls back into onItemClick, reads the page
 * arguments and attaches the popup to the anchor's grandparent. A post-layout pass places the root
 * over the anchor and plays the entry animation, and drag handles are bound only when it ends.
 * submitAnswer, autoSubmit and the already-answered query all go through requestAnswer. That call
 * either adds the student to the right-answer list or publishes the answer as a room message.
 */
package com.zalnotra.ui.answerpopup;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zenvomex.corelib.net.ServiceFactory;
import com.zenvomex.corelib.net.request.ApiObserver;
import com.zenvomex.corelib.util.StringUtils2;
import com.zenvomex.corelib.util.ToastUtils2;
import com.zenvomex.corelib.view.freedom.freedom.FreedomAdapter;
import com.zenvomex.corelib.view.freedom.freedom.ItemClickListener;
import com.zenvomex.corelib.view.freedom.freedom.ViewHolderManager;
import com.zenvomex.rcmpt.base.UserSession;
import com.zenvomex.rcmpt.util.CommonUtils;
import com.zenvomex.rcmpt.util.TrackParams;
import com.zenvomex.rcmpt.net.ResponseTransformer;
import com.talmeno.utils.ClassTime2Util;
import com.talmeno.utils.TKRoomUtil;
import com.zalnotra.R;
import com.zalnotra.api.AiTryPageApi;
import com.zalnotra.model.AnswerCommit;
import com.zalnotra.ui.answer.fbean.FBeanOption;
import com.zalnotra.ui.answer.fbean.FBeanRight;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.logupload.Utils;
import app.logupload.LogManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Implements ItemClickListener so each option item can forward its taps here; see onItemClick.
 */
public class AnswerPopup implements ItemClickListener {

    private Context context;
    private View anchorView;
    private View popupView;
    private RelativeLayout rootLayout;

    private RelativeLayout answerLayout;
    private ImageView youyouImage;
    private View youyouHandle;
    private TextView questionTypeText;
    private RecyclerView optionList;
    private Button submitButton;
    private FreedomAdapter optionAdapter;

    private RelativeLayout rightListLayout;
    private TextView rightListTitle;
    private View rightListHandle;
    private RecyclerView rightRecycler;
    private FreedomAdapter rightAdapter;

    private RelativeLayout resultLayout;
    private TextView resultTitle;
    private ImageView resultIcon;
    private TextView correctOptionText;
    /**
     * Plays the result sound. showResult replaces it, and hidePopup releases it and sets it to
     * null.
     */
    public  MediaPlayer player;

    /**
     * Both drag handles share these fields. touchStart holds the finger offset taken on
     * ACTION_DOWN, and dragTranslation holds the latest offset applied to the dragged container.
     */
    private float dragTranslationX;
    private float dragTranslationY;
    private float touchStartX;
    private float touchStartY;

    /**
     * These three fields are static, so every AnswerPopup instance shares them and sees the values
     * from the last initFromArguments call. They feed every log entry and every AnswerCommit.
     */
    private static String subtitle = "";
    private static int fileId;
    private static int pageNumber;
    /**
     * Built from optionValues in initOptions, in the same order. Selection state lives on each
     * FBeanOption.
     */
    private List<FBeanOption> options;
    /**
     * Created lazily by addRightAnswer; it holds at most one entry per student id.
     */
    private List<FBeanRight> rightList;
    private List<String> optionValues;
    private List<String> correctAnswers;
    private String questionKey;
    public String quizId;

    /**
     * Steps run in a fixed order: initViews must come first because bindSubmitClick and
     * initOptions use the views it looks up, and attachPopup comes last. A null context returns at
     * once and leaves every field unset.
     */
    public AnswerPopup(Context context, View anchorView, List<String> optionValues, List<String> correctAnswers,
                       Map<String, Object> argument, String questionKey, String quizeId) {
        if (context == null) {
            return;
        }
        this.context = context;
        this.anchorView = anchorView;
        this.optionValues = optionValues;
        this.correctAnswers = correctAnswers;
        this.questionKey = questionKey;
        this.quizId = quizeId;

        initViews();
        bindSubmitClick();
        initOptions();
        initFromArguments(argument);
        attachPopup();
    }

    /**
     * The popup fades in over 250 ms while both panels rise from 300 px below with an overshoot.
     * The right-list panel starts 50 ms later and runs 350 ms, so it finishes last. Its end binds
     * the drag handles because bindDrag reads the targets' window positions, which are final only
     * then.
     */
    private void playShowAnimation() {
        popupView.animate()
                .alpha(1f)
                .setDuration(250)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        popupView.setAlpha(1f);
                    }
                });

        // Sets the start offset before animating so the panel slides up from 300 px below its
        // layout spot.
        answerLayout.setTranslationY(300);
        answerLayout.animate()
                .alpha(1f)
                .translationY(0)
                .setDuration(300)
                .setInterpolator(new OvershootInterpolator(2));

        rightListLayout.setTranslationY(300);
        rightListLayout.animate()
                .alpha(1f)
                .translationY(0)
                .setDuration(350)
                .setStartDelay(50)
                .setInterpolator(new OvershootInterpolator(2))
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        initDragHandles();
                    }
                });
    }

    /**
     * Joins the correct answers with commas in list order, so ["A","C"] gives "A,C"; a null or
     * empty list gives "".
     */
    private String joinCorrectAnswers() {
        if (StringUtils2.isEmpty(correctAnswers)) {
            return "";
        }
        StringBuffer correctAnswer = new StringBuffer();
        for (String answer : correctAnswers) {
            correctAnswer.append(answer + ",");
        }
        // Removes the comma left after the last answer.
        correctAnswer.deleteCharAt(correctAnswer.lastIndexOf(","));
        return correctAnswer.toString();
    }

    /**
     * Returns the values of the selected options in list order; the list is empty if nothing is
     * selected or there are no options.
     */
    private List<String> getSelectedOptions() {
        List<String> choose = new ArrayList<>();
        if (StringUtils2.isEmpty(options)) {
            return choose;
        }
        for (FBeanOption option : options) {
            if (option.isSelect()) {
                choose.add(option.getOption());
            }
        }
        return choose;
    }

    /**
     * Builds the same picks as getSelectedOptions, but as one comma-joined string. An empty result
     * is what submitAnswer treats as "nothing chosen".
     */
    private String getSelectedOptionsText() {
        if (StringUtils2.isEmpty(options)) {
            return "";
        }
        StringBuffer selectedOptions = new StringBuffer();
        for (FBeanOption option : options) {
            if (option.isSelect()) {
                selectedOptions.append(option.getOption() + ",");
            }
        }
        // Needed because with no picks lastIndexOf returns -1 and deleteCharAt(-1) would throw
        // StringIndexOutOfBoundsException.
        if (StringUtils2.isEmpty(selectedOptions)) {
            return "";
        }
        selectedOptions.deleteCharAt(selectedOptions.lastIndexOf(","));
        return selectedOptions.toString();

    }

    private void bindSubmitClick() {
        submitButton.setOnClickListener(view -> submitAnswer(view));
    }

    /**
     * Rebuilds the option items from optionValues and registers this popup as each item's callback
     * so taps reach onItemClick.
     */
    private void initOptions() {
        if (options == null) {
            options = new ArrayList<>();
        } else {
            options.clear();
        }

        // The column count is the option count capped at 4: 3 options give 3 columns, and 6
        // options give 4 columns over two rows.
        int gridCount = 4;
        if (optionValues.size() < gridCount) {
            gridCount = optionValues.size();
        }
        for (String option : optionValues) {
            FBeanOption optionbean = new FBeanOption(option, gridCount);
            optionbean.setCallback(this);
            options.add(optionbean);
        }
        refreshOptionList();
    }

    /**
     * The popup starts fully transparent, and hidePopup and publishAnswer check for alpha 1 to
     * know the entry fade has ended. The question-type label is hidden when there are no correct
     * answers. It shows the single-choice text for exactly one answer and the multi-choice text
     * otherwise.
     */
    private void initViews() {
        popupView = LayoutInflater.from(context).inflate(R.layout.popup_answer, null, false);
        popupView.setAlpha(0f);
        rootLayout = popupView.findViewById(R.id.rl_answer_root);
        answerLayout = popupView.findViewById(R.id.rl_answer);
        youyouImage = popupView.findViewById(R.id.iv_youyou);
        youyouHandle = popupView.findViewById(R.id.iv_youyou_handle);
        questionTypeText = popupView.findViewById(R.id.tv_question_type);
        optionList = popupView.findViewById(R.id.rv_option);
        submitButton = popupView.findViewById(R.id.btn_submit);

        rightListLayout = popupView.findViewById(R.id.rl_right_list);
        rightListTitle = popupView.findViewById(R.id.tv_right_list_title);
        rightListHandle = popupView.findViewById(R.id.tv_right_list_title_handle);
        rightRecycler = popupView.findViewById(R.id.rv_right_list);

        resultLayout = popupView.findViewById(R.id.rl_result);
        resultTitle = popupView.findViewById(R.id.tv_result_title);
        resultIcon = popupView.findViewById(R.id.iv_result_icon);
        correctOptionText = popupView.findViewById(R.id.tv_correct_option);

        if (StringUtils2.isEmpty(correctAnswers)) {
            questionTypeText.setVisibility(View.GONE);
        } else if (correctAnswers.size() == 1) {
            questionTypeText.setText("单选题");
        } else {
            questionTypeText.setText("多选题");
        }
        // Posting defers this until after layout, when the anchor's size and window position are
        // known. The root then takes the anchor's size, with margins equal to its window
        // coordinates. The second post lets those layout params apply before the entry animation
        // starts.
        rootLayout.post(() -> {
            int[] location = new int[2];
            anchorView.getLocationInWindow(location);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rootLayout.getLayoutParams();
            layoutParams.width = anchorView.getWidth();
            layoutParams.height = anchorView.getHeight();
            layoutParams.leftMargin = location[0];
            layoutParams.topMargin = location[1];
            rootLayout.setLayoutParams(layoutParams);

            rootLayout.post(() -> playShowAnimation());
        });
    }

    /**
     * Links the answer panel and the right-list panel each to its own drag handle.
     */
    private void initDragHandles() {
        bindDrag(youyouHandle, youyouImage, answerLayout);
        bindDrag(rightListHandle, rightListTitle, rightListLayout);
    }

    //刷新正确列表
    private void refreshRightList() {
        // The first call creates the adapter over rightList. Later calls only notify it, because
        // the adapter holds the same list that addRightAnswer appends to.
        if (rightList == null) {
            return;
        }
        if (rightAdapter == null) {
            rightAdapter = new FreedomAdapter(context, rightList);
            rightRecycler.setLayoutManager(new LinearLayoutManager(context));
            rightRecycler.setItemAnimator(new DefaultItemAnimator());
            rightRecycler.setAdapter(rightAdapter);
        } else {
            rightAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Same pattern as refreshRightList. The span count uses the same cap of 4 as the gridCount in
     * initOptions.
     */
    private void refreshOptionList() {
        if (options == null) {
            return;
        }
        if (optionAdapter == null) {
            int spanCount = 4;
            if (options.size() < spanCount) {
                spanCount = options.size();
            }
            optionAdapter = new FreedomAdapter(context, options);
            optionList.setLayoutManager(new GridLayoutManager(context, spanCount));
            optionList.setItemAnimator(new DefaultItemAnimator());
            optionList.setAdapter(optionAdapter);
        } else {
            optionAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns if the popup already has a parent, so calling it twice adds it once. It adds the
     * popup to the anchor's grandparent, sizes it to that view group and logs the show event. The
     * grandparent is cast to ViewGroup, so anything else throws ClassCastException.
     */
    private void attachPopup() {
        if (popupView.getParent() != null) {
            return;
        }
        ViewGroup attachRoot = (ViewGroup) anchorView.getParent().getParent();
        attachRoot.addView(popupView);
        //设置为与父布局同样大小
        ViewGroup.LayoutParams layoutParams = popupView.getLayoutParams();
        layoutParams.width = attachRoot.getWidth();
        layoutParams.height = attachRoot.getHeight();
        popupView.setLayoutParams(layoutParams);
        Map trackInfo = CommonUtils.toParamMap(
                "action", "显示答题器",
                "sourceId", String.valueOf(fileId),
                "tryPageSubtitle", subtitle
        );
        LogManager.getInstance().log("TAG_ANSWER", ClassTime2Util.getInstance().getSeekTimeAI(), "答题器：" + Utils.mapToString(trackInfo));
    }

    public void hidePopup() {
        // Hides only a popup that is fully faded in and still attached to the anchor's
        // grandparent. A call during the entry fade or after removal does nothing.
        if (popupView.getAlpha() != 1f || popupView.getParent() == null || !popupView.getParent().equals(anchorView.getParent().getParent())) {
            return;
        }
        if (player != null) {
            player.release();
            player = null;
        }

        // Fades out over 250 ms and then detaches; any exception from detaching is printed and
        // ignored.
        popupView.animate()
                .alpha(0f)
                .setDuration(250)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        try {
                            ViewGroup attachRoot = (ViewGroup) anchorView.getParent().getParent();
                            attachRoot.removeView(popupView);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
        Map trackInfo = CommonUtils.toParamMap(
                "action", "隐藏答题器",
                "sourceId", String.valueOf(fileId),
                "tryPageSubtitle", subtitle
        );
        LogManager.getInstance().log("TAG_ANSWER", ClassTime2Util.getInstance().getSeekTimeAI(), "答题器：" + Utils.mapToString(trackInfo));
    }

    /**
     * Sizes and places the handle over the target view, with margins taken from the anchor's
     * top-left. The root sits at the anchor's window position, so a target at (400, 900) with the
     * anchor at (100, 200) gets margins 300 and 700.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void bindDrag(View handle, View targetView, RelativeLayout container) {
        //记录目标View左上角的坐标
        int[] targetViewLocation = new int[2];
        targetView.getLocationInWindow(targetViewLocation);

        int[] anchorViewLocation = new int[2];
        anchorView.getLocationInWindow(anchorViewLocation);

        //根据目标View来设置拖动View的位置和大小，让拖动View始终保持与目标View一致
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) handle.getLayoutParams();
        layoutParams.width = targetView.getWidth();
        layoutParams.height = targetView.getHeight();
        layoutParams.leftMargin = targetViewLocation[0] - anchorViewLocation[0]; //以anchorView左上角为基准
        layoutParams.topMargin = targetViewLocation[1] - anchorViewLocation[1];
        handle.setLayoutParams(layoutParams);

        // Dragging the handle moves the container, not the handle. The handle only picks up the
        // container's translation when the finger lifts.
        handle.setOnTouchListener(((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Subtracting the handle's current translation keeps a new drag going on from
                    // where the last one ended instead of jumping back.
                    touchStartX = event.getX() - handle.getTranslationX();
                    touchStartY = event.getY() - handle.getTranslationY();
                    dragTranslationX = 0;
                    dragTranslationY = 0;
                    return true;
                case MotionEvent.ACTION_MOVE:
                    dragTranslationX = event.getX() - touchStartX;
                    dragTranslationY = event.getY() - touchStartY;
                    container.setTranslationX(dragTranslationX);
                    container.setTranslationY(dragTranslationY);
                    return true;
                // Copies the container's translation onto the handle so it stays over the panel,
                // then snaps. Breaking out returns false for UP, unlike DOWN and MOVE.
                case MotionEvent.ACTION_UP:
                    handle.setTranslationX(container.getTranslationX());
                    handle.setTranslationY(container.getTranslationY());
                    snapToEdge(handle, container);
                    break;
            }
            return false;
        }));
    }

    /**
     * Keeps the container inside the root by clamping its translation. With left 100, root width
     * 1000 and container width 300, X may range from -100 to 600, so a drag to 700 animates back
     * to 600.
     */
    private void snapToEdge(View handle, RelativeLayout dragContainer) {
        float minX = 0 - dragContainer.getLeft();
        float minY = 0 - dragContainer.getTop();
        float maxX = minX + rootLayout.getWidth() - dragContainer.getWidth();
        float maxY = minY + rootLayout.getHeight() - dragContainer.getHeight();

        float currentX = dragContainer.getTranslationX();
        float currentY = dragContainer.getTranslationY();

        float targetX = currentX < minX ? minX : currentX > maxX ? maxX : currentX;
        float targetY = currentY < minY ? minY : currentY > maxY ? maxY : currentY;
        // Animates only when the container went past an edge; a drop inside the bounds stays put.
        if (targetX != currentX || targetY != currentY) {
            dragContainer.animate()
                    .translationX(targetX)
                    .translationY(targetY)
                    .setDuration(200)
                    .setInterpolator(new OvershootInterpolator(1.2f))
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            // Re-syncs the handle once the snap ends, because the container moved
                            // again after ACTION_UP copied its translation.
                            handle.setTranslationX(dragContainer.getTranslationX());
                            handle.setTranslationY(dragContainer.getTranslationY());
                        }
                    });
        }
    }

    /**
     * Hiding youyouHandle works as a once-only flag, so a second call returns early; finishAnswer
     * hides it too. The answer panel drops out with an anticipate curve and is set to GONE when
     * done, while the result card scales up from half size.
     */
    private void showResult(String correctAnswer, boolean isRight) {
        if (youyouHandle.getVisibility() != View.VISIBLE) {
            return;
        }

        youyouHandle.setVisibility(View.GONE);
        answerLayout.animate()
                .alpha(0f)
                .translationY(300)
                .setDuration(300)
                .setInterpolator(new AnticipateInterpolator(2))
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        answerLayout.setVisibility(View.GONE);
                    }
                });

        resultTitle.setText(isRight ? "恭喜你，答对啦！" : "很遗憾，回答错误！");
        resultIcon.setImageResource(isRight ? R.drawable.ic_answer_true : R.drawable.ic_answer_false);
        // A right answer hides the correct-answer line through alpha 0, not visibility, so it
        // still takes up space.
        if (isRight) {
            //正确不显示正确答案
            correctOptionText.setAlpha(0f);
        } else {
            //错误显示正确答案
            correctOptionText.setText("正确答案：" + correctAnswer);
            correctOptionText.setAlpha(1f);
        }

        resultLayout.setAlpha(0f);
        resultLayout.setScaleX(0.5f);
        resultLayout.setScaleY(0.5f);
        resultLayout.setVisibility(View.VISIBLE);

        // The 250 ms start delay lets the answer panel's 300 ms exit play mostly before the result
        // card appears.
        resultLayout.post(() -> {
            resultLayout.animate()
                    .alpha(1f)
                    .scaleX(1f)
                    .scaleY(1f)
                    .setDuration(350)
                    .setStartDelay(250)
                    .setInterpolator(new OvershootInterpolator(1.8f));
        });
        // Releases any earlier sound before making a new one.
        if (player != null) {
            player.release();
        }
        player = MediaPlayer.create(context, isRight ? R.raw.answer_result_right : R.raw.answer_result_wrong);
        player.start();

    }

    /**
     * Used when the server reports the question as already answered. It shares the clickable guard
     * with submitAnswer, so whichever runs first blocks the other. The result is shown with no
     * animation or sound, and the correct answer is always written.
     */
    public void finishAnswer(boolean isRight) {
        if (!submitButton.isClickable()) {
            return;
        }
        submitButton.setClickable(false);
        String correctAnswer = joinCorrectAnswers();

        youyouHandle.setVisibility(View.GONE);
        answerLayout.setVisibility(View.GONE);

        resultTitle.setText(isRight ? "恭喜你，答对啦！" : "很遗憾，回答错误！");
        resultIcon.setImageResource(isRight ? R.drawable.ic_answer_true : R.drawable.ic_answer_false);
        correctOptionText.setText("正确答案：" + correctAnswer);

        //直接显示结果，无动画效果
        resultLayout.setAlpha(1f);
    }

    /**
     * A null view tells submitAnswer the submit is automatic: an empty selection is not rejected,
     * and the request is flagged isAuto.
     */
    public void autoSubmit() {
        submitAnswer(null);
    }

    @Override
    public void onItemClick(View v, int p, ViewHolderManager.ViewHolder holder) {
        // Only taps on the option text view change the selection.
        if (v.getId() == R.id.tv_option) {
            selectOption(p);
        }
    }

    @SensorsDataInstrumented
    private void submitAnswer(View view) {
        if (!submitButton.isClickable()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        String selectedOptions = getSelectedOptionsText();
        // A manual tap with nothing chosen shows a toast and stops. An automatic submit goes on
        // with an empty string.
        if (StringUtils2.isEmpty(selectedOptions) && view != null) {
            ToastUtils2.show(context, "请先选择答案");
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        submitButton.setClickable(false);
        String correctAnswer = joinCorrectAnswers();
        // Compares the two joined strings, so it matches only when both list the same options in
        // the same order. Picks "A","C" against answers ["A","C"] give "A,C" on both sides and
        // count as right.
        boolean isRight = selectedOptions.equals(correctAnswer);
        // requestAnswer only starts the network call, and its callback runs later; showResult
        // updates the view straight away.
        requestAnswer(selectedOptions, isRight, false, view == null);
        showResult(correctAnswer, isRight);
        Map trackInfo = CommonUtils.toParamMap(
                "action", "点击提交",
                "sourceId", String.valueOf(fileId),
                "tryPageSubtitle", subtitle
        );
        LogManager.getInstance().log("TAG_ANSWER", ClassTime2Util.getInstance().getSeekTimeAI(), "答题器：" + Utils.mapToString(trackInfo));
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Nothing changes when there are no correct answers or the position is out of range. With one
     * correct answer the tap works like a radio button: the tapped option toggles, the rest clear,
     * and a log entry is written for every option. With several answers only the tapped option
     * toggles.
     */
    private void selectOption(int position) {
        if (StringUtils2.isEmpty(correctAnswers) || StringUtils2.isEmpty(options) || position >= options.size()) {
            return;
        }
        if (correctAnswers.size() == 1) {
            for (int i = 0; i < options.size(); i++) {
                FBeanOption option = options.get(i);
                if (i == position) {
                    option.setSelect(!option.isSelect());
                } else {
                    option.setSelect(false);
                }
                Map trackInfo = CommonUtils.toParamMap(
                        "action", "点击选项" + option.getOption(),
                        "type", option.isSelect() ? "选中" : "取消选中",
                        "sourceId", String.valueOf(fileId),
                        "tryPageSubtitle", subtitle
                );
                LogManager.getInstance().log("TAG_ANSWER", ClassTime2Util.getInstance().getSeekTimeAI(), "答题器：" + Utils.mapToString(trackInfo));
            }
        } else {
            FBeanOption option = options.get(position);
            option.setSelect(!option.isSelect());
        }
    }

    /**
     * An id already in the list is ignored, so the same student shows once. The list view is
     * refreshed only when an entry is added.
     */
    public void addRightAnswer(String stuId, String stuName) {
        if (rightList == null) {
            rightList = new ArrayList<>();
        }
        // 判断是否已经有了这个学生
        boolean isFind = false;
        for (FBeanRight right : rightList) {
            if (right.getStuId().equals(stuId)) {
                isFind = true;
                break;
            }
        }
        if (!isFind) {
            rightList.add(new FBeanRight(stuId, stuName));
            refreshRightList();
        }
    }

    /**
     * Reads fileId and the subtitle into the shared static fields and takes the page number from
     * the subtitle. It then asks the server whether this question was already answered. A missing
     * or mistyped fileId throws on the cast; the empty catch swallows it and the query is skipped.
     */
    private void initFromArguments(Map<String, Object> argument) {
        if (StringUtils2.isEmpty(argument)) {
            return;
        }
        try {
            fileId = (int) argument.get("fileId");
            AnswerPopup.subtitle = (String) argument.get("tryPageSubtitle");
            // The page number is the part of the subtitle before the first "_", e.g. "3_intro"
            // gives 3; a missing prefix or one that isn't a number gives -1.
            int index = AnswerPopup.subtitle == null ? -1 : AnswerPopup.subtitle.indexOf("_");
            try {
                AnswerPopup.pageNumber = Integer.parseInt(index < 0 ? "" : AnswerPopup.subtitle.substring(0, index));
            } catch (NumberFormatException e) {
                pageNumber = -1;
                e.printStackTrace();
            }
            // hasAnswer=true makes this a query, not a submit; a positive reply leads to
            // finishAnswer.
            requestAnswer("", false, true, true);
        } catch (Exception e) {
        }
    }

    // hasAnswer 为 true 时查询是否已作答，否则提交本次答案
    @SuppressLint("CheckResult")
    private void requestAnswer(String selectedOptions, boolean isRight, boolean hasAnswer, boolean isAuto) {
        // A request goes out for a query, for a manual submit, and for an automatic submit that
        // has picks. An automatic submit with no picks skips the network and goes straight to the
        // local handling in the else branch.
        if (hasAnswer || !isAuto || !StringUtils2.isEmpty(selectedOptions)) {
            AnswerCommit commitInfo = new AnswerCommit(
                    AnswerPopup.pageNumber, subtitle,
                    String.valueOf(fileId), hasAnswer, selectedOptions, isRight, isAuto
            );
            ServiceFactory.getService(AiTryPageApi.class).commitAnswer(commitInfo)
                    .compose(ResponseTransformer.responseTransformer())
                    .subscribeWith(new ApiObserver<String>() {
                        @Override
                        public void onResult(@Nullable String result) {
                            // For a query, isAnswer 1 shows the stored result through finishAnswer
                            // and adds the current student to the right list if isRight is 1. Any
                            // other isAnswer value leaves the popup open for answering.
                            JSONObject json = (JSONObject) JSON.parse(result);
                            if (hasAnswer) {
                                Integer hasAnswer = (Integer) json.get("isAnswer");
                                if (1 == hasAnswer) {
                                    Integer hasCorrect = (Integer) json.get("isRight");
                                    boolean isRight = 1 == hasCorrect;
                                    finishAnswer(isRight);
                                    if (isRight) {
                                        addRightAnswer(UserSession.getSid(), TrackParams.STU_NAME);
                                    }
                                }
                            } else {
                                // After a submit in an AI-type class, a right answer only adds the
                                // student to the right list. Other class types publish the answer
                                // along with the server's tryTime.
                                if (TKRoomUtil.getInstance().classTypeIsAI()) {
                                    if (isRight) {
                                        addRightAnswer(UserSession.getSid(), TrackParams.STU_NAME);
                                    }
                                } else {
                                    // A null response body gives "0"; a missing tryTime becomes
                                    // the text "null", which AnswerSubmission turns into "00:00".
                                    String useTime = json != null ? String.valueOf((Integer) json.get("tryTime")) : "0";
                                    publishAnswer(isRight, useTime, getSelectedOptions());
                                }
                            }
                        }

                        @Override
                        public void showError(String errorMessage, String apiType) {
                            // A failed query is ignored. A failed submit still publishes the
                            // answer with a use time of "0".
                            if (hasAnswer) {
                                return;
                            }
                            publishAnswer(isRight, "0", getSelectedOptions());
                        }
                    });
        } else {
            if (TKRoomUtil.getInstance().classTypeIsAI()) {
                if (isRight) {
                    addRightAnswer(UserSession.getSid(), TrackParams.STU_NAME);
                }
            } else {
                publishAnswer(isRight, "0", new ArrayList<>());
            }
        }
    }

    /**
     * Publishes nothing unless the popup is fully visible. The message name swaps DSQuestion for
     * DSAnswer in questionKey and appends "_" and the student id, so "DSQuestion_5" becomes
     * "DSAnswer_5_" followed by that id.
     */
    private void publishAnswer(boolean isRight, String useTime, List<String> choose) {
        if (popupView == null || popupView.getAlpha() < 1f) {
            return;
        }
        String pubpagename = questionKey.replace("DSQuestion", "DSAnswer");
        AnswerSubmission answerInfo = new AnswerSubmission(this.quizId, isRight, useTime, choose);
        TKRoomUtil.getInstance().pubMsg("DS_Answer",  pubpagename + "_" + UserSession.getSid(),
                "__all", JSON.toJSONString(answerInfo), true, questionKey, null);
    }

}
