/*
 * Full-screen transparent dialog that reveals the student's nickname from TrackParams. If a
 * nickname is already chosen, the nickname card flips in at once. Otherwise six face-down cards
 * slide in, and the first card tapped flies to the centre and hands over to the same flip. When
 * the flip ends the kangaroo and the join button appear. Join sends enterAiRoom. On success, or on
 * an error while GestureMenu's aiEntryTime is not -1, the card shrinks onto the view holder's tag
 * layout and the dialog dismisses. Other errors open a message dialog that lets the user retry or
 * leave the classroom.
 */
package com.zalnotra.assessment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenvomex.corelib.config.GestureMenu;
import com.zenvomex.corelib.net.ServiceFactory;
import com.zenvomex.corelib.net.request.ApiObserver;
import com.zenvomex.corelib.util.ToastUtils2;
import com.zenvomex.corelib.view.TwoButtonDialog;
import com.zenvomex.corelib.view.clickanimview.ClickAnimImageView;
import com.zenvomex.rcmpt.base.UserSession;
import com.zenvomex.rcmpt.util.TrackParams;
import com.zenvomex.rcmpt.net.ApiService;
import com.zenvomex.rcmpt.net.ResponseTransformer;
import com.talmeno.utils.TKRoomUtil;
import com.zalnotra.R;
import com.zalnotra.tools.ClassroomDialogManager;
import com.zalnotra.ui.OneToManyLeftRightActivity;
import com.zalnotra.ui.holders.ClassroomViewHolder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.io.Serializable;

public class NicknameSelectDialog extends Dialog {

    private NicknameSelectDialog self;
    private ImageView titleImage;
    private TextView titleText;
    private ImageView kangarooImage;
    private RelativeLayout cardListLayout;
    private RelativeLayout cardLayout;
    private TextView nicknameText;
    private View cardHighlightView;
    private Button joinButton;
    private RelativeLayout rootLayout;
    private ClassroomViewHolder viewHolder;
    /**
     * Card geometry set by computeCardLayout. onCardClicked also uses cardWidth and cardHeight to
     * centre the chosen card.
     */
    private float cardMargin;
    private float cardWidth;
    private float cardHeight;
    private float startX;
    private float startY;
    /**
     * Screen Y of cardListLayout, added to each card's top margin because the cards are placed in
     * rootLayout, not in cardListLayout.
     */
    private float screenOffsetY;
    private int cardCount = 6;
    private OneToManyLeftRightActivity activity;
    private RelativeLayout highlightLayout;
    private ImageView highlightImage;
    /**
     * Set by the first tap so later taps on other cards are ignored.
     */
    private boolean cardClicked = false;
    public NicknameSelectDialog(@NonNull OneToManyLeftRightActivity context, ClassroomViewHolder viewHolder) {
        super(context);
        this.activity = context;
        this.self = this;
        this.viewHolder = viewHolder;

        // requestFeature must run before any content is added, so the window setup comes before
        // initViews. Together with the zero padding, the display-sized minimums, the transparent
        // background and zero dim, it makes the dialog cover the screen without darkening what is
        // behind it.
        Window window = getWindow();
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.verticalMargin = 0;
        lp.horizontalMargin = 0;
        window.setAttributes(lp);
        window.getDecorView().setMinimumWidth(getContext().getResources().getDisplayMetrics().widthPixels);
        window.getDecorView().setMinimumHeight(getContext().getResources().getDisplayMetrics().heightPixels);
        window.getDecorView().setBackgroundColor(Color.TRANSPARENT);
        window.setDimAmount(0);

        setCancelable(false);
        window.setWindowAnimations(R.style.dialogWindowAnim);
        initViews();
        // Posted so that it runs after layout. computeCardLayout reads cardListLayout's width,
        // height and screen position, which are zero before the view is measured.
        cardListLayout.post(() -> {
            showNickname();
        });

        joinButton.setOnClickListener((view) -> {
            // Disabled before the request so repeated taps cannot send several enter requests; it
            // is turned back on when the request fails and the user may retry.
            this.joinButton.setClickable(false);
            requestNickname();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
    }

    /**
     * Example: width 1000, height 300, top margin 20 give startY 40, height 220 and width
     * 220*195/248 ≈ 173. The row needs 6*173 + 5*20 + 68 ≈ 1206 > 1000, so the card is fitted to
     * the width: startX 34, width (1000-100-68)/6 ≈ 138.7, height 138.7*284/195 ≈ 202, startY
     * (300-202)/2 ≈ 49.
     */
    private void computeCardLayout() {
        int[] pos = new int[2];
        cardListLayout.getLocationOnScreen(pos);
        this.screenOffsetY = pos[1];
        float width = cardListLayout.getWidth();
        float height = cardListLayout.getHeight();
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) cardListLayout.getLayoutParams();
        cardMargin = lp.topMargin;
        startY = cardMargin * 2;
        cardHeight = height - (startY * 2);
        cardWidth = cardHeight * 195 / 248;

        // The extra 3.4 margins are the side padding, 1.7 margins on each side.
        if ((cardWidth * cardCount) + (cardMargin * (cardCount - 1)) + (cardMargin * 3.4f) > width) {
            // 卡片比例有误，以宽算比例调整到适合的尺寸
            startX = cardMargin * 1.7f;
            cardWidth = ((width - (cardMargin * (cardCount - 1)) - (startX * 2)) / cardCount);
            cardHeight = cardWidth * 284f / 195f;
            startY = (height - cardHeight) / 2;
        }

        // Recomputed in both cases so that a row of six cards with gaps between them is centred
        // horizontally.
        float rowCount = 6;
        startX = (width - ((rowCount * cardWidth) + (rowCount - 1) * cardMargin)) / 2;

    }

    private void initViews() {
        View root = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_select_nickname, null);
        addContentView(root, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        rootLayout = root.findViewById(R.id.rl_root);
        titleImage = root.findViewById(R.id.iv_title);
        cardListLayout = root.findViewById(R.id.rl_card_list);
        highlightLayout = root.findViewById(R.id.rl_highlight_root);
        highlightImage = root.findViewById(R.id.iv_highlight);
        titleText = root.findViewById(R.id.tv_title);
        kangarooImage = root.findViewById(R.id.iv_kangaroo);
        cardLayout = root.findViewById(R.id.rl_card);
        nicknameText = root.findViewById(R.id.tv_nickname);
        cardHighlightView = root.findViewById(R.id.view_card_highlight);
        joinButton = root.findViewById(R.id.btn_join_class);
        setContentView(root);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }

    /**
     * The nickname text is set before either branch so the card already shows it when it flips in.
     */
    private void showNickname() {
        nicknameText.setText(TrackParams.nickname);
        if (TrackParams.nicknameChosen) {
            showHighlight();
        } else {
            showCards();
        }
    }

    // 显示卡片列表
    private void showCards() {
        titleImage.animate().alpha(1).setDuration(300);
        computeCardLayout();

        // Each card starts off-screen to the left (translationX = -(leftMargin + cardWidth)) and
        // slides to its place. Elevation i+1 makes later cards draw above earlier ones. Card 0
        // takes 300 ms after a 400 ms delay; card 5 takes 600 ms after a 700 ms delay.
        for (int i = 0; i < cardCount; i++) {
            final ClickAnimImageView card = new ClickAnimImageView(getContext());
            rootLayout.addView(card);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) cardWidth, (int) cardHeight);
            params.topMargin = (int) (screenOffsetY + startY);
            params.leftMargin = (int) (startX + cardMargin * i + cardWidth * i);
            card.setLayoutParams(params);
            card.setImageResource(R.drawable.ic_sn_card_back);
            card.openSuperb();
            card.setElevation(i + 1);
            card.setTranslationX(0 - params.leftMargin - cardWidth);

            card.setOnClickListener((v) -> {
                onCardClicked(v);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });

            int duration = 300 + i * 60;
            int delay = 300 + i * 60 + 100;
            // Posted so the slide starts after the card has been laid out in rootLayout.
            card.post(() -> {
                card.animate()
                        .translationX(0)
                        .setDuration(duration)
                        .setStartDelay(delay);
            });
        }
    }

    // 显示高光展示布局
    private void showHighlight() {
        // Skips card selection: the flip starts at once, the highlight layer fades to 0.7 and the
        // highlight image turns once over 100 seconds.
        titleText.setText("小朋友，你本节课的专属名字是");
        animateCardFlip();
        highlightLayout.setVisibility(View.VISIBLE);
        highlightImage.post(() -> {
            highlightLayout.animate().alpha(0.7f)
                    .setDuration(400)
                    .setStartDelay(200);
            highlightImage.animate().rotation(360).setDuration(100000).setInterpolator(new DecelerateInterpolator(3));
        });

    }

    // 请求接口，成功后收起弹窗
    private void requestNickname() {
        ServiceFactory.getService(ApiService.class)
                .enterAiRoom(
                        UserSession.getUid(),
                        UserSession.getStuId(),
                        TKRoomUtil.getInstance().getLessonIdToAI(), 1)
                .compose(ResponseTransformer.responseTransformer())
                .subscribeWith(new ApiObserver<Serializable>() {
                    @Override
                    public void onResult(@Nullable Serializable value) {
                        // A null success body counts as failure; the dialog stays open and the
                        // join button is enabled again.
                        if (value == null) {
                            // A null success body counts as a failure, so the user is told and can
                            // tap join again.
                            ToastUtils2.show(getContext(), "数据异常，请稍后再试");
                            joinButton.setClickable(true);
                            return;
                        }
                        dismissWithAnimation();
                    }

                    @Override
                    public void showError(String code, String s) {
                        // If aiEntryTime is not -1, the error is ignored and the dialog closes as
                        // if the request had worked.
                        if (GestureMenu.getInstance().aiEntryTime != -1) {
                            dismissWithAnimation();
                        } else {
                            // A message shorter than 10 characters is passed as the first text and
                            // a longer one as the second; the other is left null.
                            String msg1 = null, msg2 = null;
                            if (s.length() < 10) {
                                msg1 = s;
                            } else {
                                msg2 = s;
                            }
                            ClassroomDialogManager.getInstance().showTypeMessage(activity, 25, msg1, msg2, new TwoButtonDialog.ButtonListener() {
                                @Override
                                public void onRightClick(Dialog dialog) {
                                    dialog.dismiss();
                                    if (activity != null && !activity.isFinishing()) {
                                        // The right button leaves the classroom; the left button
                                        // closes the message and lets the user retry.
                                        activity.exitClassroom();
                                    }
                                }

                                @Override
                                public void onLeftClick(Dialog dialog) {
                                    dialog.dismiss();
                                    joinButton.setClickable(true);
                                }

                            });
                        }
                    }
                });
    }

    // 显示袋鼠
    private void animateKangaroo() {
        // The kangaroo starts 80% of its width to the left at 70% scale and overshoots into place
        // over 600 ms. The join button is made visible, then fades in after 400 ms.
        kangarooImage.setTranslationX(0 - kangarooImage.getWidth() * 0.8f);
        kangarooImage.setScaleX(0.7f);
        kangarooImage.setScaleY(0.7f);
        kangarooImage.setAlpha(1);
        kangarooImage.animate().translationX(0).scaleX(1).scaleY(1).setInterpolator(new OvershootInterpolator(2f)).setDuration(600);
        joinButton.setVisibility(View.VISIBLE);
        joinButton.post(() -> {
            joinButton.animate().alpha(1).setDuration(500).setStartDelay(400);
        });
    }

    // 卡片翻转
    private void animateCardFlip() {
        // cardLayout starts edge-on at -90° and turns to 0°. After the tapped card has turned to
        // 90°, this reads as one card flipping. The end listener starts the kangaroo, so the join
        // button only appears after the flip.
        cardLayout.setRotationY(-90);
        cardLayout.setAlpha(1);
        cardLayout.setScaleX(0.7f);
        cardLayout.setScaleY(0.7f);
        cardLayout.animate().rotationY(0).scaleX(1).scaleY(1).setDuration(400).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                animateKangaroo();
            }
        }).setInterpolator(new DecelerateInterpolator(2));
        cardHighlightView.animate().alpha(0).setDuration(400);
        titleText.animate().alpha(1).setDuration(300);
    }

    private void fadeOut(View view) {
        // The zero start delay and null (linear) interpolator override values left on the view's
        // shared animator by earlier animations, such as joinButton's 400 ms delay. The view is
        // set to GONE only after it has faded.
        view.animate().alpha(0).setDuration(200).setStartDelay(0).setInterpolator(null).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                view.setVisibility(View.GONE);
            }
        });
    }

    // 收起弹窗，卡片飞到目标布局的位置
    private void dismissWithAnimation() {
        // Disables join again, because the error branch can reach this method without the button
        // having been tapped.
        this.joinButton.setClickable(false);

        fadeOut(rootLayout);
        fadeOut(kangarooImage);
        fadeOut(joinButton);

        int[] currentPos = new int[2];
        cardLayout.getLocationOnScreen(currentPos);
        // A top-left pivot keeps the card's corner anchored while it scales, so the
        // screen-position difference alone moves that corner onto the target. Example: card at
        // (500,200) sized 300x400, target at (50,80) sized 60x80 give a translation of (-450,-120)
        // and a scale of 0.2 on both axes.
        cardLayout.setPivotX(0);
        cardLayout.setPivotY(0);

        ViewGroup layout = viewHolder.getTagLayout();
        if (layout != null) {
            int[] targetPos = new int[2];
            layout.getLocationOnScreen(targetPos);
            layout.setPivotX(0);
            layout.setPivotY(0);

            int translateX = targetPos[0] - currentPos[0];
            int translateY = targetPos[1] - currentPos[1];

            float targetScaleX = layout.getWidth() / (float) cardLayout.getWidth();
            float targetScaleY = layout.getHeight() / (float) cardLayout.getHeight();
            // The offsets are added to the current translation because getLocationOnScreen already
            // includes it.
            cardLayout.animate()
                    .translationX(cardLayout.getTranslationX() + translateX)
                    .translationY(cardLayout.getTranslationY() + translateY)
                    .scaleX(targetScaleX)
                    .scaleY(targetScaleY)
                    .setDuration(600)
                    .setStartDelay(0)
                    .setInterpolator(new DecelerateInterpolator(1))
                    .setListener(new AnimatorListenerAdapter() {

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            // self is needed because this inside the adapter refers to the
                            // adapter, not the dialog.
                            self.dismiss();
                        }
                    });
        } else {
            // Without a target layout the dialog closes at once, with no flight.
            self.dismiss();
        }
    }

    private void onCardClicked(View card) {
        if (cardClicked)
            return;
        cardClicked = true;
        card.setClickable(false);

        int[] cardPos = new int[2];
        card.getLocationOnScreen(cardPos);
        card.setElevation(8);

        int rootWidth = rootLayout.getWidth();
        int rootHeight = rootLayout.getHeight();
        // Top-left position that centres a card of cardWidth x cardHeight in rootLayout. Example:
        // root 1000x600, card 138x202 at screen (300,250) give target (431,199), so translationX
        // grows by 131 and translationY by 51.
        int targetPosX = (int) ((rootWidth - cardWidth) / 2);
        int targetPosY = (int) ((rootHeight - cardHeight) / 2);

        int transX = cardPos[0] - targetPosX;
        int transY = cardPos[1] - targetPosY;
        // Squeezes the card to 30% width and turns it to 90° in 250 ms so it is edge-on when
        // animateCardFlip takes over.
        card.animate()
                .translationX(card.getTranslationX() - transX)
                .translationY(card.getTranslationY() - transY)
                .scaleX(0.3f).scaleY(1.3f)
                .rotationY(90)
                .setDuration(250).setStartDelay(0).setInterpolator(null)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        animateCardFlip();
                    }
                });

        highlightLayout.setVisibility(View.VISIBLE);
        highlightImage.post(() -> {
            highlightLayout.animate().alpha(0.7f)
                    .setDuration(400)
                    .setStartDelay(200);
            highlightImage.animate().rotation(360).setDuration(100000).setInterpolator(new DecelerateInterpolator(3));
        });
    }
}
