package com.talmeno.face;

import android.graphics.Bitmap;

import app.logupload.LogManager;

import com.blankj.utilcode.util.Utils;
import com.brarolix.facerecognition.FaceBox;
import com.brarolix.facerecognition.FaceDetector2;
import com.google.gson.Gson;
import com.talmeno.bmsocket.BmSocket;
import com.talmeno.face.base.AssetsUtils;
import com.talmeno.face.base.BitmapBean;
import com.talmeno.face.base.BoxBean;
import com.talmeno.face.base.FaceDetectorStatus;
import com.talmeno.face.base.FaceTempBean;
import com.talmeno.face.base.ReportBean;
import com.talmeno.face.utils.VADLog;
import com.talmeno.utils.ClassTime2Util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Face detection of the AI class: camera frames go to the MTCNN detector (FaceDetector2) at the
 * rates FaceDetectorStatus sets; every reportCount detections the in-box results go to the
 * signalling socket as a report (businessType 2), every bitmapCount detections a sampled frame is
 * uploaded and reported (businessType 3). A message the server has not acknowledged
 * (reportMsgDone) by the time the next one goes out is sent once more with it.
 */
public class FaceDetector {

    public interface ResultCallback {
        void onResult(boolean existFace);
    }

    private static final String TAG = VADLog.TAG_FACE;

    private static FaceDetector INSTANCE;

    /** Null when the native libraries or the models cannot be loaded: then no face is found. */
    private FaceDetector2 detector;
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private final Gson gson = new Gson();
    private volatile boolean detecting;
    private int frameIndex;
    private int detectCount;
    private long maxComputeTime;
    private final List<FaceTempBean> temps = new ArrayList<>();
    private int inBoxCount;
    private long firstInBoxTime = -1;
    private long lastInBoxTime = -1;
    /** Messages sent and not yet acknowledged, by messageId. */
    private final Map<String, String> pending = new LinkedHashMap<>();

    public static synchronized FaceDetector getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new FaceDetector();
        }
        return INSTANCE;
    }

    private FaceDetector() {
        try {
            detector = new FaceDetector2(Utils.getApp(), new FaceDetector2.DetectorConfig(
                    AssetsUtils.assets2filePath("pnet.pt"),
                    AssetsUtils.assets2filePath("rnet.pt"),
                    AssetsUtils.assets2filePath("onet.pt"),
                    0.6f, 0.7f, 0.7f, 40), null);
        } catch (LinkageError | RuntimeException e) {
            VADLog.e(TAG, "人脸检测模型加载失败：" + e);
        }
    }

    /**
     * Counts a camera frame; true once every frameCount frames, when a detection is due. False
     * while detection is paused or the previous detection still runs.
     */
    public synchronized boolean addFrame() {
        if (FaceDetectorStatus.getInstance().isShouldPause() || detecting) {
            return false;
        }
        frameIndex++;
        if (frameIndex < FaceDetectorStatus.getInstance().getFrameCount()) {
            return false;
        }
        frameIndex = 0;
        return true;
    }

    /**
     * Looks for a face in the frame on the worker thread and calls back there.
     */
    public void isExistFaceAsync(final byte[] bytes, final ResultCallback callback) {
        if (detector == null) {
            callback.onResult(false);
            return;
        }
        detecting = true;
        worker.execute(() -> {
            long start = System.currentTimeMillis();
            List<BoxBean> boxes = new ArrayList<>();
            try {
                for (FaceBox box : detector.detectFaces(bytes)) {
                    boxes.add(BoxBean.box2boxBean(box));
                }
            } finally {
                detecting = false;
            }
            boolean existFace = !boxes.isEmpty();
            record(bytes, existFace, boxes, System.currentTimeMillis() - start);
            callback.onResult(existFace);
        });
    }

    private synchronized void record(byte[] bytes, boolean existFace, List<BoxBean> boxes, long computeTime) {
        FaceDetectorStatus status = FaceDetectorStatus.getInstance();
        long time = ClassTime2Util.getInstance().getSeekTimeAI();
        if (temps.isEmpty()) {
            status.setStartRealTime(time);
        }
        temps.add(new FaceTempBean(time, existFace ? 1 : 0, boxes));
        maxComputeTime = Math.max(maxComputeTime, computeTime);
        if (existFace) {
            inBoxCount++;
            if (firstInBoxTime < 0) {
                firstInBoxTime = time;
            }
            lastInBoxTime = time;
        }
        detectCount++;
        if (temps.size() >= status.getReportCount()) {
            sendReport(status);
        }
        if (detectCount % status.getBitmapCount() == 0) {
            sendBitmap(status, bytes, existFace, time);
        }
    }

    private void sendReport(FaceDetectorStatus status) {
        int duration = status.getOneCalcuDuration();
        String id = UUID.randomUUID().toString();
        ReportBean report = new ReportBean.Builder()
                .withId(id)
                .withType(ReportBean.TYPE_NORMAL)
                .withStuId(status.getStuId())
                .withLessonId(status.getLessonId())
                .withMaterialId(status.getMaterialId())
                .withVersion(status.getVersion())
                .withInBoxDuration(inBoxCount * duration)
                .withOutBoxDuration((temps.size() - inBoxCount) * duration)
                .withFirstInBoxTime((int) firstInBoxTime)
                .withLastInBoxTime((int) lastInBoxTime)
                .withRealTimeStart(status.getStartRealTime())
                .withRealTimeEnd(status.getEndRealTime())
                .withMaxComputeTime(maxComputeTime)
                .withTempJson(gson.toJson(temps))
                .build();
        temps.clear();
        inBoxCount = 0;
        firstInBoxTime = -1;
        lastInBoxTime = -1;
        maxComputeTime = 0;
        send(2, id, report);
    }

    private void sendBitmap(FaceDetectorStatus status, byte[] bytes, boolean existFace, long time) {
        Bitmap bitmap = detector.decodeToBitmap(bytes);
        String name = status.getStuId() + "_" + status.getLessonId() + "_" + time;
        LogManager.getInstance().uploadJpeg(bitmap, name, new LogManager.UploadCallback() {
            @Override
            public void onUploadSuccess(String key) {
                String id = UUID.randomUUID().toString();
                BitmapBean bean = BitmapBean.Builder.aBitmapBean()
                        .withId(id)
                        .withStuId(status.getStuId())
                        .withLessonId(status.getLessonId())
                        .withMaterialId(status.getMaterialId())
                        .withImgUrl(key)
                        .withImgRealTime((int) time)
                        .withInBoxStatus(existFace ? 1 : 0)
                        .withVersion(status.getVersion())
                        .build();
                synchronized (FaceDetector.this) {
                    send(3, id, bean);
                }
            }

            @Override
            public void onUploadFailure(int code, String message) {
                VADLog.e(TAG, "人脸采样图片上传失败：" + code + " " + message);
            }
        });
    }

    /**
     * Sends the message. An earlier one still unacknowledged goes out once more first, and is then
     * given up.
     */
    private void send(int businessType, String id, Object data) {
        Map<String, Object> message = new LinkedHashMap<>();
        message.put("businessType", businessType);
        message.put("messageId", id);
        message.put("data", data);
        List<String> again = new ArrayList<>(pending.values());
        pending.clear();
        String text = gson.toJson(message);
        pending.put(id, text);
        for (String earlier : again) {
            BmSocket.getInstance().send(earlier);
        }
        BmSocket.getInstance().send(text);
    }

    /**
     * The server has the message with this id.
     */
    public synchronized void reportMsgDone(String messageId) {
        pending.remove(messageId);
    }

    /**
     * Stops detection and drops what was not reported; the next getInstance() starts anew.
     */
    public void release() {
        synchronized (FaceDetector.class) {
            if (INSTANCE == this) {
                INSTANCE = null;
            }
        }
        worker.shutdownNow();
        synchronized (this) {
            temps.clear();
            pending.clear();
        }
    }
}
