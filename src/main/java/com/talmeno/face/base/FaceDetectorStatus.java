/*
 * Keeps the timing settings and session ids for face detection and its reports in one shared
 * instance returned by getInstance(). Three rates in milliseconds drive derived values: frames per
 * detection, the duration of one detection, detections per report and per bitmap upload, and an
 * 80% threshold of each count. The rate setters recompute their own derived values, and
 * setStartRealTime uses the derived report duration to set the window end.
 */
package com.talmeno.face.base;

import com.blankj.utilcode.util.AppUtils;
import com.talmeno.face.utils.VADLog;

/**
 * 备注：为了更方便的进行上报，请将上报的部分集中到此管理
 */
public class FaceDetectorStatus {
    /**
     * Created lazily by getInstance(); the constructor is public, so separate instances can exist
     * and would not share these values.
     */
    private static FaceDetectorStatus INSTANCE;
    /**
     * 上报所需的识别次数
     */
    private short reportCount;//上报
    /**
     * 80% of reportCount, truncated: with default rates 20 * 0.8f gives 16.
     */
    private short reReportCount;//续报

    private short bitmapCount;//上报图片
    /**
     * 80% of bitmapCount, truncated: with default rates 60000 / 500 = 120 and 120 * 0.8f gives 96.
     */
    private short reReportBitmapCount;//续报图片
    /**
     * 为true时暂停人脸识别
     */
    private boolean shouldPause = false;
    /**
     * 人脸识别频率，msec
     */
    private long inBoxDetectRate = 500;
    /**
     * 人脸识别结果上报服务器频率,msec
     */
    private long inBoxReportRate = 10 * 1000;
    /**
     * 人脸识别结果采样位图上报服务器频率,msec
     */
    private long inBoxBitmapRate = 60 * 1000;
    /**
     * 一次识别间隔内的相机帧数（按15帧/s计算，向上取整）
     */
    private short frameCount = (short) Math.ceil(inBoxDetectRate / 1000.0 * 15.0);
    /**
     * 一次人脸识别计算的时间，相机帧率15帧/s
     */
    private int oneCalcuDuration = (int) (frameCount / 15.0f * 1000.0f);
    /**
     * 课堂id、材质id、一次上报覆盖的时长
     */
    private int lessonId, materialId, reportRealTimeDuration;

    private boolean isBack;
    /**
     * 开始时间、结束时间
     */
    private long startRealTime, endRealTime;

    /**
     * Relies on the field initializers having run in declaration order: inBoxDetectRate 500 gives
     * frameCount ceil(7.5) = 8 and oneCalcuDuration (int)(8 / 15 * 1000) = 533, then reportCount
     * is 10000 / 500 = 20 and reportRealTimeDuration is 533 * 20 = 10660. If frameCount were
     * declared above inBoxDetectRate it would read 0.
     */
    public FaceDetectorStatus() {
        reportCount = (short) (inBoxReportRate / inBoxDetectRate);
        reportRealTimeDuration = oneCalcuDuration * reportCount;
        reReportCount = (short) (reportCount * 0.8f);
        bitmapCount = (short) (inBoxBitmapRate / inBoxDetectRate);
        reReportBitmapCount = (short) (bitmapCount * 0.8f);
        materialId = 0;
        isBack = false;
        startRealTime = 0L;
        endRealTime = 0L;
        // Reads the app's version name once here; getVersion() reads it again whenever this leaves
        // it null or empty.
        version = AppUtils.getAppVersionName();
    }

    public static FaceDetectorStatus getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new FaceDetectorStatus();
        }

        return INSTANCE;
    }

    public short getBitmapCount() {
        return bitmapCount;
    }

    public long getEndRealTime() {
        return endRealTime;
    }

    public short getFrameCount() {
        return frameCount;
    }

    public long getInBoxBitmapRate() {
        return inBoxBitmapRate;
    }

    public long getInBoxDetectRate() {
        return inBoxDetectRate;
    }

    public long getInBoxReportRate() {
        return inBoxReportRate;
    }

    public int getLessonId() {
        return lessonId;
    }

    public int getMaterialId() {
        return materialId;
    }

    public int getOneCalcuDuration() {
        return oneCalcuDuration;
    }

    public int getReportRealTimeDuration() {
        return reportRealTimeDuration;
    }

    public short getReReportBitmapCount() {
        return reReportBitmapCount;
    }

    public short getReReportCount() {
        return reReportCount;
    }

    public short getReportCount() {
        return reportCount;
    }

    public long getStartRealTime() {
        return startRealTime;
    }


    public boolean isBack() {
        return isBack;
    }

    public boolean isShouldPause() {
        return shouldPause;
    }

    public void setBack(boolean back) {
        isBack = back;
    }

    public void setEndRealTime(long endRealTime) {
        this.endRealTime = endRealTime;
    }

    public void setInBoxBitmapRate(long inBoxBitmapRate) {
        this.inBoxBitmapRate = inBoxBitmapRate;
        VADLog.e("TAG_FACE", ("人脸识别结果采样位图上报服务器频率：" + this.inBoxBitmapRate + "ms 每次"));
        // Divides by the current detect rate, so the detect rate must be set first. A detect rate
        // of 0 makes this long division throw ArithmeticException, and the int-to-short cast wraps
        // results above 32767.
        bitmapCount = (short)(int) (inBoxBitmapRate / inBoxDetectRate);
        reReportBitmapCount = (short)(int) (bitmapCount * 0.8f);
    }

    /**
     * Only frameCount and oneCalcuDuration follow this change. reportCount, bitmapCount and their
     * thresholds keep the values from the old rate until setInBoxReportRate or setInBoxBitmapRate
     * runs again. Example: 1000 ms gives ceil(15.0) = 15 frames and 1000 ms per calculation.
     */
    public void setInBoxDetectRate(long inBoxDetectRate) {
        this.inBoxDetectRate = inBoxDetectRate;
        VADLog.e("TAG_FACE", "人脸识别频率：" + this.inBoxDetectRate + "ms 每次");
        frameCount = (short) Math.ceil(this.inBoxDetectRate / 1000.0 * 15.0);
        oneCalcuDuration = (int) (frameCount / 15.0f * 1000);
    }

    public void setInBoxReportRate(long inBoxReportRate) {
        this.inBoxReportRate = inBoxReportRate;
        VADLog.e("TAG_FACE", ("人脸识别结果上报服务器频率：" + this.inBoxReportRate + "ms 每次"));
        reportCount = (short)(int) (inBoxReportRate / inBoxDetectRate);
        // Uses oneCalcuDuration as it stands at this moment, so a later detect-rate change leaves
        // this product unchanged until this setter runs again.
        reportRealTimeDuration = oneCalcuDuration * reportCount;
        reReportCount = (short)(int) (reportCount * 0.8f);
    }

    public void setLessonId(int lessonId) {
        this.lessonId = lessonId;
    }

    public void setMaterialId(int materialId) {
        this.materialId = materialId;
    }

    public void setOneCalcuDuration(int oneCalcuDuration) {
        this.oneCalcuDuration = oneCalcuDuration;
    }

    public void setReportRealTimeDuration(int reportRealTimeDuration) {
        this.reportRealTimeDuration = reportRealTimeDuration;
    }

    public void setShouldPause(boolean shouldPause) {
        this.shouldPause = shouldPause;
        if (this.shouldPause) {
            VADLog.e("TAG_FACE", "计时器出现，已暂停人脸识别");
        }else {
            VADLog.e("TAG_FACE", "计时器消失，开始人脸识别");
        }

    }

    /**
     * Also moves endRealTime to start plus reportRealTimeDuration, 10660 ms later with default
     * rates; a later setEndRealTime call overrides that end.
     */
    public void setStartRealTime(long startRealTime) {
        this.startRealTime = startRealTime;
        setEndRealTime(startRealTime + getReportRealTimeDuration());
    }

    public String getStuId() {
        return stuId;
    }

    public void setStuId(String stuId) {
        this.stuId = stuId;
    }

    private String stuId;

    /**
     * 版本
     */
    private String version;
    /**
     * Fills the version lazily from AppUtils.getAppVersionName() whenever it is null or empty.
     */
    public String getVersion() {
        if(version==null||version.isEmpty()){
            this.version= AppUtils.getAppVersionName();
        }
        return version;
    }
}
