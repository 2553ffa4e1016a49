package com.zenvomex.homework.content.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zenvomex.homework.R;
import com.zenvomex.rcmpt.base.UserSession;
import com.zenvomex.rcmpt.widget.X5WebView;
import com.zenvomex.rooclassai.AppHarness;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowWebView;

import server.ApiServer;

/** The homework page as the lesson page's homework task opens it, with the page's messages. */
@RunWith(RobolectricTestRunner.class)
public class HomeworkPageTest {

    @Before
    public void setUp() throws Exception {
        AppHarness.startServer();
        AppHarness.storeSession();
        UserSession.setStuId("20001");
    }

    @After
    public void tearDown() {
        UserSession.clearSession();
        ApiServer.stop();
    }

    @Test
    public void pageGetsItsDocumentAndBaseInfoAndBackCloses() {
        Bundle bundle = new Bundle();
        bundle.putString("url", "https://app-h5.lessons.example/homework");
        bundle.putString("fileid", "f-50001");
        bundle.putInt("currentPage", 1);
        bundle.putString("lessonId", "50001");
        bundle.putString("stuTaskId", "t-50001");
        bundle.putString("paperId", "p-50001");
        ARouter.getInstance().build("/homework/index").with(bundle).navigation(RuntimeEnvironment.getApplication());
        Activity page = AppHarness.next();
        assertEquals(HomeworkActivity.class, page.getClass());
        ShadowWebView web = Shadows.shadowOf((WebView) ((X5WebView) page.findViewById(R.id.webview)).getView());
        WebBridge bridge = (WebBridge) web.getJavascriptInterface("JSWhitePadInterface");

        // the loaded page is shown the homework document
        bridge.onPageFinished("");
        String show = web.getLastLoadedUrl();
        assertTrue(show, show.startsWith("javascript:JsSocket.pubMsg(\""));
        JSONObject file = JSONObject.parseObject((String) JSON.parse(show.substring(27, show.length() - 1))).getJSONObject("data").getJSONObject("filedata");
        assertEquals("f-50001", file.getString("fileid"));
        assertEquals("https://app-h5.lessons.example/homework", file.getString("swfpath"));

        // the page asks for the base info and gets the session's
        bridge.sendActionCommand("{\"action\":\"h5DocumentMessage\",\"cmd\":{\"data\":"
                + "\"{\\\"type\\\":0,\\\"handleData\\\":{\\\"actType\\\":\\\"requestBaseinfo\\\"}}\"}}");
        String reply = web.getLastLoadedUrl();
        String prefix = "javascript:JsSocket.receiveActionCommand('whiteboardSDK_sendH5DocumentInfo',";
        assertTrue(reply, reply.startsWith(prefix));
        JSONObject info = JSONObject.parseObject(reply.substring(prefix.length(), reply.length() - 1))
                .getJSONObject("sendH5DocumentInfo").getJSONObject("handleData").getJSONObject("data");
        assertEquals(UserSession.getToken(), info.getString("token"));
        assertEquals("20001", info.getString("userId"));
        assertEquals("50001", info.getString("lessonId"));
        assertEquals("t-50001", info.getString("stuTaskId"));
        assertEquals("p-50001", info.getString("paperId"));

        page.findViewById(R.id.btn_goback).performClick();
        assertTrue(page.isFinishing());
    }
}
