package com.zalnotra.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvomex.classtable.content.classinfo.ClassInfoActivity;
import com.zenvomex.classtable.content.classinfo.fbean.FBeanTaskCard;
import com.zenvomex.classtable.content.main.MainActivity;
import com.zenvomex.classtable.content.main.IndexFragment;
import com.zenvomex.classtable.content.main.fbean.FBeanClassCard;
import com.zenvomex.corelib.view.freedom.freedom.ViewHolderManager;
import com.zenvomex.rooclassai.AppHarness;

import com.yanzhenjie.permission.bridge.BridgeService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.function.BooleanSupplier;

/** A person's way from the main screen to a lesson page and its tasks, for the classroom tests. */
final class ClassroomTestSupport {

    private ClassroomTestSupport() {
    }

    /**
     * Android binds AndPermission's bridge service when the app asks for a permission; Robolectric binds no
     * service of its own accord, so the host's part is done here: the service is created and its binder given
     * to bindService.
     */
    static void bindPermissionBridge() {
        BridgeService service = Robolectric.setupService(BridgeService.class);
        IBinder binder = service.onBind(new Intent());
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), BridgeService.class), binder);
    }

    static void until(BooleanSupplier done) {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) AppHarness.run(50);
    }

    /** Opens the main screen and taps the card of the lesson: its lesson page, loaded. */
    static ClassInfoActivity openLesson(String lessonId) {
        AppHarness.launch(MainActivity.class, new Intent());
        until(() -> list() != null && list().getAdapter() != null && list().getAdapter().getItemCount() > 1);
        RecyclerView rv = list();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            ViewHolderManager.ViewHolder h = bind(rv, i);
            if (!(h instanceof FBeanClassCard.ClassCardViewHolder)) continue;
            ((FBeanClassCard.ClassCardViewHolder) h).rl_root.performClick();
            Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            if (intent != null && lessonId.equals(intent.getStringExtra("lesson_id"))) {
                ClassInfoActivity page = (ClassInfoActivity) AppHarness.next();
                until(() -> task(page, "课堂评价") != null);
                return page;
            }
            Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        throw new AssertionError("no card of lesson " + lessonId);
    }

    private static RecyclerView list() {
        IndexFragment index = IndexFragment.getInstance();
        return index == null || index.getView() == null ? null : index.getView().findViewById(com.zenvomex.classtable.R.id.rv_list);
    }

    static ViewHolderManager.ViewHolder bind(RecyclerView rv, int i) {
        RecyclerView.Adapter adapter = rv.getAdapter();
        @SuppressWarnings("unchecked")
        ViewHolderManager.ViewHolder h = (ViewHolderManager.ViewHolder) adapter.createViewHolder(rv, adapter.getItemViewType(i));
        adapter.bindViewHolder(h, i);
        return h;
    }

    /** The lesson page's card of the task named so, bound, or null. */
    static FBeanTaskCard.TaskCardViewHolder task(Activity page, String name) {
        RecyclerView rv = page.findViewById(com.zenvomex.classtable.R.id.rv_list);
        if (rv == null || rv.getAdapter() == null) return null;
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            ViewHolderManager.ViewHolder h = bind(rv, i);
            if (h instanceof FBeanTaskCard.TaskCardViewHolder && name.contentEquals(((FBeanTaskCard.TaskCardViewHolder) h).tv_title.getText())) {
                return (FBeanTaskCard.TaskCardViewHolder) h;
            }
        }
        return null;
    }
}
