/*
 * Binds native voice-activity detection calls and loads native-lib when the class is first used.
 * ready() creates, initialises and configures the detector.
 */
package com.ixtelix.cpp;

public class VADApi {

    static {
        System.loadLibrary("native-lib");
    }


    public static native int vadSetMode(int mode);

    public static native void vadFree();

    public static native int vadInit();


    public static native int vadProcess(int fs, byte[] audio_frame, long num_of_samples);

    public static native int vadValidRateAndFrameLength(int rate, int frameLength);

    public static native void vadCreate();


    public static int ready() {
        vadCreate();

        int ret = vadInit();
        // The mode is set even if init failed. The result is 0 only when both calls return 0.
        int mode = 3;
        int modeRet = vadSetMode(mode);
        if (ret != 0 || modeRet != 0) {
            return -1;
        }
        return 0;
    }
}
