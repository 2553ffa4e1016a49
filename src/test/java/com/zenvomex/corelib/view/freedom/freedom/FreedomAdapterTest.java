package com.zenvomex.corelib.view.freedom.freedom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvomex.classtable.R;
import com.zenvomex.classtable.content.fbean.FBeanFootLoading;
import com.zenvomex.classtable.content.main.fbean.FBeanBigTitle;
import com.zenvomex.classtable.content.main.fbean.FBeanTitle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** The class table's list items shown through FreedomAdapter, with a tap reaching the host activity. */
@RunWith(RobolectricTestRunner.class)
public class FreedomAdapterTest {

    public static class HostActivity extends Activity implements ItemClickListener {
        int clickedPosition = -1;
        ViewHolderManager.ViewHolder clickedHolder;

        @Override
        public void onItemClick(View v, int position, ViewHolderManager.ViewHolder holder) {
            clickedPosition = position;
            clickedHolder = holder;
        }
    }

    @Test
    public void bindsItemsAndDeliversTapToHostActivity() {
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        List<FreedomItem> items = Arrays.asList(
                new FBeanBigTitle("本周课程"), new FBeanTitle("周一"), new FBeanFootLoading());
        FreedomAdapter adapter = new FreedomAdapter(activity, items);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);

        assertEquals(3, list.getChildCount());
        assertNotEquals(adapter.getItemViewType(0), adapter.getItemViewType(1));
        assertEquals("本周课程", titleAt(list, 0));
        assertEquals("周一", titleAt(list, 1));

        FBeanFootLoading.FootLoadingHolder foot =
                (FBeanFootLoading.FootLoadingHolder) list.findViewHolderForAdapterPosition(2);
        assertEquals("点击加载下一页", foot.tv_foot_loading.getText().toString());
        foot.tv_foot_loading.performClick();
        assertEquals(2, activity.clickedPosition);
        assertSame(foot, activity.clickedHolder);
    }

    private static String titleAt(RecyclerView list, int position) {
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        return ((TextView) row.findViewById(R.id.tv_title)).getText().toString();
    }
}
