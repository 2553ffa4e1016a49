/*
 * Formats three doubles bracketed, using the caller's format specifier.
 */
package com.brarolix.facerecognition

internal object PixelFormatter {

    operator fun invoke(bgr: DoubleArray, fmt: String): String {
        return String.format("["+fmt+" "+fmt+" "+fmt+"]", bgr[0], bgr[1], bgr[2])
    }
}
