package com.zalnotra.action;

import static com.talmeno.common.PaintPadTest.enterClassroom;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.webkit.WebView;
import android.widget.FrameLayout;

import com.talmeno.manage.ServiceRoom;
import com.velmeren.room.TKRoomManager;
import com.velmeren.room.TKRoomManagerObserver;
import com.zalnotra.common.LoadCompleteHelper;
import com.zalnotra.ui.OneToManyLeftRightActivity;
import com.zenvomex.rcmpt.base.UserSession;
import com.zenvomex.rooclassai.AppHarness;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import server.ApiServer;

/** The H5 whiteboard page of a live class talks to the app through its bridge. */
@RunWith(RobolectricTestRunner.class)
public class WhiteboardEventHandlerTest {

    private ShadowWebView page;
    private Object bridge;

    @Before
    public void setUp() throws Exception {
        AppHarness.startServer();
        UserSession.clearSession();
        AppHarness.storeSession();
        TKRoomManager.getInstance().destroy();
        OneToManyLeftRightActivity room = enterClassroom();
        WebView webView = (WebView) ((FrameLayout) room.wbFragment.getView()).getChildAt(0);
        page = Shadows.shadowOf(webView);
        bridge = page.getJavascriptInterface("JSWhitePadInterface");
    }

    @After
    public void tearDown() {
        UserSession.clearSession();
        ApiServer.stop();
    }

    /** The page calls the bridge as its script does. */
    private void pageSays(String event, String data) throws Exception {
        Method m = bridge.getClass().getMethod("onWBEvent", String.class, String.class);
        m.setAccessible(true);
        m.invoke(bridge, event, data);
        AppHarness.run(50);
    }

    @Test
    public void loadCompleteIsAnsweredWithTheBaseInfo() throws Exception {
        assertEquals("file:///android_asset/roo_courseware_container/index.html", page.getLastLoadedUrl());
        pageSays("loadComplete", "{}");

        String script = page.getLastEvaluatedJavascript();
        assertTrue(script, script.startsWith("window.postMessage("));
        String json = script.substring(script.indexOf('"'), script.lastIndexOf('"') + 1);
        JSONObject message = new JSONObject(new org.json.JSONTokener(json).nextValue().toString());
        assertEquals("baseinfo", message.getJSONObject("handleData").getString("actType"));
        JSONObject info = message.getJSONObject("handleData").getJSONObject("data");
        assertEquals("50013", info.getString("lessonId"));
        assertEquals("rooclass", info.getString("business"));
        assertTrue(LoadCompleteHelper.isComplete(1));
    }

    @Test
    public void pagesSignalIsPublishedToItsTarget() throws Exception {
        List<String> published = new ArrayList<>();
        ServiceRoom.getInstance().registerRoomObserver((TKRoomManagerObserver) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class[]{TKRoomManagerObserver.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onRemotePubMsg")) published.add(args[1] + ":" + args[0]);
                    if (method.getName().equals("equals")) return proxy == args[0];
                    return method.getName().equals("hashCode") ? System.identityHashCode(proxy) : null;
                }));

        pageSays("h5DocMessage", "{\"type\":1,\"id\":\"page-turn\",\"target\":\"__all\",\"handleData\":{\"page\":2}}");
        assertEquals(List.of("H5DocMessage:page-turn"), published);
    }
}
