/*
 * Holds one face rectangle as corner coordinates in inclusive pixel units, plus a score and four
 * pending regression fractions in delta. Width, height and area are derived from the corners each
 * time they are read. toSquare, applyDelta, roundBox and clip each rewrite the corners in place,
 * so the order the caller runs them in shapes the final rectangle.
 */
package com.brarolix.facerecognition

import android.graphics.Point

class FaceBox {
    /// <summary>
    /// box: {x1, y1, x2, y2}
    /// </summary>
    val box: FloatArray = FloatArray(4)

    var score: Float = 0f
    /**
     * Offsets for the four corners, each as a fraction of the current width (x entries) or height
     * (y entries).
     */
    val delta: FloatArray = FloatArray(4)

    val area: Float
        get() = this.width * this.height

    val bottom: Float
        get() = box[3]

    val height: Float
        get() = this.bottom - this.top + 1

    val left: Float
        get() = box[0]

    val right: Float
        get() = box[2]

    val top: Float
        get() = box[1]

    val width: Float
        get() = this.right - this.left + 1


    /// <summary>
    /// Face landmark key points
    /// </summary>
    private val landmark: Array<Point> = Array(5) { Point(0, 0) }

    /// <summary>
    /// Calculate the intersection area of two faceboxes
    /// </summary>
    /// <returns>Intersection area, it is a real number have value >= 0</returns>
    fun intersectionArea(another: FaceBox): Float {
        // The box uses inclusive pixel coordinates, so a box from 10 to 19 spans 10 pixels.
        val interLeft = Math.max(left, another.left)
        val interTop = Math.max(top, another.top)

        val interRight = Math.min(right, another.right)
        val interBottom = Math.min(bottom, another.bottom)

        // Disjoint boxes give 0. For example, x spans 0..9 and 5..14 overlap on 5..9, which is 5
        // pixels wide.
        return if (interRight < interLeft || interBottom < interTop) {
            0f
        } else {
            (interRight - interLeft + 1) * (interBottom - interTop + 1)
        }
    }

    fun roundBox() {
        box[0] = Math.rint(box[0].toDouble()).toFloat()
        box[1] = Math.rint(box[1].toDouble()).toFloat()
        box[2] = Math.rint(box[2].toDouble()).toFloat()
        box[3] = Math.rint(box[3].toDouble()).toFloat()
    }

    /**
     * Grows the shorter side to match the longer one and keeps the center. For example,
     * 10,20,29,59 (20x40) becomes 0,20,39,59.
     */
    fun toSquare() {
        val w = this.width
        val h = this.height
        val side = Math.max(w, h)
        box[0] = box[0] + 0.5f * w - 0.5f * side
        box[1] = box[1] + 0.5f * h - 0.5f * side
        box[2] = box[0] + side - 1
        box[3] = box[1] + side - 1
    }

    fun applyDelta() {
        val w = this.width
        val h = this.height

        // w and h were read before any corner moves, so all four offsets scale by the original
        // size.
        box[0] = box[0] + w * delta[0]
        box[1] += h * delta[1]
        box[2] += w * delta[2]
        box[3] += h * delta[3]

        // Clearing delta means a second call without new deltas leaves the box unchanged.
        for (i in 0..3) {
            delta[i] = 0f
        }
    }

    fun clip(maxWidth: Int, maxHeight: Int) {
        // Both top-left coordinates shift by the larger overshoot. For example, -5,-2 becomes 0,3.
        if (box[0] < 0 || box[1] < 0) {
            val negative = Math.max(-box[0], -box[1])
            box[0] += negative
            box[1] += negative
        }
        // Both bottom-right coordinates pull in by the same amount, so width and height shrink
        // equally.
        if (box[2] >= maxWidth || box[3] >= maxHeight) {
            val offset = Math.max(
                box[2] - maxWidth + 1,
                box[3] - maxHeight + 1
            )
            box[2] -= offset
            box[3] -= offset
        }
    }

    override fun toString(): String {
        return String.format(
            "Box[%.4f %.4f %.4f %.4f %.4f %.4f %.4f %.4f %.4f]",
            left, top, right, bottom, score,
            delta[0], delta[1], delta[2], delta[3]
        )
    }
}
