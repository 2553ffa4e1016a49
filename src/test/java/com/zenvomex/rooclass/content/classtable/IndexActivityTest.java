package com.zenvomex.rooclass.content.classtable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvomex.rcmpt.base.UserSession;
import com.zenvomex.rooclass.R;
import com.zenvomex.rooclass.content.courses.CoursesListActivity;
import com.zenvomex.rooclassai.AppHarness;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;


/** The old-generation class table, opened by intent (nothing in the app opens it), with the seeded parent logged in. */
@RunWith(RobolectricTestRunner.class)
public class IndexActivityTest {

    @Rule
    public final AppHarness.LoggedIn session = new AppHarness.LoggedIn();

    @Test
    public void classTableShowsTodaysLessonsAndFutureCountThatOpensTheirList() {
        IndexActivity index = AppHarness.launch(IndexActivity.class, new Intent());
        until(() -> index.rv_cards.getAdapter().getItemCount() > 0);
        assertEquals("王小明", index.tv_name.getText().toString());
        assertEquals("20001", UserSession.getStuId());

        ClassTableAdapter adapter = (ClassTableAdapter) index.rv_cards.getAdapter();
        int cards = adapter.getItemCount();
        boolean aiClass = false;
        for (int i = 0; i < cards - 1; i++) {
            assertEquals(582, adapter.getItem(i).type);
            aiClass |= adapter.getItem(i).lesson.getClassName().contains("思维AI课");
        }
        assertTrue(aiClass);
        ClassTableAdapter.CardItem future = adapter.getItem(cards - 1);
        assertEquals(509, future.type);
        assertTrue(future.futureCount > 0);

        index.rv_cards.scrollToPosition(cards - 1);
        AppHarness.run(200);
        ClassTableAdapter.ViewHolder holder =
                (ClassTableAdapter.ViewHolder) index.rv_cards.findViewHolderForAdapterPosition(cards - 1);
        assertEquals("你未来将有" + future.futureCount + "节课待上\n点击下面按钮看看吧", holder.tv_desc1.getText().toString());
        holder.btn_next.performClick();
        CoursesListActivity list = (CoursesListActivity) AppHarness.next();
        assertEquals(2, list.getIntent().getIntExtra("_type", 0));
        RecyclerView rows = list.findViewById(R.id.rv_data);
        until(() -> rows.getAdapter().getItemCount() > 0);
        assertEquals(future.futureCount, rows.getAdapter().getItemCount());
    }

    private static void until(BooleanSupplier done) {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) AppHarness.run(50);
    }
}
