/*
 * Declares a native pitch routine over float samples and decides from per-frame voice flags plus
 * amplitudes whether audio holds speech. isSpeak returns -1 for unusable input, 1 for speech and 0
 * otherwise.
 */
package com.ixtelix.cpp;

public class PitchApi {

    public static native float[] getPitch(float[] floats);

    // Finds the longest run of voiced frames and checks its length and average amplitude
    public static int isSpeak(int[] speakFrames, float[] pcmAmplitude) {
        if (speakFrames.length == 0 || pcmAmplitude.length == 0) {
            return -1;
        }
        // The two arrays may differ in length by up to 4 entries. A larger gap is rejected like
        // empty input.
        if (Math.abs(speakFrames.length - pcmAmplitude.length) > 4) {
            return -1;
        }
        int maxLenth = 0;
        int maxLenthStartPoint = 0;
        int maxLenthEndPoint = 0;
        // A run starts only at a flag of exactly 1, continues over any nonzero flag and ends at
        // the first 0. Setting i to the run end skips the run, and the loop's i++ steps past the
        // ending zero. For example, flags [0,1,1,0,1] give a longest run from 1 to 3, length 2.
        for (int i = 0; i < speakFrames.length; i++) {
            if (speakFrames[i] == 1) {
                int tmpLenth = 0;
                int yezhi = i + 1;
                while (yezhi < speakFrames.length) {
                    if (speakFrames[yezhi] != 0) {
                        yezhi++;
                    } else {
                        tmpLenth = yezhi - i;
                        if (tmpLenth > maxLenth) {
                            maxLenth = tmpLenth;
                            maxLenthStartPoint = i;
                            maxLenthEndPoint = yezhi;
                        }
                        i = yezhi;
                        break;
                    }
                }
                // A run that reaches the array end is closed here, and i becomes the length so the
                // outer loop stops.
                if (yezhi == speakFrames.length) {
                    tmpLenth = yezhi - i;
                    if (tmpLenth > maxLenth) {
                        maxLenth = tmpLenth;
                        maxLenthStartPoint = i;
                        maxLenthEndPoint = yezhi;
                    }
                    i = yezhi;
                }
            }
        }
        int amplitudeSum = 0;
        int processIdx = 0;
        // The average covers only indexes inside both the run and the amplitude array. Each float
        // is truncated into the int sum.
        for (int i = maxLenthStartPoint; i < pcmAmplitude.length; i++) {
            if (i >= maxLenthEndPoint) {
                break;
            }
            amplitudeSum += pcmAmplitude[i];
            ++processIdx;
        }
        // When no run was found, maxLenth is 0, so the check stops at the first condition and the
        // division by processIdx is never reached.
        if (maxLenth > 27 && amplitudeSum / processIdx > 135) {
            return 1;
        }
        return 0;
    }
}
