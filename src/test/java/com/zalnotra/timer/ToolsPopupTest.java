package com.zalnotra.timer;

import static com.talmeno.common.PaintPadTest.allowDrawing;
import static com.talmeno.common.PaintPadTest.boardActions;
import static com.talmeno.common.PaintPadTest.drag;
import static com.talmeno.common.PaintPadTest.enterClassroom;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import com.talmeno.bean.TL_PadAction;
import com.talmeno.common.PaintPad;
import com.talmeno.manage.ServiceRoom;
import com.talmeno.manage.SharePadMgr;
import com.velmeren.room.TKRoomManager;
import com.velmeren.room.TKRoomManagerObserver;
import com.zalnotra.R;
import com.zalnotra.ui.OneToManyLeftRightActivity;
import com.zalnotra.ui.ColorSelectorView;
import com.zalnotra.ui.ClassroomEntry;
import com.zenvomex.rcmpt.base.UserSession;
import com.zenvomex.rooclassai.AppHarness;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import server.ApiServer;

/** The whiteboard's tool bar in a live class: each popup opens and what is chosen in it is drawn and sent. */
@RunWith(RobolectricTestRunner.class)
// the classroom is a landscape screen (the manifest's screenOrientation); in a portrait one the chat lies over the tool bar
@Config(qualifiers = "land")
public class ToolsPopupTest {

    private OneToManyLeftRightActivity room;
    private PaintPad pad;
    private static final float[][] STROKE = {{20, 20}, {40, 30}, {60, 40}, {80, 50}};

    @Before
    public void setUp() throws Exception {
        AppHarness.startServer();
        UserSession.clearSession();
        AppHarness.storeSession();
        TKRoomManager.getInstance().destroy();
        SharePadMgr.getInstance().mActionsByPage.clear();
        room = enterClassroom();
        pad = room.wbFragment.getTopPaintPad();
        allowDrawing();
    }

    @After
    public void tearDown() {
        UserSession.clearSession();
        ApiServer.stop();
    }

    private static PopupWindow shownPopup() {
        PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup != null && popup.isShowing());
        return popup;
    }

    private static void chooseColor(PopupWindow popup, int id, int color) {
        ColorSelectorView selector = popup.getContentView().findViewById(id);
        for (int i = 0; i < selector.getChildCount(); i++) {
            if ((Integer) selector.getChildAt(i).getTag() == color) selector.getChildAt(i).performClick();
        }
    }

    private static TL_PadAction lastAction() {
        List<TL_PadAction> actions = boardActions();
        return actions.get(actions.size() - 1);
    }

    @Test
    public void toolboxStartsTheAnswerToolForTheRoom() {
        List<String> published = new ArrayList<>();
        ServiceRoom.getInstance().registerRoomObserver((TKRoomManagerObserver) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class[]{TKRoomManagerObserver.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onRemotePubMsg")) published.add((String) args[1]);
                    if (method.getName().equals("equals")) return proxy == args[0];
                    return method.getName().equals("hashCode") ? System.identityHashCode(proxy) : null;
                }));
        ClassroomEntry.tap(room.viewHolder.toolCaseCheckBox);
        PopupWindow popup = shownPopup();
        View content = popup.getContentView();

        content.findViewById(R.id.ll_tools_datiqi).performClick();
        assertEquals(List.of("AnswerTool"), published);
        CheckBox answer = content.findViewById(R.id.cb_tools_datiqi);
        assertTrue(answer.isChecked());
        assertFalse(answer.isEnabled());
        assertFalse(popup.isShowing());
    }

    @Test
    public void toolboxTimerShowsTheTimerCardAtFiveMinutes() {
        ClassroomEntry.tap(room.viewHolder.toolCaseCheckBox);
        ClassroomEntry.tap(shownPopup().getContentView().findViewById(R.id.ll_tools_jishiqi));
        assertEquals(300, TimerControllerTest.seconds(shownPopup().getContentView()));
    }

    @Test
    public void penPopupDrawsTheChosenKindAndColour() {
        ClassroomEntry.tap(room.viewHolder.penToolImage);
        PopupWindow popup = shownPopup();
        popup.getContentView().findViewById(R.id.iv_frame_line).performClick();
        chooseColor(popup, R.id.pen_color_select, 0xffff4d4f);

        drag(pad, STROKE);
        assertEquals(TL_PadAction.factoryType.ft_line, lastAction().nActionMode);
        assertEquals(0xffff4d4f, lastAction().nPenColor);
    }

    @Test
    public void formPopupDrawsTheChosenShape() {
        ClassroomEntry.tap(room.viewHolder.formToolImage);
        shownPopup().getContentView().findViewById(R.id.iv_frame_solie_circle).performClick();

        drag(pad, STROKE);
        assertEquals(TL_PadAction.factoryType.ft_Ellipse, lastAction().nActionMode);
        assertTrue(lastAction().bIsFill);
    }

    @Test
    public void fontPopupWritesTheTypedTextInTheChosenColour() {
        ClassroomEntry.tap(room.viewHolder.fontToolImage);
        chooseColor(shownPopup(), R.id.font_color_select, 0xff52c41a);
        drag(pad, new float[][]{{30, 30}, {30, 30}});

        PopupWindow input = shownPopup();
        ((EditText) input.getContentView().findViewById(com.talmeno.R.id.et_input)).setText("一加一");
        input.getContentView().findViewById(com.talmeno.R.id.tv_send).performClick();
        AppHarness.run(50);
        assertEquals(TL_PadAction.factoryType.ft_Text, lastAction().nActionMode);
        assertEquals("一加一", lastAction().sText);
        assertEquals(0xff52c41a, lastAction().nPenColor);
    }

    @Test
    public void eraserPopupSetsTheEraserSize() {
        ClassroomEntry.tap(room.viewHolder.eraserToolImage);
        SeekBar size = shownPopup().getContentView().findViewById(R.id.seek_bar);
        size.setProgress(2);
        drag(pad, STROKE);
        int small = lastAction().nPenWidth;
        size.setProgress(52);
        drag(pad, STROKE);

        assertEquals(TL_PadAction.factoryType.ft_Eraser, lastAction().nActionMode);
        assertTrue(lastAction().nPenWidth > 5 * small);
    }
}
