package com.zalnotra.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Handler;

import com.alibaba.fastjson.JSONObject;
import com.zalnotra.tools.prepare.ClassPreparer;
import com.zego.zegoliveroom.ZegoLiveRoom;
import com.zenvomex.corelib.util.FuncSwitch;
import com.zenvomex.rcmpt.base.UserSession;
import com.zenvomex.rooclassai.AppHarness;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import server.ApiServer;

/**
 * Voice detection of the AI class with the speak audio report off: what the student says into the (stand-in)
 * microphone while recording is judged by the native VAD and pitch code, and only the result is uploaded and
 * recorded at the server (with the report on, in the classroom: AiClassTest).
 */
@RunWith(RobolectricTestRunner.class)
public class AudioVadRecorderTest {

    private AudioVadRecorder recorder;

    @Before
    public void setUp() throws Exception {
        AppHarness.startServer();
        AppHarness.storeSession();
        AppHarness.startLogs();
        ClassPreparer.getInstance().prepare();
    }

    @After
    public void tearDown() {
        if (recorder != null) recorder.release();
        FuncSwitch.getInstance().parseSwitches("0|0|0|0|0|0|0|0|0");
        UserSession.clearSession();
        ApiServer.stop();
    }

    @Test
    public void silenceDoesNotCountAsSpokenAndOnlyTheResultIsUploaded() throws Exception {
        // speak recognition on, audio report off
        FuncSwitch.getInstance().parseSwitches("0|0|0|0|0|0|0|1|0");
        JSONObject record = say("silence.wav");
        assertEquals(0, record.getIntValue("openStatus"));
        assertNull(record.get("url"));
        String txt = new String(ApiServer.ossObject("example-bucket", record.getString("vadUrl").substring(1)),
                StandardCharsets.UTF_8);
        assertFalse(txt.split("\n")[0].contains("1"));
    }

    /** The next recording starts while the worker has not yet saved the last one: the spoken segment is saved. */
    @Test
    public void recordingStartedBeforeTheSaveLeavesTheSpokenSegmentToIt() throws Exception {
        FuncSwitch.getInstance().parseSwitches("0|0|0|0|0|0|0|1|0");
        recorder = new AudioVadRecorder(RuntimeEnvironment.getApplication(), 1, "20001", "50001");
        Field worker = AudioVadRecorder.class.getDeclaredField("workHandler");
        worker.setAccessible(true);
        CountDownLatch busy = new CountDownLatch(1);
        ((Handler) worker.get(recorder)).post(() -> {
            try {
                busy.await();
            } catch (InterruptedException ignored) {
            }
        });
        JSONObject record = say("speech.wav", () -> {
            recorder.startRecording();
            busy.countDown();
        });
        assertEquals(1, record.getIntValue("openStatus"));
    }

    private JSONObject say(String sample) throws Exception {
        recorder = new AudioVadRecorder(RuntimeEnvironment.getApplication(), 1, "20001", "50001");
        return say(sample, () -> { });
    }

    /** Records while the student says the sample, runs afterStop, and answers the voice record the server got. */
    private JSONObject say(String sample, Runnable afterStop) throws Exception {
        recorder.startRecording();
        File wav = new File("src/test/resources/voice/" + sample);
        ZegoLiveRoom.playIntoMicrophone(wav);
        Thread.sleep((wav.length() - 44) / 32 + 600);
        recorder.stopRecording();
        afterStop.run();
        until(() -> !ApiServer.received("student/ai/voice/record").isEmpty());
        List<JSONObject> records = ApiServer.received("student/ai/voice/record");
        assertEquals(1, records.size());
        assertNotNull(records.get(0).getString("vadUrl"));
        return records.get(0);
    }

    private static void until(BooleanSupplier condition) {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) AppHarness.run(50);
        assertTrue(condition.getAsBoolean());
    }
}
