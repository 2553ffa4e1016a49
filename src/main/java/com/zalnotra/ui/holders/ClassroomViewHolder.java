/*
 * Extends the shared view lookups with the views of the classroom screen: the whiteboard area,
 * teacher and student placeholders, student list, top bar, watermark and connection-state view.
 * The constructor stores the given root and runs initViews. The override first fills every base
 * field, then looks up these views and also fills the inherited exitLayout. The holder also keeps
 * one tag layout, which can be set once and is then marked with a string tag.
 */
package com.zalnotra.ui.holders;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.talmeno.viewUi.DownloadProgressView;
import com.zalnotra.R;
import com.zalnotra.ui.answerpopup.AnswerPopup;
import com.velmeren.room.RoomUser;

import java.util.List;

public class ClassroomViewHolder extends BaseViewHolder {
    private RelativeLayout tagLayout;
    public RelativeLayout rootLayout;
    public RelativeLayout parentLayout;
    public RelativeLayout whiteboardLayout;
    public RelativeLayout whiteboardContainer;
    public DownloadProgressView downloadProgress;
    public RelativeLayout topBarLayout;
    public TextView helpMeText;
    public TextView refreshText;
    public TextView classTimeText;
    public RelativeLayout whiteboardRootLayout;
    public RecyclerView studentList;
    /**
     * roomUsers, popupHolder and animationView are not assigned by initViews and stay null until
     * set from outside this class.
     */
    public List<RoomUser> roomUsers;
    public CardView whiteboardCard;
    public RelativeLayout teacherPlaceholderLayout;
    public ImageView teacherPlaceholderImage;
    public ImageView offlineTeacherImage;
    public TextView teacherNameText;
    public RelativeLayout studentPlaceholderLayout;
    public ImageView studentPlaceholderImage;
    public ImageView offlineStudentImage;
    public TextView studentNameText;
    public View selectNicknameView;
    public ImageView soundLevelImage;
    public View maskView;
    public View socketStateView;
    public TextView watermarkText;
    public AnswerPopup popupHolder;
    public RelativeLayout studentsLayout;
    public View studentView;
    public LottieAnimationView animationView;

    /**
     * rootView must be assigned before initViews, because every base and subclass lookup starts
     * from it; a null argument fails on the first lookup.
     */
    public ClassroomViewHolder(View rootView) {
        this.rootView = rootView;
        initViews();
    }

    @Override
    protected void initViews() {
        // Calling super first fills the base fields before the classroom views are looked up, and
        // both sets come from the same rootView.
        super.initViews();
        rootLayout = (RelativeLayout) rootView.findViewById(R.id.rl_root);
        studentsLayout = (RelativeLayout) rootView.findViewById(R.id.rel_students);
        studentView = rootView.findViewById(R.id.v_student);
        parentLayout = (RelativeLayout) rootView.findViewById(R.id.rel_parent);
        whiteboardLayout = (RelativeLayout) rootView.findViewById(R.id.rel_wb);
        whiteboardContainer = (RelativeLayout) rootView.findViewById(R.id.rel_wb_container);
        FrameLayout wbContainer = (FrameLayout) rootView.findViewById(R.id.wb_container);
        FrameLayout wbProtogenesis = (FrameLayout) rootView.findViewById(R.id.wb_protogenesis);
        downloadProgress = (DownloadProgressView) rootView.findViewById(R.id.fl_downloadprogress);
        topBarLayout = (RelativeLayout) rootView.findViewById(R.id.rl_top_bar);
        helpMeText = (TextView) rootView.findViewById(R.id.tv_helpme);
        refreshText = (TextView) rootView.findViewById(R.id.tv_refresh);
        classTimeText = (TextView) rootView.findViewById(R.id.tv_class_time);
        whiteboardCard = (CardView) rootView.findViewById(R.id.cv_root_wb);
        exitLayout = (RelativeLayout) rootView.findViewById(R.id.rl_exit);
        whiteboardRootLayout = (RelativeLayout) rootView.findViewById(R.id.rl_white_borad_root);
        studentList = (RecyclerView) rootView.findViewById(R.id.rv_student_list);
        teacherPlaceholderLayout = (RelativeLayout) rootView.findViewById(R.id.rl_placeholder_teacher);
        teacherPlaceholderImage = (ImageView) rootView.findViewById(R.id.iv_placeholder_teacher);
        offlineTeacherImage = (ImageView) rootView.findViewById(R.id.iv_offline_teacher);
        teacherNameText = (TextView) rootView.findViewById(R.id.tv_name_teacher);
        studentPlaceholderLayout = (RelativeLayout) rootView.findViewById(R.id.rl_placeholder_student);
        studentPlaceholderImage = (ImageView) rootView.findViewById(R.id.iv_placeholder_student);
        offlineStudentImage = (ImageView) rootView.findViewById(R.id.iv_offline_student);
        studentNameText = (TextView) rootView.findViewById(R.id.tv_name_student);
        selectNicknameView = rootView.findViewById(R.id.view_selectnickname);
        rootView.findViewById(R.id.view_util);
        soundLevelImage = (ImageView) rootView.findViewById(R.id.iv_sound_level);
        maskView = rootView.findViewById(R.id.view_mask);
        socketStateView = rootView.findViewById(R.id.v_socket_state);
        watermarkText = (TextView) rootView.findViewById(R.id.tv_watermark);
    }

    /**
     * Returns null until setTagLayout has been called once.
     */
    public RelativeLayout getTagLayout() {
        return this.tagLayout;
    }

    /**
     * Write-once: while a layout is held, later calls are ignored, so the first layout keeps its
     * tag. On the first call the argument must not be null, because setTag is invoked on it
     * directly. The tag's key is a string resource ID, which setTag with a key requires, because
     * such IDs are unique.
     */
    public void setTagLayout(RelativeLayout relativeLayout) {
        if (this.tagLayout != null) {
            return;
        }
        this.tagLayout = relativeLayout;
        this.tagLayout.setTag(R.string.tag_zego, "zego");
    }
}
