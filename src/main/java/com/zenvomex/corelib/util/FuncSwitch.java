/*
 * Holds nine feature on/off flags in one lazily created shared instance. parseSwitches fills them
 * from a pipe-separated string of digits, where position i maps to one flag and only the value 1
 * turns it on. Each getter lets a static GestureMenu value of zero or more override its parsed
 * flag. toSwitchString writes the effective values back in the same order. The flags are plain
 * fields with no synchronization.
 */
package com.zenvomex.corelib.util;

import app.logupload.LogManager;
import com.zenvomex.corelib.config.GestureMenu;

import java.util.LinkedHashMap;
import java.util.Map;

public class FuncSwitch {
    // 新白板开关
    private boolean whiteboardEnabled = false;
    // 即构播放器开关
    private boolean zegoPlayerEnabled = false;
    // 开口引导开关
    private boolean speakGuideEnabled = false;
    // 课堂刷新开关
    private boolean classRefreshEnabled = false;
    // 音量上报开关
    private boolean volumeReportEnabled = false;
    // 压缩包下载开关
    private boolean zipDownloadEnabled = false;
    // 开口音频上报开关
    private boolean speakAudioReportEnabled = false;
    // 开口识别开关
    private boolean speakRecognizeEnabled = false;
    // 在框识别开关
    private boolean inFrameRecognizeEnabled = false;

    /**
     * Holder idiom: the instance is created on the first getInstance call, and class
     * initialization makes that happen exactly once.
     */
    private static class InstanceHolder {
        private static final FuncSwitch instance = new FuncSwitch();
    }

    public static final FuncSwitch getInstance() {
        return InstanceHolder.instance;
    }

    public void parseSwitches(String switches) {
        // Input that StringUtils2.isEmpty treats as empty leaves every flag as it was.
        if (StringUtils2.isEmpty(switches)) {
            return;
        }
        LogManager.getInstance().log("FuncSwitch", "开始处理开关数据：" + switches);
        // 数据结构为：新白板开关|即构播放器开关|开口引导开关|课堂刷新开关|音量上报开关|压缩包下载开关|开口音频上报开关|开口识别开关|在框识别开关
        // 0|0|0|0|0|0|0|0|0 (全关)
        String[] switchArray = switches.split("\\|");
        if (StringUtils2.isEmpty(switchArray)) {
            return;
        }
        // A LinkedHashMap keeps the logged flags in the same order as the string.
        Map<String, Object> switchStreamMap = new LinkedHashMap<>();
        int switchValue;
        for (int i = 0; i < switchArray.length; i++) {
            // Reset for each field so that a non-number such as "x" becomes -1 and turns the flag
            // off, instead of reusing the previous field's value.
            switchValue = -1;
            try {
                switchValue = Integer.parseInt(switchArray[i]);
            } catch (NumberFormatException e) {
            }
            // Fields past the ninth are ignored, and a shorter string such as "1|0" sets only the
            // first two flags and leaves the rest unchanged. Example: "0|1|0|0|0|0|0|0|1" turns on
            // only zegoPlayerEnabled and inFrameRecognizeEnabled.
            switch (i) {
                case 0:
                    // Any value other than 1, including 2 or -1, means off.
                    whiteboardEnabled = switchValue == 1;
                    switchStreamMap.put("新白板开关", whiteboardEnabled);
                    break;
                case 1:
                    zegoPlayerEnabled = switchValue == 1;
                    switchStreamMap.put("即构播放器开关", zegoPlayerEnabled);
                    break;
                case 2:
                    speakGuideEnabled = switchValue == 1;
                    switchStreamMap.put("开口引导开关", speakGuideEnabled);
                    break;
                case 3:
                    classRefreshEnabled = switchValue == 1;
                    switchStreamMap.put("课堂刷新开关", classRefreshEnabled);
                    break;
                case 4:
                    volumeReportEnabled = switchValue == 1;
                    switchStreamMap.put("音量上报开关", volumeReportEnabled);
                    break;
                case 5:
                    zipDownloadEnabled = switchValue == 1;
                    switchStreamMap.put("压缩包下载开关", zipDownloadEnabled);
                    break;
                case 6:
                    speakAudioReportEnabled = switchValue == 1;
                    switchStreamMap.put("开口音频上报开关", speakAudioReportEnabled);
                    break;
                case 7:
                    speakRecognizeEnabled = switchValue == 1;
                    switchStreamMap.put("开口识别开关", speakRecognizeEnabled);
                    break;
                case 8:
                    inFrameRecognizeEnabled = switchValue == 1;
                    switchStreamMap.put("在框识别开关", inFrameRecognizeEnabled);
                    break;
            }
        }
        LogManager.getInstance().log("FuncSwitch", switchStreamMap);
    }

    /**
     * A GestureMenu value below zero defers to the parsed flag; zero or more replaces it, with 1
     * meaning on and anything else off.
     */
    public boolean isClassRefreshEnabled() {
        if (GestureMenu.classRefresh >= 0) {
            return GestureMenu.classRefresh == 1;
        }
        return classRefreshEnabled;
    }

    public boolean isInFrameRecognizeEnabled() {
        if (GestureMenu.faceRecognition >= 0) {
            return GestureMenu.faceRecognition == 1;
        }
        return inFrameRecognizeEnabled;
    }

    public boolean isZipDownloadEnabled() {
        if (GestureMenu.zipDownload >= 0) {
            return GestureMenu.zipDownload == 1;
        }
        return zipDownloadEnabled;
    }

    public boolean isVolumeReportEnabled() {
        if (GestureMenu.volumeReport >= 0) {
            return GestureMenu.volumeReport == 1;
        }
        return volumeReportEnabled;
    }

    public boolean isSpeakGuideEnabled() {
        if (GestureMenu.speakGuide >= 0) {
            return GestureMenu.speakGuide == 1;
        }
        return speakGuideEnabled;
    }

    public boolean isSpeakRecognizeEnabled() {
        if (GestureMenu.speakReport >= 0) {
            return GestureMenu.speakReport == 1;
        }
        return speakRecognizeEnabled;
    }

    public boolean isWhiteboardEnabled() {
        if (GestureMenu.whiteboardSdk >= 0) {
            return GestureMenu.whiteboardSdk == 1;
        }
        return whiteboardEnabled;
    }

    public boolean isSpeakAudioReportEnabled() {
        if (GestureMenu.zegoAudioReport >= 0) {
            return GestureMenu.zegoAudioReport == 1;
        }
        return speakAudioReportEnabled;
    }

    /**
     * Unlike the other getters, this override counts as on only when offlineMode is 2, so
     * offlineMode 0 or 1 both report off.
     */
    public boolean isZegoPlayerEnabled() {
        if (GestureMenu.offlineMode >= 0) {
            return GestureMenu.offlineMode == 2;
        }
        return zegoPlayerEnabled;
    }

    /**
     * Built from the getters rather than the fields, so GestureMenu overrides appear in the
     * output; passing it back to parseSwitches would store those overrides as parsed flags.
     */
    public String toSwitchString() {
        // 数据结构为：新白板开关|即构播放器开关|开口引导开关|课堂刷新开关|音量上报开关|压缩包下载开关|开口音频上报开关|开口识别开关|在框识别开关
        return new StringBuffer()
                .append(isWhiteboardEnabled() ? 1 : 0)
                .append("|")
                .append(isZegoPlayerEnabled() ? 1 : 0)
                .append("|")
                .append(isSpeakGuideEnabled() ? 1 : 0)
                .append("|")
                .append(isClassRefreshEnabled() ? 1 : 0)
                .append("|")
                .append(isVolumeReportEnabled() ? 1 : 0)
                .append("|")
                .append(isZipDownloadEnabled() ? 1 : 0)
                .append("|")
                .append(isSpeakAudioReportEnabled() ? 1 : 0)
                .append("|")
                .append(isSpeakRecognizeEnabled() ? 1 : 0)
                .append("|")
                .append(isInFrameRecognizeEnabled() ? 1 : 0).toString();
    }
}
