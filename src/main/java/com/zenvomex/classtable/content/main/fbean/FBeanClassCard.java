/*
 * A list card for one course, driven by a CourseBean and a data type that says whether the card
 * belongs to the today, recent or history list. Each bind fills in the title, time range, teacher
 * name and avatar. It then decides from the type, the lesson-finished flag, the absence flag and
 * the appraisal type whether to show an absence mark, a review label and a row of five stars.
 * Finally it routes taps on the card to the callback the base class returns for the context. Stars
 * are created on a holder's first bind and reused on later binds.
 */
package com.zenvomex.classtable.content.main.fbean;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvomex.classtable.R;
import com.zenvomex.classtable.bean.CourseBean;
import com.zenvomex.corelib.util.StringUtils2;
import com.zenvomex.corelib.util.ViewUtils;
import com.zenvomex.corelib.view.freedom.freedom.ViewHolderManager;
import com.zenvomex.corelib.view.freedom.freedom.FreedomItem;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;

public class FBeanClassCard extends FreedomItem {

    /*==================================================================================================
       bean
       */

    private CourseBean bean;


    public CourseBean getBean() {
        return bean;
    }

    public void setBean(CourseBean bean) {
        this.bean = bean;
    }

    /**
     * Returns one of the CLASS_DATA_TYPE constants; RECENT suppresses the absence mark and all
     * review information.
     */
    public int getClassDataType() {
        return classDataType;
    }

    public void setClassDataType(int classDataType) {
        this.classDataType = classDataType;
    }

    public static final int CLASS_DATA_TYPE_TODAY = 1; // 今天课程
    public static final int CLASS_DATA_TYPE_RECENT = 2; // 最近课程
    public static final int CLASS_DATA_TYPE_HISTORY = 3; // 历史课程

    /**
     * Defaults to CLASS_DATA_TYPE_TODAY, though the only constructor always overwrites it.
     */
    private int classDataType = 1;

    /**
     * bean must be non-null, because every bind step reads it without a null check.
     */
    public FBeanClassCard(int classDataType, CourseBean bean) {
        this.bean = bean;
        this.classDataType = classDataType;
    }


    /*==================================================================================================
        ViewHolder
        */
    public static class ClassCardViewHolder extends ViewHolderManager.ViewHolder {

        public RelativeLayout rl_root;
        public TextView tv_title;
        public TextView tv_subtitle;
        public ImageView iv_avatar;
        public RelativeLayout rl_stars_info;
        public TextView tv_nickname;
        public LinearLayout ll_stars;
        public TextView tv_assess;
        public ImageView iv_absence;

        public ClassCardViewHolder(ViewGroup parent) {
            super(parent, R.layout.fiten_index_class_card);
            rl_root = (RelativeLayout) itemView.findViewById(R.id.rl_root);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_subtitle = (TextView) itemView.findViewById(R.id.tv_subtitle);
            iv_avatar = (ImageView) itemView.findViewById(R.id.iv_avatar);
            rl_stars_info = (RelativeLayout) itemView.findViewById(R.id.rl_stars_info);
            tv_nickname = (TextView) itemView.findViewById(R.id.tv_nickname);
            ll_stars = (LinearLayout) itemView.findViewById(R.id.ll_stars);
            tv_assess = (TextView) itemView.findViewById(R.id.tv_assess);
            iv_absence = (ImageView) itemView.findViewById(R.id.iv_absence);

        }
    }

    /**
     * Number of star views built into ll_stars; the appraisal value is compared against indexes 0
     * to 4.
     */
    private static final int STAR_SUM = 5;

    /*==================================================================================================
        FreedomItem 继承实现
        */
    @Override
    public int getSpanSize(int screenWidth) {
        // screenWidth is ignored and 1 is passed to the base, as in the other list items.
        return super.getSpanSize(1);
    }

    @Override
    protected void initItemType() {
        // The registration key and the item type are the same class string and must stay equal.
        ViewHolderManager.registerViewHolder(FBeanClassCard.class.toString(), ClassCardViewHolder.class);
        setItemType(FBeanClassCard.class.toString());
    }


    @Override
    protected void initBindView(List payloads) {
        setViewHolderBindListener(new FreedomItem.ViewHolderBindListener() {
            @Override
            public void bindView(Context ctx, ViewHolderManager.ViewHolder viewHolder, int position) {
                ClassCardViewHolder holder = (ClassCardViewHolder)viewHolder;
                // Order is fixed: text and avatar first, then the absence mark, then the stars,
                // then click handling.
                initToClassInfo(ctx, holder);
                initToAbsence(holder);
                initToStars(ctx, holder);
                initClick(ctx, holder, position);
            }
        });
    }

    /*==================================================================================================
        initClick
        */

    private void initClick(Context ctx, ClassCardViewHolder holder, int position) {
        boolean showArrow = getBean().getIsAi() != 0 && getBean().getIsLessonFinish() != 0;
        holder.rl_root.setClickable(true);
        holder.rl_root.setOnClickListener(v -> {
            // The lambda captures the position given to this bind and forwards the click with the
            // holder; the click is then recorded by the Sensors Data tracker.
            getCallback(ctx).onItemClick(v, position, holder);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    /*==================================================================================================
        initToAbsence
        */

    private void initToAbsence(ClassCardViewHolder holder) {
        // Recent cards and unfinished lessons never show the absence mark, whatever isAbsence
        // says. Every branch sets visibility explicitly because the holder may have shown another
        // card before.
        if (getClassDataType() == CLASS_DATA_TYPE_RECENT || getBean().getIsLessonFinish() == 0) {
            holder.iv_absence.setVisibility(View.GONE);
            return;
        }
        if (getBean().isAbsence()) {
            holder.iv_absence.setVisibility(View.VISIBLE);
        } else {
            holder.iv_absence.setVisibility(View.GONE);
        }
    }

    /*==================================================================================================
        initToStars
        */

    private void initToStars(Context ctx, ClassCardViewHolder holder) {
        // 最近课程隐藏评课信息，未完课隐藏评课信息
        if (getClassDataType() == CLASS_DATA_TYPE_RECENT || getBean().getIsLessonFinish() == 0) {
            // The review label and star row are hidden here and again for absent lessons, so
            // neither appears in those cases.
            holder.tv_assess.setVisibility(View.GONE);
            holder.rl_stars_info.setVisibility(View.GONE);
        } else {
            if (getBean().isAbsence()) {  // 缺课
                holder.tv_assess.setVisibility(View.GONE);
                holder.rl_stars_info.setVisibility(View.GONE);
            } else {
                holder.rl_stars_info.setVisibility(View.VISIBLE);
                // Type 1 shows a gray unreviewed label, and type 3 hides the label but keeps the
                // stars. Type 2 hides everything and returns before any stars are drawn. Any other
                // value leaves tv_assess as the previous bind set it and still draws the stars.
                switch (getBean().getAppraiseType()) {
                    case 1: // 未点评
                        holder.tv_assess.setTextColor(0xFFB4B4B4);
                        holder.tv_assess.setText("未点评");
                        holder.tv_assess.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        holder.tv_assess.setVisibility(View.GONE);
                        holder.rl_stars_info.setVisibility(View.GONE);
                        return;
                    case 3:
                        holder.tv_assess.setVisibility(View.GONE);
                        break;
                }
                // An empty ll_stars means this holder is being bound for the first time, so five
                // stars are created. On later binds the existing children are only restyled.
                boolean firstIn = holder.ll_stars.getChildCount() == 0;
                ImageView iv_star;
                for (int i = 0; i < STAR_SUM; i++) {
                    if (firstIn) {
                        iv_star = new ImageView(ctx);
                        holder.ll_stars.addView(iv_star);
                        // addView has already given the star LinearLayout params. They are edited
                        // in place so the stars share the row equally: zero width with weight 1,
                        // and full height.
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) iv_star.getLayoutParams();
                        params.width = 0;
                        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                        params.weight = 1;
                    } else {
                        View child =  holder.ll_stars.getChildAt(i);
                        // A missing or non-ImageView child is skipped rather than replaced, so
                        // that slot keeps its old look.
                        if (child != null && child instanceof ImageView) {
                            iv_star = (ImageView)child;
                        } else {
                            continue;
                        }
                    }
                    // Stars below the rating are lit. With getAppraiseStar() of 3, stars 0 to 2
                    // are light and stars 3 and 4 are dark. A rating of 0 or less darkens all
                    // five, and 5 or more lights all five.
                    iv_star.setImageResource(i < getBean().getAppraiseStar() ? com.zalnotra.R.drawable.ic_star2_light : com.zalnotra.R.drawable.ic_star2_dark);
                }
            }
        }
    }


    /*==================================================================================================
        initToClassInfo
        */

    private void initToClassInfo(Context ctx, ClassCardViewHolder holder) {
        ViewUtils.setTextOrHide(holder.tv_title, getBean().getCourseTitle());
        // The start and end times are inserted as the bean returns them, joined by a hyphen.
        // String.format renders a null time as the text "null".
        String subtitle = String.format("上课时间：%s-%s", getBean().getStartTime(), getBean().getEndTime());
        ViewUtils.setTextOrHide(holder.tv_subtitle, subtitle);

        // The teacher's name is handled the same way; String.format turns a null name into "null".
        String nickname = String.format("老师 · %s", getBean().getTeaName());
        ViewUtils.setTextOrHide(holder.tv_nickname, nickname);
        // When StringUtils2 reports the avatar URL empty, the default avatar is set directly.
        // Otherwise Glide loads the URL and shows the default as a placeholder until the image
        // arrives.
        if (StringUtils2.isEmpty(getBean().getTeaAvatar())) {
            holder.iv_avatar.setImageResource(R.drawable.default_avatar);
        } else {
            try {
                //加载头像数据
                ((RequestBuilder) Glide.with(ctx).load(getBean().getTeaAvatar())
                        .placeholder(R.drawable.default_avatar))
                        .into(holder.iv_avatar);
            } catch (Exception e) {
                // Any exception raised while starting the Glide load is printed and swallowed, so
                // the rest of the bind still runs.
                e.printStackTrace();
            }
        }
    }


}
