/*
 * Captures microphone audio from the Zego live room in segments, runs per-frame voice activity
 * detection and pitch-based speech detection, writes the results to local files and uploads them
 * before submitting a VoiceRecord. The constructor enables audio recording and, only on success,
 * registers this object as the audio callback and registers a video frame callback for face
 * detection. startRecording resets VAD and opens a segment. While recording is true,
 * onAudioRecordCallback appends chunks and VAD results, and stopRecording or a 60-second timer
 * ends the segment. saveRecording copies the segment state and does the file work on a private
 * HandlerThread, where the upload and submit chain starts; release tears these down.
 */
package com.zalnotra.tools;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import androidx.annotation.Nullable;

import app.logupload.LogManager;

import com.zenvomex.corelib.config.GestureMenu;
import com.zenvomex.corelib.net.ServiceFactory;
import com.zenvomex.corelib.net.request.ApiObserver;
import com.zenvomex.corelib.util.FuncSwitch;
import com.zenvomex.corelib.util.LogUtils;
import com.zenvomex.corelib.util.StringUtils2;
import com.zenvomex.rcmpt.analytics.SensorsAnalytics;
import com.zenvomex.rcmpt.net.ResponseTransformer;
import com.blankj.utilcode.util.ToastUtils;
import com.talmeno.face.FaceDetector;
import com.talmeno.face.utils.ExTimer;
import com.talmeno.face.utils.VADLog;
import com.talmeno.utils.ClassTime2Util;
import com.zalnotra.api.AiTryPageApi;
import com.zalnotra.model.VoiceRecord;
import com.zalnotra.tools.prepare.ClassPreparer;
import com.ixtelix.cpp.PitchApi;
import com.ixtelix.cpp.VADApi;
import com.ixtelix.cpp.utils.ByteUtils;
import com.ixtelix.cpp.utils.VADUtils;
import com.zego.zegoavkit2.entities.VideoFrame;
import com.zego.zegoavkit2.enums.VideoPixelFormat;
import com.zego.zegoavkit2.videorender.IZegoVideoRenderCallback;
import com.zego.zegoavkit2.videorender.ZegoExternalVideoRender;
import com.zego.zegoliveroom.ZegoLiveRoom;
import com.zego.zegoliveroom.callback.IZegoAudioRecordCallback2;
import com.zego.zegoliveroom.entity.ZegoAudioRecordConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Receives raw PCM through the Zego callback interface; the constructor registers this instance
 * with the live room only if selected audio recording could be enabled.
 */
public class AudioVadRecorder implements IZegoAudioRecordCallback2 {

    public String baseTag = "GetZegoAudioUtil_details_base";
    public String detailsTag = "GetZegoAudioUtil_details";
    // 状态管理
    private List<byte[]> audioChunks;   //存放音频输入数据集合
    /**
     * Holds one VAD result per audio callback, in arrival order. It stays null when speech
     * recognition is off at construction, so every use checks for null.
     */
    private List<Integer> vadResults;   //vad检测结果集合
    private int sampleRate = 16000;  // 采样率
    /**
     * 160 samples at 16000 Hz is 10 ms, the length passed to each VADApi.vadProcess call.
     */
    private int frameSize = 160;    // 帧大小（10ms 的采样长度） sampleRate/ms = frameSize
    /**
     * Gates onAudioRecordCallback; startRecording sets it, and stopRecording, release and the
     * timeout clear it.
     */
    private boolean recording = false;  // 是否开始收集音频
    private Context context;
    private int roomId;
    private String userId;
    private String lessonId;
    /**
     * Non-null only between startRecording and the end of a segment; stopRecording and
     * saveRecording treat null as nothing to save.
     */
    private VoiceRecord segmentRecord;  //音频上传记录模型
    private ZegoLiveRoom liveRoom;
    private HandlerThread handlerThread;
    private Handler workHandler;

    /**
     * Overwritten on the worker thread by each save and read later by uploadPcmFile, so it names
     * the most recently prepared segment file.
     */
    private File pcmFile = null;
    private File resultFile = null;
    private CountDownTimer timeoutTimer;  //1分钟倒计时任务，如果超过1分钟任务还没停止，则强制结束
    /**
     * Created once and reused, so each report overwrites the same four keys.
     */
    private Map<String, Object> reportData;   //上报收据

    public AudioVadRecorder(Context context, int roomId, String userId, String lessonId) {
        this.context = context;
        this.roomId = roomId;
        this.userId = userId;
        this.lessonId = lessonId;

        segmentRecord = null;
        recording = false;
        pcmFile = null;

        initWorkerThread();
        if (FuncSwitch.getInstance().isInFrameRecognizeEnabled()) {
            VADLog.e("TAG_FACE", "初始化人脸检测");
            FaceDetector.getInstance();
        } else {
            VADLog.e("TAG_FACE", "未开启人脸检测");
        }

        // 开启音频录制，成功后才能设置回调
        liveRoom = ClassPreparer.getInstance().getLiveRoom();
        ZegoAudioRecordConfig config = new ZegoAudioRecordConfig();
        config.mask = 1;
        config.channels = 1;
        config.sampleRate = sampleRate;
        // mask 1 turns selected audio recording on here, and release sends mask 0 to turn it off.
        // On failure the constructor returns before the callback, the VAD list and the frame
        // callback are set, though the worker thread is already running.
        boolean recordStarted = liveRoom.enableSelectedAudioRecord(config);
        if (!recordStarted) {
            segmentRecord = null;
            return;
        }

        //开启成功，设置音频回调接口
        liveRoom.setZegoAudioRecordCallback(this);
        if (FuncSwitch.getInstance().isSpeakRecognizeEnabled()) {
            //初始化vad检测结果数组
            vadResults = Collections.synchronizedList(new ArrayList<>(200));
            //检查vad是否可用
            checkVadReady();
        }

        //注册视频帧调用
        registerFrameCallback();
    }

    /**
     * 初始化子线程
     */
    private void initWorkerThread() {
        handlerThread = new HandlerThread("GetZegoAudioUtil");
        handlerThread.start();
        workHandler = new Handler(handlerThread.getLooper());
    }

    /**
     * vad检测是否可用
     */
    private void checkVadReady() {
        // The value is only logged; construction continues whatever VADApi.ready returns.
        int i = VADApi.ready();
        if (i == 0) {
            VADLog.e(baseTag, "");
        } else {
            VADLog.e(baseTag, "");
        }
    }

    /**
     * 存储音频文件
     */
    private void saveRecording() {

        // 如果收集音频为空或者数据模型为空，则直接返回
        if (StringUtils2.isEmpty(audioChunks) || segmentRecord == null)
            return;
        //先复制出当前的音频记录数据模型和收集的数据，防止工作线程运行前下一轮开口修改或清空它们
        VoiceRecord voiceRecord = segmentRecord.copy();
        List<byte[]> chunksToSave = new ArrayList<>(audioChunks);
        List<Integer> vadToSave = vadResults == null ? null : new ArrayList<>(vadResults);
        // 2. 整个处理流程在IO线程中进行
        workHandler.post(() -> {

            // 3. 同步生成文件路径
            File baseDir = context.getExternalFilesDir("ZegoAudio");
            // 确保目录存在
            try {
                // getExternalFilesDir can return null when shared storage is not available, which
                // is the NullPointerException caught below.
                if (!baseDir.exists()) {
                    baseDir.mkdirs();
                }
            } catch (NullPointerException nullPointerException) {
                nullPointerException.printStackTrace();
            }
            // The name joins user, lesson and segment start time, e.g. u1, L7 and 123456 give
            // u1_L7_123456.pcm and u1_L7_123456.txt, so two segments with the same start time
            // share both files.
            String pcmFilPath = userId + "_" + lessonId + "_" + voiceRecord.getStartTs();
            pcmFile = new File(baseDir, pcmFilPath + ".pcm");
            // An existing PCM file is kept, and the write below seeks to its end, so its audio is
            // appended rather than replaced.
            if (!pcmFile.exists()) {
                try {
                    pcmFile.createNewFile();
                    LogUtils.log("-=-=-=-= getZegoAudio", "");
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            String absolutePath = pcmFile.getAbsolutePath();

            //封装一个txt文件，用于保存输入音频的vad检测结果以及音高数组
            String txtFilePath = pcmFilPath + ".txt";
            // Deleting and recreating the text file means it holds only this segment's output.
            resultFile = new File(baseDir, txtFilePath);
            if (resultFile.exists()) {
                //删除旧文件
                resultFile.delete();
            }
            try {
                //创建文件
                resultFile.createNewFile();
            } catch (IOException e) {
                //创建文件失败
                e.printStackTrace();
            }

            LogUtils.log("-=-=-=-= getZegoAudio", "写入到文件，开始");

            RandomAccessFile raf = null;
            //创建fileOutputStream对象
            FileOutputStream fileOutputStream = null;
            //创建OutputStreamWriter对象
            OutputStreamWriter outputStreamWriter = null;
            try {
                // 5. 写入文件
                byte[] data = ByteUtils.longByteArray(chunksToSave);

                // The PCM bytes reach disk only when audio reporting is on; uploadRecording checks
                // the same switch to choose between uploading the PCM file and uploading the VAD
                // file.
                if (FuncSwitch.getInstance().isSpeakAudioReportEnabled()) {
                    //创建RandomAccessFile对象
                    raf = new RandomAccessFile(pcmFile, "rw");
                    // 将文件指针指向文件的末尾
                    raf.seek(pcmFile.length());
                    // 写入数据
                    raf.write(data);
                }
                LogUtils.log("-=-=-=-= getZegoAudio", "写入到文件，结束");
                //6、进行离线语言检测
                VADLog.e(baseTag, FuncSwitch.getInstance().isSpeakRecognizeEnabled() ? "====音频收集结束-已启用开口识别" : "未启用开口识别");
                // The switch is read again here on the worker thread, so its value at save time,
                // not at construction, decides whether pitch and speech detection run.
                if (FuncSwitch.getInstance().isSpeakRecognizeEnabled()) {
                    //创建fileOutputStream对象
                    fileOutputStream = new FileOutputStream(resultFile);
                    //创建OutputStreamWriter对象
                    outputStreamWriter = new OutputStreamWriter(fileOutputStream);

                    ExTimer.start("");
                    long timeStart = System.currentTimeMillis();
                    //转换vadresults成vadarray
                    int[] vadArray = VADUtils.toIntArray(vadToSave);
                    if (GestureMenu.smartLogEnabled == 1) {
                        VADLog.e(detailsTag, "vadArray:" + Arrays.toString(vadArray));
                    }
                    //将byte数组转换成float数组
                    float[] input = chunksToSave.isEmpty() ? new float[1] : ByteUtils.byte2float(data);
                    //获取音高数组
                    float[] pitchArray = PitchApi.getPitch(input);
                    //获取开口检测结果
                    int result = PitchApi.isSpeak(vadArray, pitchArray);
                    long distance = System.currentTimeMillis() - timeStart;
                    ExTimer.end("");
                    //将Vad检测结果写入文件中
                    outputStreamWriter.write(Arrays.toString(vadArray) + "\n");
                    outputStreamWriter.write(Arrays.toString(pitchArray) + "\n");
                    outputStreamWriter.flush();

                    if (voiceRecord != null) {
                        //设置开口检测结果
                        voiceRecord.setOpenStatus(result);
                    }
                    //等于1 主动发送toast
                    if (GestureMenu.logToastShown == 1){
                        if ( FuncSwitch.getInstance().isSpeakRecognizeEnabled()) {
                            ToastUtils.showShort("开口识别结果："+(result == 1 ? "" : ""));
                        }
                    }
                    //上报输入音频时长和 检测结果
                    reportVoiceStats(pcmFilPath, vadArray.length * 10, distance, result);
                    if (GestureMenu.smartLogEnabled == 1) {
                        VADLog.e(detailsTag, "pitchArray:" + Arrays.toString(pitchArray));
                        VADLog.e(baseTag, "" + vadArray.length * 10 + "");
                        VADLog.e(baseTag, "" + result);
                    }
                } else {
                    if (voiceRecord != null) {
                        //设置开口没检测-1
                        voiceRecord.setOpenStatus(-1);
                    }
                }

                // 7、 清空复制的集合
                chunksToSave.clear();

                // 8、先上传文件,再提交上传记录
                uploadRecording(voiceRecord);

            } catch (IOException e) {
                LogUtils.log("-=-=-=-= getZegoAudio", "写入到文件，发生异常");
                e.printStackTrace();
            } finally {
                try {
                    //关闭RandomAccessFile对象
                    if (raf != null) {
                        raf.close();
                    }
                    //关闭fileOutputStream对象
                    if (fileOutputStream != null) {
                        fileOutputStream.close();
                    }
                    //关闭outputStreamWriter对象
                    if (outputStreamWriter != null) {
                        outputStreamWriter.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 开始收集音频
     */
    public void startRecording() {

        //已经在录音了，防止重复开启
        if (recording) return;

        if (vadResults != null) {
            //收集vad检测结果清空旧数据
            vadResults.clear();
        }
        if (audioChunks != null) {
            //清空数据，防止上一轮开口任务没正常结束
            audioChunks.clear();
        }
        VADLog.e(baseTag, "====开始开麦收集音频");

        //不管vad有没有活动，都要先进行创建、初始化以及设置灵敏度，不然就没法继续使用，必须在下一次开麦时重新创建
        VADApi.vadCreate();
        //初始化
        VADApi.vadInit();
        //设置vad检测模式
        VADApi.vadSetMode(3);

        //重新初始化音频记录数据模型
        segmentRecord = new VoiceRecord(roomId, lessonId, userId, ClassTime2Util.getInstance().getClassPosition(), -1);
        recording = true;
        // Each segment gets a fresh list, so a save still being prepared keeps its own copy while
        // new callbacks go to the new list.
        audioChunks = Collections.synchronizedList(new ArrayList<>());

        if (GestureMenu.logToastShown == 1){
            if (FuncSwitch.getInstance().isSpeakRecognizeEnabled()) {
                //需要进行开口识别，说明要收集数据
                LogUtils.log("-=-=-=-= getZegoAudio", "");
                ToastUtils.showShort("开始开口识别");
            }
        }

        //创建一个倒计时任务，总时长60s，如果60s后该任务还没有停止，则强制结束
        timeoutTimer = new CountDownTimer(60 * 1000, 60 * 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                //一分钟时间到了，判断该任务是否真的停止，如果没停止，则强制停止
                if (recording) {
                    //直接置空音频记录数据模型
                    segmentRecord = null;
                    //标识当前没在收集数据
                    recording = false;
                    //清空音频收集数据
                    if (audioChunks != null) {
                        audioChunks.clear();
                    }
                    //开始结束了
                    LogUtils.log("-=-=-=-= getZegoAudio", "一分钟结束，自动结束");
                    stopRecording();
                }
            }
        }.start();
    }

    @Override
    public void onAudioRecordCallback(byte[] bytes, int i, int i1, int i2, int i3) {
        // Frames arriving outside a segment are ignored.
        if (!recording) return;

        if (bytes == null || bytes.length == 0) {
            LogUtils.log("-=-=-=-= getZegoAudio", "");
            return;
        }

        //收集vad检测结果
        if (FuncSwitch.getInstance().isSpeakRecognizeEnabled()) {
            if (vadResults != null) {
                // One VAD call runs per callback, so when recognition is on, vadResults and
                // audioChunks grow by one entry each per callback.
                int vadResult = VADApi.vadProcess(sampleRate, bytes, frameSize);
                vadResults.add(vadResult);
            }
        }

        //存入收集的数据byte数组集合
        if (audioChunks != null) {
            audioChunks.add(bytes);
        }
    }

    /**
     * 注册视频帧调用
     */
    public void registerFrameCallback() {
        // Frames go to face detection only while in-frame recognition is on. addFrame decides
        // which frames are checked, and the detection result is not used here.
        IZegoVideoRenderCallback iZegoVideoRenderCallback = new IZegoVideoRenderCallback() {
            @Override
            public void onVideoRenderCallback(VideoFrame videoFrame, VideoPixelFormat videoPixelFormat, String s) {
                if (FuncSwitch.getInstance().isInFrameRecognizeEnabled()) {
                    long timeStart = System.currentTimeMillis();

                    ByteBuffer byteBuffer = videoFrame.byteBuffers[0];
                    // get copies the remaining bytes and advances the buffer position.
                    final byte[] bytes = new byte[byteBuffer.remaining()];
                    byteBuffer.get(bytes); //把数据从 ByteBuffer 里读取到 bytes 这个字节数组中

                    if (FaceDetector.getInstance().addFrame()) {
                        FaceDetector.getInstance().isExistFaceAsync(bytes, result -> {
                        });
                    }

                }
            }

            @Override
            public void setFlipMode(String s, int i) {
                Log.d("", "");
            }

            @Override
            public void setRotation(String s, int i) {
                Log.d("", "");
            }
        };
        // This is a static registration, so the most recent recorder to register replaces any
        // earlier callback.
        ZegoExternalVideoRender.setVideoRenderCallback(iZegoVideoRenderCallback);
    }

    /**
     * 结束收集音频
     */
    public void stopRecording() {
        // 1. 先取消倒计时任务
        if (timeoutTimer != null) {
            // Cancelling first keeps a pending onFinish from firing after this stop, even when the
            // early return below is taken.
            timeoutTimer.cancel();
            timeoutTimer = null;
        }

        if (segmentRecord == null || !recording) {
            LogUtils.log("-=-=-=-= getZegoAudio", "");
            return;
        }

        //标识当前没在收集数据
        recording = false;

        // 1.设置结束时间
        segmentRecord.setEndTs(ClassTime2Util.getInstance().getClassPosition());

        // 2. 分发到Handler工作线程
        saveRecording();
    }

    /**
     * 释放外部引用资源
     */
    public void release() {
        // Clearing recording before calling stopRecording makes that call take its early return,
        // so it only cancels the timer.
        if (recording) {
            recording = false;
            stopRecording();
        }

        //释放线程
        if (handlerThread != null) {
            // HandlerThread.quit stops the looper without running messages still queued, so a save
            // that has been posted but not started is dropped.
            handlerThread.quit();
        }

        segmentRecord = null;
        ZegoAudioRecordConfig config = new ZegoAudioRecordConfig();
        config.mask = 0;
        config.channels = 1;
        config.sampleRate = 16000;
        // mask 0 is sent with the same channel and rate values used at start.
        liveRoom.enableSelectedAudioRecord(config);


        if (FuncSwitch.getInstance().isSpeakRecognizeEnabled()) {
            //释放vad资源
            VADLog.e(baseTag, "");
            VADApi.vadFree();
        }

        if (FuncSwitch.getInstance().isInFrameRecognizeEnabled()){
            //释放人脸检测资源
            FaceDetector.getInstance().release();
        }
    }

    /**
     * 上传录音文件
     */
    private void uploadRecording(VoiceRecord voiceRecord) {
        // Exactly one of the two uploads starts here. With audio reporting on, the VAD file
        // follows only after the PCM upload succeeds.
        if (FuncSwitch.getInstance().isSpeakAudioReportEnabled()) {
            //音频上传
            uploadPcmFile(voiceRecord);
        }else{
            //vad文件上传
            uploadVadFile(voiceRecord, resultFile);
        }
    }

    /**
     * 上传pcm文件
     */
    private void uploadPcmFile(VoiceRecord voiceRecord) {
        // A zero-length file occurs when the PCM write was skipped; in that case nothing is
        // uploaded or submitted.
        if (pcmFile == null || !pcmFile.exists() || pcmFile.length() == 0) {
            LogUtils.log("-=-=-=-= getZegoAudio", "文件不存在或为空");
            return;
        }

        // 上传文件
        LogUtils.log("-=-=-=-= getZegoAudio", "");
        // The remote path is aistuvideos/, then a date folder from LogManager, then the local file
        // name.
        String remotePath = "aistuvideos/"
                + LogManager.getInstance().formatFileDate(System.currentTimeMillis())
                + "/" + pcmFile.getName();

        // the next segment's save replaces resultFile before this upload answers
        File vadFile = resultFile;
        LogManager.getInstance().uploadFile(remotePath, pcmFile,
                new LogManager.UploadCallback() {
                    @Override
                    public void onUploadSuccess(String url) {

                        voiceRecord.setUrl("/" + url);
                        VADLog.e(baseTag, voiceRecord.getUrl());
                        VADLog.e(baseTag, "===================================================================");
                        if (FuncSwitch.getInstance().isSpeakRecognizeEnabled()) {
                            // The VAD file is uploaded at most once per record; if a VAD URL is
                            // already set, the record is submitted directly.
                            if (voiceRecord.getVadUrl() == null || voiceRecord.getVadUrl().isEmpty()) {
                                uploadVadFile(voiceRecord, vadFile);
                            } else {
                                //playback 上报记录
                                submitSegmentRecord(voiceRecord);
                            }
                        } else {
                            //playback 上报记录
                            submitSegmentRecord(voiceRecord);
                        }
                    }

                    @Override
                    public void onUploadFailure(int logId, String url) {
                        // On failure nothing is submitted, so no record reaches the service for
                        // this segment.
                        LogUtils.log("-=-=-=-= getZegoAudio", logId + "" + url);
                    }
                });
    }

    /**
     * 上传vad识别结果的文件
     */
    private void uploadVadFile(VoiceRecord voiceRecord, File resultFile) {
        // A missing or empty result file, e.g. when recognition was off and nothing was written,
        // ends the chain without submitting the record.
        if (resultFile == null || !resultFile.exists() || resultFile.length() == 0) {
            return;
        }

        // 上传文件
        String remotePath = "aistuvideos/"
                + LogManager.getInstance().formatFileDate(System.currentTimeMillis())
                + "/" + resultFile.getName();

        LogManager.getInstance().uploadFile(remotePath, resultFile,
                new LogManager.UploadCallback() {
                    @Override
                    public void onUploadSuccess(String url) {

                        // A leading slash is added to the returned url, as for the PCM URL.
                        voiceRecord.setVadUrl("/" + url);
                        VADLog.e(baseTag, voiceRecord.getVadUrl());
                        VADLog.e(baseTag, "===================================================================");
                        //playback 上报记录
                        submitSegmentRecord(voiceRecord);
                    }

                    @Override
                    public void onUploadFailure(int logId, String url) {
                    }
                });
    }

    /**
     * 数据打点上报
     *
     * @param path     文件名
     * @param timeSize 输入时长
     * @param vadTime  vad时长
     * @param vadType  检测结果
     */
    private void reportVoiceStats(String path, long timeSize, long vadTime, int vadType) {
        // This runs on the worker thread; saveRecording's posted task is the only caller.
        if (reportData == null) {
            reportData = new HashMap<>();
        }
        reportData.put("Voice_name", path);
        reportData.put("Voice_duration", timeSize);
        reportData.put("VAD_duration", vadTime);
        reportData.put("VAD_result", vadType);

        SensorsAnalytics.trackProperties(reportData, "");
    }

    /**
     * playback 上报记录
     */
    @SuppressLint("CheckResult")
    private void submitSegmentRecord(VoiceRecord voiceRecord) {
        // This is reached only from upload success callbacks. Both the result and any error are
        // ignored, so a failed submission is not retried.
        if (voiceRecord == null) {
            return;
        }
        ServiceFactory.getService(AiTryPageApi.class)
                .uploadVoiceRecord(voiceRecord)
                .compose(ResponseTransformer.responseTransformer())
                .subscribeWith(new ApiObserver<String>() {
                    @Override
                    public void onResult(@Nullable String t) {
                        //上传成功，不用处理

                    }

                    @Override
                    public void showError(String errorCode, String message) {
                        //上传失败
                    }
                });
    }
}
