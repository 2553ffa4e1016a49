/*
 * Arranges a list of video frame holders as equal cells inside a container, using one shared
 * instance from getInstance. layout stores the container size (less 16), the gap and the aspect
 * ratio, and can reorder the holders with sortViews. computeGrid then picks a column and row count
 * from the holder count, and computeCellSize derives the cell size and centering offsets into
 * shared fields. layoutSpecialCases and layoutRange turn each index into margins. applyViewLayout
 * sizes each holder's root, labels and renderer, and in offline mode attaches a VideoView for the
 * holder with playerIndex 0 to the shared teacher video controller.
 */
package com.zalnotra.assessment;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.zenvomex.rcmpt.base.UserSession;
import com.talmeno.utils.TKRoomUtil;
import com.zalnotra.comparator.UserComparator;
import com.zalnotra.config.ClassConfig;
import com.zalnotra.tools.TeacherVideoController;
import com.zalnotra.ui.holders.ClassroomViewHolder;
import com.zalnotra.ui.holders.VideoFrameHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VideoGridLayout {

    private static VideoGridLayout instance;

    private int gap = 8;

    /**
     * Working state shared between the layout steps. Every layout call rewrites it, and the later
     * steps read it in order.
     */
    private int columns = 1, rows = 1, containerWidth, containerHeight, cellWidth, cellHeight, offsetX, offsetY, aspectWidth, aspectHeight;

    private ArrayList<VideoFrameHolder> views;

    //按行列数计算单元格大小及居中偏移
    private void computeCellSize() {
        // Sizes first from containerHeight split among columns, then derives the other side from
        // the aspect ratio. For example, width 1000, height 600, a 2x2 grid, gap 8 and aspect 4:3
        // give containerHeight 584, cellWidth (584-8)/2 = 288 and cellHeight 288*4/3 = 384.
        cellWidth = (containerHeight - gap * (columns - 1)) / columns;
        cellHeight = cellWidth * aspectWidth / aspectHeight;
        // If that many rows plus gaps overflow containerWidth, the size is recomputed from
        // containerWidth instead. Here 384*2+8 = 776 fits in 984, so the first result stands.
        // aspectWidth and aspectHeight must be nonzero for these integer divisions.
        if (cellHeight * rows + gap * (rows - 1) > containerWidth) {
            cellHeight = (containerWidth - gap * (rows - 1)) / rows;
            cellWidth = cellHeight * aspectHeight / aspectWidth;
        }
        // Adding back the 16 that layout removed centers the block in the full size:
        // (584+16-576-8)/2 = 8 and (984+16-768-8)/2 = 112.
        offsetX = (containerHeight + 16 - cellWidth * columns - gap * (columns - 1)) / 2;
        offsetY = (containerWidth + 16 - cellHeight * rows - gap * (rows - 1)) / 2;
    }

    public static VideoGridLayout getInstance() {
        if (instance == null) {
            synchronized (VideoGridLayout.class) {
                if (instance == null) {
                    instance = new VideoGridLayout();
                }
            }
        }
        return instance;
    }

    /**
     * Three holders fill a 2x2 grid and five fill a 2x3 grid unevenly, so they get hand-placed
     * positions. Every other count goes through layoutRange.
     */
    private void layoutSpecialCases() {
        if (views.size() == 3) {
            // The first holder is centered along containerWidth on its own, and the next two are
            // stacked one cell step beyond it.
            layoutView(views.get(0), offsetX, (containerWidth - cellHeight) / 2);
            layoutView(views.get(1), offsetX + cellWidth + gap, offsetY);
            layoutView(views.get(2), offsetX + cellWidth + gap, offsetY + cellHeight + gap);
        } else if (views.size() == 5) {
            // This local value shadows the field and centers two cells along containerWidth. Both
            // the first pair and the following three start from it.
            int offsetY = (containerWidth - cellHeight * 2 - gap) / 2;
            layoutView(views.get(0), offsetX, offsetY);
            layoutView(views.get(1), offsetX, offsetY + cellHeight + gap);
            for (int i = 2; i < 5; i++) {
                layoutView(views.get(i), offsetX + cellWidth + gap, offsetY + (cellHeight + gap) * (i - 2));
            }
        } else {
            layoutRange(0, views.size());
        }
    }

    /**
     * Entry point. views must be non-null and is reordered in place when sorting is on. The stored
     * reference is read by every helper that runs afterwards.
     */
    public void layout(ArrayList<VideoFrameHolder> views, int width, int height, int gap, int aspectWidth, int aspectHeight) {
        this.views = views;
        containerWidth = width - 16;
        containerHeight = height - 16;
        this.aspectWidth = aspectWidth;
        this.aspectHeight = aspectHeight;
        this.gap = gap;
        if (ClassConfig.shouldSortVideos()) {
            sortViews(views);
        }
        computeGrid();
        layoutSpecialCases();
    }

    //调整内部控件的比例
    private void resizeChildren(int width, VideoFrameHolder videoViewHolder) {
        // Inner widgets get fixed sizes from a label height of 40, whatever the cell size; only
        // the label width follows the cell. Each cast assumes that widget's parent layout type.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) videoViewHolder.nameLabelLayout.getLayoutParams();
        params.width = width;
        params.height = 40;
        videoViewHolder.nameLabelLayout.setLayoutParams(params);

        LinearLayout.LayoutParams micParams = (LinearLayout.LayoutParams) videoViewHolder.micImage.getLayoutParams();
        micParams.height = params.height;
        micParams.width = params.height;//保证是1:1
        videoViewHolder.micImage.setLayoutParams(micParams);

        LinearLayout.LayoutParams editparams = (LinearLayout.LayoutParams) videoViewHolder.volumeView.getLayoutParams();
        editparams.height = params.height;
        // Integer math gives 40 * 55 / 40 = 55, so the volume view is 55 wide and 40 high.
        editparams.width = params.height * 55 / 40;
        videoViewHolder.volumeView.setLayoutParams(editparams);

        LinearLayout.LayoutParams penParams = (LinearLayout.LayoutParams) videoViewHolder.penImage.getLayoutParams();
        penParams.height = params.height;
        penParams.width = params.height;//保证是1:1
        videoViewHolder.penImage.setLayoutParams(penParams);

        LinearLayout.LayoutParams nameParams = (LinearLayout.LayoutParams) videoViewHolder.nameText.getLayoutParams();
        nameParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        nameParams.leftMargin = 4;
        nameParams.gravity = Gravity.CENTER_VERTICAL;
        videoViewHolder.nameText.setLayoutParams(nameParams);

        LinearLayout.LayoutParams handUpParams = (LinearLayout.LayoutParams) videoViewHolder.handUpImage.getLayoutParams();
        handUpParams.height = params.height;
        handUpParams.width = params.height;
        videoViewHolder.handUpImage.setLayoutParams(handUpParams);

        RelativeLayout.LayoutParams giftParams = (RelativeLayout.LayoutParams) videoViewHolder.giftNumText.getLayoutParams();
        // Integer math gives 40 / 4 * 3 = 30 high, with padding of 45 on the left and 13 on the
        // right.
        giftParams.height = params.height / 4 * 3;
        videoViewHolder.giftNumText.setLayoutParams(giftParams);
        videoViewHolder.giftNumText.setPadding(params.height + 5, 0, params.height / 3, 0);

        RelativeLayout.LayoutParams gifParams = (RelativeLayout.LayoutParams) videoViewHolder.gifIcon.getLayoutParams();
        gifParams.height = params.height;
        gifParams.width = params.height;
        videoViewHolder.gifIcon.setLayoutParams(gifParams);
    }

    /**
     * Moves the holder with playerIndex 0 to the front and orders the rest with UserComparator in
     * sort mode. If several holders have playerIndex 0, only the last one is kept, and the others
     * are left out of the result.
     */
    public static void sortViews(ArrayList<VideoFrameHolder> views) {
        if (views != null && views.size() > 0) {
            VideoFrameHolder videoInclude = null;
            List<VideoFrameHolder> beReplaceList = Collections.synchronizedList(new ArrayList<VideoFrameHolder>());
            for (VideoFrameHolder videoFrameHolder : views) {
                if (videoFrameHolder.playerIndex == 0) {
                    videoInclude = videoFrameHolder;
                } else {
                    beReplaceList.add(videoFrameHolder);
                }
            }

            UserComparator userComparator = new UserComparator();
            userComparator.setSortMode(true);
            Collections.sort(beReplaceList, userComparator);

            if (videoInclude != null) {
                beReplaceList.add(0, videoInclude);
            }
            // This list is non-empty whenever views was, so views is cleared and refilled in
            // place. Callers holding the same list see the new order.
            if (beReplaceList != null && beReplaceList.size() > 0) {
                views.clear();
                views.addAll(beReplaceList);
                beReplaceList.clear();
            }
        }
    }

    /**
     * Maps the holder count to columns and rows; for example, 5 or 6 gives 2 and 3, and 10 to 12
     * gives 4 and 3. A count of 0, or 29 and above, matches no branch and keeps the previous
     * call's values (1 and 1 at first).
     */
    private void computeGrid() {
        if (views.size() == 1) {
            columns = 1;
            rows = 1;
        } else if (views.size() == 2) {
            columns = 1;
            rows = 2;
        } else if (views.size() > 2 && views.size() < 5) {
            columns = 2;
            rows = 2;
        } else if (views.size() > 4 && views.size() < 7) {
            columns = 2;
            rows = 3;
        } else if (views.size() > 6 && views.size() < 10) {
            columns = 3;
            rows = 3;
        } else if (views.size() > 9 && views.size() < 13) {
            columns = 4;
            rows = 3;
        } else if (views.size() > 12 && views.size() < 17) {
            columns = 4;
            rows = 4;
        } else if (views.size() > 16 && views.size() < 21) {
            columns = 4;
            rows = 5;
        } else if (views.size() > 20 && views.size() < 25) {
            columns = 4;
            rows = 6;
        } else if (views.size() > 24 && views.size() < 29) {
            columns = 4;
            rows = 7;
        }

        computeCellSize();
    }

    private void layoutRange(int startIndex, int endIndex) {
        for (int i = startIndex; i < endIndex; i++) {
            // Fills index order along rows first. With rows 3, i = 4 gives 5/3 = column 1 and 5%3
            // = row 2. i = 2 leaves remainder 0, so it becomes column 0, row 3.
            int column = (i + 1) / rows;
            int row = (i + 1) % rows;
            if (row == 0) {
                column--;
                row = rows;
            }
            // Column steps add to the first position argument and row steps to the second.
            layoutView(views.get(i), offsetX + column * (cellWidth + gap), offsetY + (row - 1) * (cellHeight + gap));
        }
    }

    private void layoutView(VideoFrameHolder holder, int top, int left) {
        // applyViewLayout receives the field cellHeight as the view width and cellWidth as its
        // height. The first position argument becomes the top margin and the second the left
        // margin.
        applyViewLayout(cellHeight, cellWidth, holder, top, left, null, false);
    }

    public void applyViewLayout(int cellHeight, int cellWidth, VideoFrameHolder holder, int top, int left, ClassroomViewHolder classroomViewHolder, boolean useTag) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.rootLayout.getLayoutParams();
        params.width = cellHeight;
        params.height = cellWidth;
        // Removing these rules lets the margins alone decide the position. A negative top or left
        // below leaves that margin as it was.
        params.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.removeRule(RelativeLayout.CENTER_IN_PARENT);
        if (top >= 0) {
            params.topMargin = top;
        }
        if (left >= 0) {
            params.leftMargin = left;
        }
        holder.rootLayout.setLayoutParams(params);


        if (holder.videoLabelLayout != null) {
            RelativeLayout.LayoutParams paramsSupLa = (RelativeLayout.LayoutParams) holder.videoLabelLayout.getLayoutParams();
            paramsSupLa.width = cellHeight;
            paramsSupLa.height = cellWidth;
            holder.videoLabelLayout.setLayoutParams(paramsSupLa);
        }
        if (holder.videoRenderer != null) {
            RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) holder.videoRenderer.getLayoutParams();
            params2.width = cellHeight;
            params2.height = cellWidth;
            holder.videoRenderer.setLayoutParams(params2);
        }

        // Holders without a name label go to resizeOverlay, whose body makes no changes.
        if (holder.nameLabelLayout != null) {
            resizeChildren(cellHeight, holder);
        } else {
            resizeOverlay(cellHeight, holder);
        }
        if (useTag) {
            // The tag layout is sized only for the holder whose userTag matches the current
            // session id.
            if (holder.userTag.equals(UserSession.getSid())) {
                if (classroomViewHolder != null && classroomViewHolder.getTagLayout() != null) {
                    ViewGroup.LayoutParams paramsTag = classroomViewHolder.getTagLayout().getLayoutParams();
                    paramsTag.width = cellHeight;
                    paramsTag.height = cellWidth;
                    classroomViewHolder.getTagLayout().setLayoutParams(paramsTag);
                }
            }
        }
        //处理离线的情况
        if (TKRoomUtil.getInstance().isOfflineOn() && holder.playerIndex == 0) {
            // In offline mode the holder with playerIndex 0 pauses its live renderer and shows a
            // local VideoView instead.
            if (holder.videoRenderer != null)
                holder.videoRenderer.pauseVideo();

            // Only the first aiVideoLayout seen is recorded as the controller's background layout.
            if (TeacherVideoController.getInstance().backgroundLayout == null) {
                TeacherVideoController.getInstance().backgroundLayout = holder.aiVideoLayout;
            }
            if (holder.videoRenderer != null) {
                RelativeLayout.LayoutParams Bygparams2 = (RelativeLayout.LayoutParams) holder.videoRenderer.getLayoutParams();
                Bygparams2.width = cellHeight;
                Bygparams2.height = cellWidth;
                // The renderer's LayoutParams object itself is handed on. The renderer,
                // aiVideoLayout and the VideoView therefore end up sharing one params instance.
                holder.aiVideoLayout.setLayoutParams(Bygparams2);
            }
            // One VideoView is created per controller, on the first offline layout, and added to
            // that holder's aiVideoLayout. Later calls reuse it.
            if (TeacherVideoController.getInstance().videoView == null) {
                VideoView videoView = new VideoView(holder.aiVideoLayout.getContext());
                holder.aiVideoLayout.addView(videoView);
                TeacherVideoController.getInstance().bindVideoView(videoView);
            }

            if (holder.videoRenderer != null) {
                RelativeLayout.LayoutParams videoViewParams = (RelativeLayout.LayoutParams) holder.videoRenderer.getLayoutParams();
                videoViewParams.width = cellHeight;
                videoViewParams.height = cellWidth;
                TeacherVideoController.getInstance().videoView.setLayoutParams(videoViewParams);
            }
        }
    }

    private void resizeOverlay(int width, VideoFrameHolder videoViewHolder) {
    }

}
