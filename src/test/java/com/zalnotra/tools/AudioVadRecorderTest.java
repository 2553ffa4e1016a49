package com.zalnotra.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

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
import java.nio.charset.StandardCharsets;
import java.util.List;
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

    /** Records while the student says the sample, and answers the voice record the server got. */
    private JSONObject say(String sample) throws Exception {
        recorder = new AudioVadRecorder(RuntimeEnvironment.getApplication(), 1, "20001", "50001");
        recorder.startRecording();
        File wav = new File("src/test/resources/voice/" + sample);
        ZegoLiveRoom.playIntoMicrophone(wav);
        Thread.sleep((wav.length() - 44) / 32 + 600);
        recorder.stopRecording();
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
