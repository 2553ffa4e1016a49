/*
 * Formats three floats as a bracketed list with six decimals.
 */
package com.brarolix.facerecognition

internal object FloatTripleFormatter {

    operator fun invoke(bgr: FloatArray): String {
        return String.format("[%.6f %.6f %.6f]", bgr[0], bgr[1], bgr[2])
    }
}
