package com.talmeno.bmsocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.zenvomex.rooclassai.AppHarness;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import server.ApiServer;

/** The AI class signalling socket against the signalling stand-in, reached at the host BmSocket names. */
@RunWith(RobolectricTestRunner.class)
public class BmSocketTest {

    private final List<String> calls = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        AppHarness.startServer();
    }

    @After
    public void tearDown() {
        BmSocket.getInstance().close();
        ApiServer.stop();
    }

    @Test
    public void connectsPingsAndDeliversRemoteControlAndNotifysend() {
        BmSocket socket = BmSocket.getInstance();
        socket.mPingFrequency = 1;
        socket.connect(new Recorder());
        until(socket::getWebSocketState);

        ApiServer.signalPush("{\"from\":\"teacher\",\"data\":{\"name\":\"remoteControl\",\"operate\":\"mute\",\"extra\":{\"on\":1}}}");
        ApiServer.signalPush("{\"from\":\"teacher\",\"data\":{\"name\":\"notifysend\",\"enclosureCode\":\"E1\",\"uuid\":\"u-1\",\"loop\":1}}");
        until(() -> calls.size() == 2);
        assertEquals("remoteControl teacher mute {\"on\":1}", calls.get(0));
        assertEquals("notifysend teacher E1 u-1 true", calls.get(1));

        // the ping timer keeps the socket alive
        until(() -> ApiServer.signalReceived().contains("ping"));
    }

    @Test
    public void loginOnAnotherDeviceClosesTheSocketForGood() {
        BmSocket socket = BmSocket.getInstance();
        socket.connect(new Recorder());
        until(socket::getWebSocketState);

        ApiServer.signalPush("{\"data\":{\"code\":31001}}");
        until(() -> !socket.getWebSocketState());
        assertTrue(socket.isOtherDeviceLogin);
        // no reconnect: the watchdog is gone
        boolean[] stopped = new boolean[1];
        socket.checkStatus(() -> stopped[0] = true);
        assertTrue(stopped[0]);
        assertFalse(socket.getWebSocketState());
    }

    private static void until(BooleanSupplier condition) {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) AppHarness.run(50);
        assertTrue(condition.getAsBoolean());
    }

    private class Recorder implements BmSocketCallback {
        @Override
        public void onNotifysend(String from, String enclosureCode, String enclosureUrl, boolean isLoop) {
            calls.add("notifysend " + from + " " + enclosureCode + " " + enclosureUrl + " " + isLoop);
        }

        @Override
        public void remoteControl(String from, String operate, JSONObject json) {
            calls.add("remoteControl " + from + " " + operate + " " + json);
        }

        @Override
        public void privateUpdateMyVideo() {
        }

        @Override
        public void privateUploadZegoLog() {
        }

        @Override
        public void privateUploadBmSDKLog(String date, String model) {
        }

        @Override
        public void privateUpdateTeacherVideo() {
        }

        @Override
        public void privateScreenCapture() {
        }

        @Override
        public void privateZegoScreenCapture(Bitmap bitmap, String stuName) {
        }

        @Override
        public void privateScreenCaptureToClass(Bitmap bitmap) {
        }

        @Override
        public void privateAgainSendBaseInfo() {
        }

        @Override
        public void privateClassRefresh() {
        }
    }
}
