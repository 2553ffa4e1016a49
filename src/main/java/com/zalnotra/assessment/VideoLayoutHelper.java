/*
 * Static helpers that lay out a classroom screen held by a ClassroomViewHolder: they show or hide
 * control bars by the local user's role, fill the horizontal student list, and size and position
 * VideoFrameHolder views. arrangeGridLayout puts a large tile in the left two thirds of the area
 * and a grid of tiles on the right, growing the column count until the tiles fit, and hands each
 * tile to resizeVideoItem. layoutVideoViews instead copies the bounds of the holder's teacher and
 * student placeholder layouts onto the matching frames. In offline mode, layoutVideoViews (when
 * resizing) and resizeVideoItem (for role 0) pause the teacher renderer and size a VideoView bound
 * to the shared TeacherVideoController. addStudent and initStudentList keep holder.roomUsers and
 * its adapter in step.
 */
package com.zalnotra.assessment;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.talmeno.manage.ServiceRoom;
import com.talmeno.utils.TKRoomUtil;
import com.zenvomex.rcmpt.base.UserSession;
import com.zalnotra.comparator.UserComparator;
import com.zalnotra.adapter.StudentAdapter;
import com.zalnotra.settings.RoomSettings;
import com.zalnotra.settings.ToolSettings;
import com.zalnotra.tools.ClassroomHelper;
import com.zalnotra.tools.TeacherVideoController;
import com.zalnotra.ui.holders.ClassroomViewHolder;
import com.zalnotra.ui.holders.VideoFrameHolder;
import com.velmeren.room.RoomUser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 视频布局计算 Helper。
 * 负责控制栏显隐、学生列表初始化、教师/学生视频放置以及宫格自适应布局计算。
 * 这些逻辑只操作 {@link ClassroomViewHolder} 上已有的 View 和布局参数，不持有状态。
 */
public class VideoLayoutHelper {

    /**
     * 隐藏教室控制区。
     */
    public static void hideControls(ClassroomViewHolder holder, int screenWidth,
                                     int screenHeight) {
        if (holder != null) {
            holder.controlLayout.setVisibility(View.INVISIBLE);
            holder.toolsLayout.setVisibility(View.INVISIBLE);
            holder.statusLayout.setVisibility(View.INVISIBLE);
            // Role 0 also hides the teacher tool views and role 2 the photo checkbox; other roles
            // only lose the shared bars.
            if (ServiceRoom.getInstance().getMySelf().role == 0) {
                holder.teacherToolView.setVisibility(View.GONE);
                holder.teacherOptionalToolView.setVisibility(View.GONE);
            } else if (ServiceRoom.getInstance().getMySelf().role == 2) {
                holder.choosePhotoCheckBox.setVisibility(View.GONE);
            }
            // statusLayout ends up GONE rather than INVISIBLE, so it gives up its space while
            // hidden.
            holder.statusLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化学生列表（RecyclerView）。
     * 如果列表数据为空则先创建，否则直接刷新适配器。
     */
    public static void initStudentList(Context context, ClassroomViewHolder holder) {
        if (holder == null) {
            return;
        }
        // A first call only creates the empty list; the adapter is built on a later call or by
        // addStudent.
        if (holder.roomUsers == null) {
            holder.roomUsers = new ArrayList<>();
        } else {
            refreshStudentAdapter(context, holder);
        }
    }

    /**
     * 显示教室控制区。
     */
    public static void showControls(ClassroomViewHolder holder) {
        if (holder != null) {
            // Mirrors hideControls: the optional tools return only when ToolSettings enables them,
            // and the photo checkbox only for a role-2 user who can draw.
            if (ServiceRoom.getInstance().getMySelf().role == 0) {
                holder.teacherToolView.setVisibility(View.VISIBLE);
                if (ToolSettings.optionalToolEnabled) {
                    holder.teacherOptionalToolView.setVisibility(View.VISIBLE);
                }
            } else if (ServiceRoom.getInstance().getMySelf().role == 2) {
                if (ServiceRoom.getInstance().getMySelf().canDraw) {
                    holder.choosePhotoCheckBox.setVisibility(View.VISIBLE);
                }
            }
            holder.controlLayout.setVisibility(View.VISIBLE);
            holder.toolsLayout.setVisibility(View.VISIBLE);
            holder.statusLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 将教师和自己的视频层移动到各自占位布局的位置。
     */
    public static void layoutVideoViews(ArrayList<VideoFrameHolder> videoViews,
                                         ClassroomViewHolder holder,
                                         boolean isResize) {
        VideoFrameHolder teacherFrame = null;
        VideoFrameHolder studentFrame = null;
        // Picks the role-0 frame and the frame tagged with the local session id, stopping as soon
        // as both are found.
        for (int k = 0; k < videoViews.size(); k++) {
            if (videoViews.get(k).role == 0) {
                teacherFrame = videoViews.get(k);
            } else if (videoViews.get(k).userTag.equals(UserSession.getSid())) {
                studentFrame = videoViews.get(k);
            }
            if (teacherFrame != null && studentFrame != null) {
                break;
            }
        }
        if (teacherFrame != null) {
            RelativeLayout.LayoutParams videoLayoutParams = (RelativeLayout.LayoutParams) teacherFrame.rootLayout.getLayoutParams();
            // getTop, getLeft and the sizes read 0 until the placeholder has been laid out, so
            // this is meant to run after layout.
            if (videoLayoutParams.topMargin != holder.teacherPlaceholderLayout.getTop()) {
                videoLayoutParams.topMargin = holder.teacherPlaceholderLayout.getTop();
            }
            if (videoLayoutParams.leftMargin != holder.teacherPlaceholderLayout.getLeft()) {
                videoLayoutParams.leftMargin = holder.teacherPlaceholderLayout.getLeft();
            }
            if (videoLayoutParams.width != holder.teacherPlaceholderLayout.getWidth()) {
                videoLayoutParams.width = holder.teacherPlaceholderLayout.getWidth();
            }
            if (videoLayoutParams.height != holder.teacherPlaceholderLayout.getHeight()) {
                videoLayoutParams.height = holder.teacherPlaceholderLayout.getHeight();
            }
            RelativeLayout.LayoutParams teacharRenderLayoutParams = (RelativeLayout.LayoutParams) teacherFrame.videoRenderer.getLayoutParams();

            if (teacharRenderLayoutParams.width != holder.teacherPlaceholderLayout.getWidth()) {
                teacharRenderLayoutParams.width = holder.teacherPlaceholderLayout.getWidth();

            }
            if (teacharRenderLayoutParams.height != holder.teacherPlaceholderLayout.getHeight()) {
                teacharRenderLayoutParams.height = holder.teacherPlaceholderLayout.getHeight();
            }
            // On resize in offline mode, the live renderer is paused and the teacher's
            // aiVideoLayout and the shared VideoView are sized to the placeholder.
            if (isResize) {
                if (TKRoomUtil.getInstance().isOfflineOn()) {
                    teacherFrame.videoRenderer.pauseVideo();
                    if (TeacherVideoController.getInstance().backgroundLayout == null) {
                        TeacherVideoController.getInstance().backgroundLayout = teacherFrame.aiVideoLayout;
                    }
                    videoLayoutParams = (RelativeLayout.LayoutParams) teacherFrame.videoRenderer.getLayoutParams();
                    videoLayoutParams.width = holder.teacherPlaceholderLayout.getWidth();
                    videoLayoutParams.height = holder.teacherPlaceholderLayout.getHeight();
                    teacherFrame.aiVideoLayout.setLayoutParams(videoLayoutParams);

                    // The VideoView is created and bound only while the controller has none; later
                    // calls only resize the existing one.
                    if (TeacherVideoController.getInstance().videoView == null) {
                        VideoView videoView = new VideoView(teacherFrame.aiVideoLayout.getContext());
                        teacherFrame.aiVideoLayout.addView(videoView);
                        TeacherVideoController.getInstance().bindVideoView(videoView);
                    }
                    videoLayoutParams = (RelativeLayout.LayoutParams) teacherFrame.videoRenderer.getLayoutParams();
                    videoLayoutParams.width = holder.teacherPlaceholderLayout.getWidth();
                    videoLayoutParams.height = holder.teacherPlaceholderLayout.getHeight();
                    TeacherVideoController.getInstance().videoView.setLayoutParams(videoLayoutParams);
                }
            }
        }
        if (studentFrame != null) {
            RelativeLayout.LayoutParams videoLayoutParams = (RelativeLayout.LayoutParams) studentFrame.rootLayout.getLayoutParams();
            if (videoLayoutParams.topMargin != holder.studentPlaceholderLayout.getTop()) {
                videoLayoutParams.topMargin = holder.studentPlaceholderLayout.getTop();
            }
            if (videoLayoutParams.leftMargin != holder.studentPlaceholderLayout.getLeft()) {
                videoLayoutParams.leftMargin = holder.studentPlaceholderLayout.getLeft();
            }
            if (videoLayoutParams.width != holder.studentPlaceholderLayout.getWidth()) {
                videoLayoutParams.width = holder.studentPlaceholderLayout.getWidth();
            }
            if (videoLayoutParams.height != holder.studentPlaceholderLayout.getHeight()) {
                videoLayoutParams.height = holder.studentPlaceholderLayout.getHeight();
            }
            studentFrame.rootLayout.setLayoutParams(videoLayoutParams);
            RelativeLayout.LayoutParams teacharRenderLayoutParams = (RelativeLayout.LayoutParams) studentFrame.videoRenderer.getLayoutParams();
            if (teacharRenderLayoutParams.width != holder.studentPlaceholderLayout.getWidth()) {
                teacharRenderLayoutParams.width = holder.studentPlaceholderLayout.getWidth();
            }
            if (teacharRenderLayoutParams.height != holder.studentPlaceholderLayout.getHeight()) {
                teacharRenderLayoutParams.height = holder.studentPlaceholderLayout.getHeight();
            }
            studentFrame.videoRenderer.setLayoutParams(teacharRenderLayoutParams);
            if (isResize) {
                // The first resized student frame supplies the holder's tag layout; later ones go
                // through ClassroomHelper.swapVideoView.
                if (holder.getTagLayout() == null) {
                    holder.setTagLayout(studentFrame.aiVideoLayout);
                } else {
                    ClassroomHelper.swapVideoView(studentFrame, holder);
                }
                if (studentFrame != null) {
                    studentFrame.videoRenderer.pauseVideo();
                }
                // Whichever layout is now the tag layout is sized to the student placeholder.
                ViewGroup.LayoutParams layoutParams = holder.getTagLayout().getLayoutParams();
                if (layoutParams.width != holder.studentPlaceholderLayout.getWidth()) {
                    layoutParams.width = holder.studentPlaceholderLayout.getWidth();
                }
                if (layoutParams.height != holder.studentPlaceholderLayout.getHeight()) {
                    layoutParams.height = holder.studentPlaceholderLayout.getHeight();
                }
                holder.getTagLayout().setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * 网格自适应布局计算。
     * <p>
     * 根据容器尺寸和视频数量自动计算每个视频项的大小和位置，
     * 教师在左侧2/3区域，学生宫格平铺在右侧剩余区域。
     * 学生视频总高度超过容器时，自动增加列数以适应屏幕。
     * </p>
     */
    public static void arrangeGridLayout(ArrayList<VideoFrameHolder> videoViews,
                                          int viewWidth, int viewHeight, int windowWidth,
                                          int windowHeight, ClassroomViewHolder holder,
                                          int screenWidth, int screenHeight,
                                          String tag) {
        if (videoViews == null) {
            return;
        }

        // isHasOnly records any role-0 frame; isHasMe records a frame tagged with tag, or a tag of
        // "only".
        boolean isHasOnly = false;
        boolean isHasMe = false;

        for (int k = 0; k < videoViews.size(); k++) {
            if (videoViews.get(k).role == 0) {
                isHasOnly = true;
            }
            if (videoViews.get(k).userTag.equals(tag) || tag.equals("only")) {
                isHasMe = true;
            }
        }

        // With sorting on, role 0 moves first, then the entry matching tag is swapped to index 0.
        // In the first layout branch below, index 0 is the slot that gets the large tile.
        if (RoomSettings.isVideoSortEnabled()) {
            sortVideoItems(videoViews);
            for (int i = 0; i < videoViews.size(); i++) {
                if (videoViews.get(i).userTag.equals(tag)) {
                    Collections.swap(videoViews, 0, i);
                }
            }
        }

        // For example, viewWidth 1200 gives a left area of 800 and a right grid area of 400.
        int videoAreaLeftWidth = 2 * viewWidth / 3;
        int videoAreaRightWidth = viewWidth - videoAreaLeftWidth;

        // With viewWidth 1200 and a 1600x900 window, the width is 784 and the height is 784 × 900
        // / 1600 = 441; subtracting 16 leaves room for the margin of 8.
        int teacherWidth = (2 * viewWidth / 3) - 16;
        int teacherHeight = teacherWidth * windowHeight / windowWidth;

        int teacherLeftMargin;
        int teacherTopMargin;

        // 教师视频高度超出可用区域时，按高度反推宽度
        if (teacherHeight > viewHeight) {
            teacherHeight = viewHeight - 16;
            teacherWidth = (teacherHeight * windowWidth / windowHeight);
            teacherLeftMargin = (2 * viewWidth / 3 - teacherWidth) / 2;
            teacherTopMargin = (viewHeight - teacherHeight) / 2;
        } else {
            teacherLeftMargin = 8;
            teacherTopMargin = (viewHeight - teacherHeight) / 2;
        }

        // 计算学生视频数量（排除教师）
        int numberOfUser = videoViews.size();
        int userCount = numberOfUser;
        // When the large tile is used, index 0 is left out of the grid count.
        if (isHasOnly && isHasMe) {
            userCount = videoViews.size() - 1;
        }

        // For example, a right area of 400 and a 1600x900 window give one column of 392 × 220
        // tiles.
        int columns = 1;
        int studentWidth = (videoAreaRightWidth - (columns * (8))) / columns;
        int studentHeight = studentWidth * windowHeight / windowWidth;
        // 动态计算列数：不断增加列数直到学生视频总高度小于可用区域
        while (true) {
            // The height of the stacked rows is divided across the columns. When numberOfUser − 1
            // is odd, or there is no own frame, half a tile plus 4 is added. With four frames and
            // both flags set, userCount is 3: one column needs 692 + 114 = 806, not below 600. Two
            // columns of 192 × 108 need 178 + 58 = 236, so the loop stops.
            int totalHeight = (userCount * studentHeight + userCount * (8) + 8) / columns;
            if ((numberOfUser - 1) % 2 != 0 || !isHasMe) {
                totalHeight = totalHeight + studentHeight / 2 + 4;
            }
            if (totalHeight < viewHeight) {
                break;
            }
            columns++;
            studentWidth = (videoAreaRightWidth - (columns * (8))) / columns;
            studentHeight = studentWidth * windowHeight / windowWidth;
        }

        // With both a role-0 frame and the own frame present, index 0 gets the large tile on the
        // left and indexes 1 onward fill the grid.
        if (isHasOnly && isHasMe) {
            for (int index = 0; index < videoViews.size(); index++) {
                int tempWindowWidth = 0;
                int tempWindowHeight = 0;
                int columnLeft = 0;
                int columnTop = 0;
                if (index == 0) {
                    tempWindowWidth = teacherWidth;
                    tempWindowHeight = teacherHeight;
                } else {
                    tempWindowWidth = studentWidth;
                    tempWindowHeight = studentHeight;
                }

                RelativeLayout.LayoutParams rootLayoutParams = (RelativeLayout.LayoutParams) videoViews.get(index).rootLayout.getLayoutParams();
                rootLayoutParams.height = tempWindowHeight;
                rootLayoutParams.width = tempWindowWidth;
                rootLayoutParams.removeRule(RelativeLayout.CENTER_IN_PARENT);
                rootLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                rootLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
                if (index == 0) {
                    // A lone frame is centred in the parent with no margins.
                    if (videoViews.size() == 1) {
                        rootLayoutParams.leftMargin = 0;
                        rootLayoutParams.topMargin = 0;
                        rootLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                    } else {
                        rootLayoutParams.leftMargin = teacherLeftMargin;
                        rootLayoutParams.topMargin = teacherTopMargin;
                    }
                } else {
                    // Grid slots count from 1: index / columns is the row and index % columns the
                    // column, where 0 means the last column of the previous row. With two 192 ×
                    // 108 columns right of 800, index 1 goes to (800, 8), index 2 to (1000, 8) and
                    // index 3 to (800, 124).
                    int position = index / columns;
                    int currentCol = index % columns;
                    columnLeft = videoAreaLeftWidth + ((currentCol - 1)
                            * (tempWindowWidth + 8));
                    columnTop = (8 + position
                            * (tempWindowHeight + 8));

                    if (currentCol == 0) {
                        columnLeft = videoAreaLeftWidth + ((columns - 1)
                                * (tempWindowWidth + 8));
                        position--;
                        columnTop = (8 + position
                                * (tempWindowHeight + 8));
                    }
                    rootLayoutParams.leftMargin = columnLeft;
                    rootLayoutParams.topMargin = columnTop;
                }
                videoViews.get(index).rootLayout
                        .setLayoutParams(rootLayoutParams);
                resizeVideoItem(videoViews.get(index), tempWindowWidth,
                        tempWindowHeight, screenWidth, screenHeight);
            }


        } else {
            // Without both flags every frame becomes a grid tile, using the same 1-based slot
            // arithmetic with index − 1 selecting the frame.
            for (int index = 1; index <= videoViews.size(); index++) {
                RelativeLayout.LayoutParams rootLayoutParams = (RelativeLayout.LayoutParams) videoViews.get(index - 1).rootLayout.getLayoutParams();
                rootLayoutParams.width = studentWidth;
                rootLayoutParams.height = studentHeight;
                int position = index / columns;
                int currentCol = index % columns;
                int columnLeft = videoAreaLeftWidth + ((currentCol - 1) * (studentWidth + 8));
                int columnTop = 8 + position * (studentHeight + 8);
                if (currentCol == 0) {
                    columnLeft = videoAreaLeftWidth + ((columns - 1)
                            * (studentWidth + 8));

                    position--;

                    columnTop = (8 + position
                            * (studentHeight + 8));
                }
                rootLayoutParams.leftMargin = columnLeft;
                rootLayoutParams.topMargin = columnTop;
                rootLayoutParams.removeRule(RelativeLayout.CENTER_IN_PARENT);
                rootLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                videoViews.get(index - 1).rootLayout
                        .setLayoutParams(rootLayoutParams);
                resizeVideoItem(videoViews.get(index - 1), studentWidth,
                        studentHeight, screenWidth, screenHeight);
            }
        }
    }

    /**
     * 对视频项列表进行排序，教师（role==0）排在首位，
     * 其余按 {@link UserComparator} 排序。
     */
    private static void sortVideoItems(ArrayList<VideoFrameHolder> videoViews) {
        if (videoViews != null && videoViews.size() > 0) {
            // The role-0 entry is held aside while the others are sorted by the comparator in
            // descending mode.
            List<VideoFrameHolder> sortVideos = Collections.synchronizedList(new ArrayList<>());
            VideoFrameHolder hiddenViewHolder = null;
            for (VideoFrameHolder videoViewHolder : videoViews
            ) {
                if (videoViewHolder.role == 0) {
                    hiddenViewHolder = videoViewHolder;
                } else {
                    sortVideos.add(videoViewHolder);
                }
            }
            // 教师排首位，其余按比较器排序
            UserComparator mComparator = new UserComparator();
            mComparator.setDescending(true);
            Collections.sort(sortVideos, mComparator);

            // A single held role-0 entry is reinserted at index 0.
            if (hiddenViewHolder != null) {
                sortVideos.add(0, hiddenViewHolder);
            }

            if (sortVideos != null && sortVideos.size() > 0) {
                // Replaces the contents of the caller's list in place, so the caller sees the new
                // order.
                videoViews.clear();
                videoViews.addAll(sortVideos);
                sortVideos.clear();
            }
        }
    }

    /**
     * 将学生列表数据刷新到 RecyclerView，没有适配器时先创建。
     */
    private static void refreshStudentAdapter(Context context, ClassroomViewHolder holder) {
        // An existing adapter is only notified; otherwise a horizontal LinearLayoutManager and a
        // StudentAdapter over holder.roomUsers are installed.
        if (holder.studentList != null && holder.studentList.getAdapter() != null) {
            holder.studentList.getAdapter().notifyDataSetChanged();
        } else {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            holder.studentList.setLayoutManager(linearLayoutManager);// 设置布局管理器
            StudentAdapter videoAdapter = new StudentAdapter(context, holder.roomUsers);
            holder.studentList.setAdapter(videoAdapter);
        }
    }

    /**
     * 将指定的视频项缩放到新的宽高，并同步调整名称和图标大小。
     */
    public static void resizeVideoItem(VideoFrameHolder videoFrame, int width, int height,
                                         int screenWidth, int screenHeight) {
        // The label, background and renderer all take the tile size.
        RelativeLayout.LayoutParams textLayoutParams = (RelativeLayout.LayoutParams) videoFrame.videoLabelLayout.getLayoutParams();
        textLayoutParams.width = width;
        textLayoutParams.height = height;
        videoFrame.videoLabelLayout.setLayoutParams(textLayoutParams);

        ViewGroup.LayoutParams layoutParams = videoFrame.backgroundLayout.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        videoFrame.backgroundLayout.setLayoutParams(layoutParams);
        RelativeLayout.LayoutParams videoViewParams = (RelativeLayout.LayoutParams) videoFrame.videoRenderer.getLayoutParams();
        videoViewParams.width = width;
        videoViewParams.height = height;
        videoFrame.videoRenderer.setLayoutParams(videoViewParams);

        // Offline teacher tiles get the same paused-renderer and shared VideoView handling as
        // layoutVideoViews.
        if (TKRoomUtil.getInstance().isOfflineOn() && videoFrame.role == 0) {
            videoFrame.videoRenderer.pauseVideo();
            if (TeacherVideoController.getInstance().backgroundLayout == null) {
                TeacherVideoController.getInstance().backgroundLayout = videoFrame.aiVideoLayout;
            }
            videoViewParams = (RelativeLayout.LayoutParams) videoFrame.videoRenderer.getLayoutParams();
            videoViewParams.width = width;
            videoViewParams.height = height;
            videoFrame.aiVideoLayout.setLayoutParams(videoViewParams);

            if (TeacherVideoController.getInstance().videoView == null) {
                VideoView videoView = new VideoView(videoFrame.aiVideoLayout.getContext());
                videoFrame.aiVideoLayout.addView(videoView);
                TeacherVideoController.getInstance().bindVideoView(videoView);
            }
            videoViewParams = (RelativeLayout.LayoutParams) videoFrame.videoRenderer.getLayoutParams();
            videoViewParams.width = width;
            videoViewParams.height = height;
            TeacherVideoController.getInstance().videoView.setLayoutParams(videoViewParams);
        }

        // Icon sizes follow the tile height, but a tile larger than the screen in either dimension
        // uses screenHeight instead.
        int maxHeight = height;
        if (height > screenHeight || width > screenWidth) {
            maxHeight = screenHeight;
        }
        LinearLayout.LayoutParams audioLayoutParams = (LinearLayout.LayoutParams) videoFrame.nameText.getLayoutParams();
        // 16 percent of that height, truncated: a tile 108 high gives 17, and one 2000 high on a
        // 1080 screen gives 172.
        audioLayoutParams.height = (int) (maxHeight * 0.16);
        audioLayoutParams.leftMargin = 4;
        audioLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        videoFrame.nameText.setLayoutParams(audioLayoutParams);
        LinearLayout.LayoutParams audioImageLayoutParams = (LinearLayout.LayoutParams) videoFrame.handUpImage.getLayoutParams();
        audioImageLayoutParams.height = (int) (maxHeight * 0.16);
        audioImageLayoutParams.width = (int) (maxHeight * 0.16);
        videoFrame.handUpImage.setLayoutParams(audioImageLayoutParams);
    }

    /**
     * 向学生列表添加一个用户项。
     * 用户已在列表中时只规范化其礼物数量，不再重复添加。
     */
    public static void addStudent(Context context, ClassroomViewHolder holder,
                                   RoomUser user) {
        if (holder == null) {
            return;
        }

        // 只处理学生
        if (user.role != 2) {
            return;
        }
        // The list is capped at 15 entries and never holds the local user.
        if (holder.roomUsers != null && holder.roomUsers.size() >= 15) {
            return;
        }

        if (user.peerId.equals(UserSession.getSid())) {
            return;
        }

        if (holder.roomUsers != null) {
            boolean isContain = false;
            for (RoomUser jsonRoomUser : holder.roomUsers) {
                if (jsonRoomUser.peerId.equals(user.peerId)) {
                    // For an entry already listed, an Integer giftnumber is rewritten as a long
                    // (Integer 3 becomes 3L), so later readers see one type; the entry is not
                    // added again.
                    if (jsonRoomUser.properties.containsKey("giftnumber")) {
                        long num = jsonRoomUser.properties.get("giftnumber") instanceof Integer
                                ? (int) jsonRoomUser.properties.get("giftnumber")
                                : (long) jsonRoomUser.properties.get("giftnumber");
                        jsonRoomUser.properties.put("giftnumber", num);
                    }
                    isContain = true;
                    break;
                }
            }
            if (isContain) {
                return;
            }
        } else {
            holder.roomUsers = new ArrayList<>();
        }
        // New students are appended, and the adapter is then created or notified.
        holder.roomUsers.add(user);
        refreshStudentAdapter(context, holder);
    }
}
