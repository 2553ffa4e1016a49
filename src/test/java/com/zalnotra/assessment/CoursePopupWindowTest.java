package com.zalnotra.assessment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;

import com.talmeno.bean.ShareDoc;
import com.zalnotra.R;
import com.zalnotra.ui.ClassroomEntry;
import com.zalnotra.ui.OneToManyLeftRightActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** The courseware window of a live class lists the room's documents (the server's, given on joining), newest first. */
@RunWith(RobolectricTestRunner.class)
public class CoursePopupWindowTest {

    @Rule
    public final TestRule classroom = ClassroomEntry.rule();

    @Test
    public void fileListBoxShowsTheRoomsDocuments() {
        OneToManyLeftRightActivity room = ClassroomEntry.enterLiveClass();
        ClassroomEntry.tap(room.viewHolder.mediaListCheckBox);
        PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ExpandableListAdapter docs = ((ExpandableListView) popup.getContentView().findViewById(R.id.lv_course_data)).getExpandableListAdapter();
        assertEquals(2, docs.getChildrenCount(0));
        assertEquals("第二课.pptx", ((ShareDoc) docs.getChild(0, 0)).getFilename());
        assertEquals("第一课.pdf", ((ShareDoc) docs.getChild(0, 1)).getFilename());
        assertEquals("字母表.pdf", ((ShareDoc) docs.getChild(1, 0)).getFilename());
        assertEquals(View.VISIBLE, popup.getContentView().findViewById(R.id.ll_course_list).getVisibility());

        // the time header again: oldest first
        popup.getContentView().findViewById(R.id.popup_file_title_layout).findViewById(R.id.ll_time_sort).performClick();
        assertEquals("第一课.pdf", ((ShareDoc) docs.getChild(0, 0)).getFilename());
    }

    /** The name header as the first tap sorts by name. */
    @Test
    public void nameHeaderFirstSortsByName() {
        OneToManyLeftRightActivity room = ClassroomEntry.enterLiveClass();
        ClassroomEntry.tap(room.viewHolder.mediaListCheckBox);
        View box = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ExpandableListAdapter docs = ((ExpandableListView) box.findViewById(R.id.lv_course_data)).getExpandableListAdapter();
        box.findViewById(R.id.popup_file_title_layout).findViewById(R.id.ll_name_sort).performClick();
        assertEquals("第一课.pdf", ((ShareDoc) docs.getChild(0, 0)).getFilename());
    }
}
