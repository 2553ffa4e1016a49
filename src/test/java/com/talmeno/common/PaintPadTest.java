package com.talmeno.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.talmeno.bean.TL_PadAction;
import com.talmeno.manage.ServiceRoom;
import com.talmeno.manage.SharePadMgr;
import com.velmeren.room.RoomUser;
import com.velmeren.room.TKRoomManager;
import com.zalnotra.ui.ClassroomEntry;
import com.zalnotra.ui.ClassroomTestSupport;
import com.zalnotra.ui.OneToManyLeftRightActivity;
import com.zenvomex.rcmpt.base.UserSession;
import com.zenvomex.rooclassai.AppHarness;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import server.ApiServer;

/** The whiteboard of a live class entered from the lesson page. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PaintPadTest {

    @Before
    public void setUp() throws Exception {
        AppHarness.startServer();
        UserSession.clearSession();
        AppHarness.storeSession();
        TKRoomManager.getInstance().destroy();
        SharePadMgr.getInstance().mActionsByPage.clear();
        SharePadMgr.getInstance().topActions.clear();
    }

    @After
    public void tearDown() {
        UserSession.clearSession();
        ApiServer.stop();
    }

    /** Enters the live class of the seeded lesson that starts soon, as a person does from the main screen. */
    public static OneToManyLeftRightActivity enterClassroom() {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        ClassroomTestSupport.task(ClassroomTestSupport.openLesson("50013"), "进入教室").rl_task_card_root.performClick();
        Activity[] opened = new Activity[1];
        ClassroomTestSupport.until(() -> (opened[0] = AppHarness.next()) != null);
        AppHarness.run(100);
        return (OneToManyLeftRightActivity) opened[0];
    }

    /** The teacher may draw: the room lets the student draw, and drags a stroke on the board. */
    public static void drag(PaintPad pad, float[][] points) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < points.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == points.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent e = MotionEvent.obtain(t, t + i * 20L, action, points[i][0], points[i][1], 0);
            pad.dispatchTouchEvent(e);
            e.recycle();
        }
        AppHarness.run(50);
    }

    public static void allowDrawing() {
        RoomUser me = ServiceRoom.getInstance().getMySelf();
        ServiceRoom.getInstance().changeUserProperty(me.peerId, "__all", "candraw", true);
    }

    /** The actions on the plain board's first page that the room has passed on. */
    public static List<TL_PadAction> boardActions() {
        return SharePadMgr.getInstance().mActionsByPage.get("0-1");
    }

    private static int pixel(View view, float x, float y) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // as the parent draws a child: what the view leaves saved is put back afterwards
        int count = canvas.save();
        view.draw(canvas);
        canvas.restoreToCount(count);
        return bitmap.getPixel((int) x, (int) y);
    }

    @Test
    public void teachersStrokeFromTheRoomIsDrawnOnTheBoard() throws Exception {
        OneToManyLeftRightActivity room = enterClassroom();
        PaintPad board = room.wbFragment.getPaintPad();
        float scale = board.getHeight() / 960f;
        assertTrue(board.getHeight() > 0);
        assertEquals(0xffffffff, pixel(board, 100 * scale, 40 * scale));

        // a red line near the top of the page, 30 units thick, as the teacher's client sends it
        JSONObject line = new JSONObject().put("mode", "ft_line").put("docId", "0").put("page", "1")
                .put("penWidth", 30).put("penColor", 0xffff0000)
                .put("points", new JSONArray().put(new JSONArray().put(20).put(40)).put(new JSONArray().put(200).put(40)));
        TKRoomManager.getInstance().remotePubMsg("shape-1", "SharpsChange", "teacher-301", line.toString(), null, null);
        AppHarness.run(50);

        assertEquals(0xffff0000, pixel(board, 100 * scale, 40 * scale));
        assertEquals(0xffffffff, pixel(board, 100 * scale, 200 * scale));
    }

    @Test
    public void studentsStrokeIsPublishedWhenDrawingIsAllowed() {
        OneToManyLeftRightActivity room = enterClassroom();
        PaintPad top = room.wbFragment.getTopPaintPad();
        room.viewHolder.penToolImage.performClick();
        float[][] stroke = {{20, 20}, {40, 30}, {60, 40}, {80, 50}};

        drag(top, stroke);
        assertEquals(null, boardActions());

        allowDrawing();
        drag(top, stroke);
        List<TL_PadAction> actions = boardActions();
        assertEquals(1, actions.size());
        TL_PadAction action = actions.get(0);
        assertEquals(TL_PadAction.factoryType.ft_markerPen, action.nActionMode);
        assertEquals(ServiceRoom.getInstance().getMySelf().peerId, action.fromID);
        assertEquals(stroke.length, action.points.size());
        assertTrue(SharePadMgr.getInstance().topActions.isEmpty());
    }

    @Test
    public void zoomButtonsEnlargeAndRestoreBothLayers() {
        OneToManyLeftRightActivity room = enterClassroom();
        PaintPad board = room.wbFragment.getPaintPad();
        PaintPad top = room.wbFragment.getTopPaintPad();
        int width = board.getWidth();

        ClassroomEntry.tap(room.viewHolder.pageLargeImage);
        AppHarness.run(50);
        assertEquals((int) (width * 1.5f), board.getWidth(), 1);
        assertEquals(board.getWidth(), top.getWidth());
        assertTrue(top.isMove());

        ClassroomEntry.tap(room.viewHolder.pageSmallImage);
        AppHarness.run(50);
        assertEquals(width, board.getWidth(), 1);
    }
}
