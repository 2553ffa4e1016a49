/*
 * Converts OpenCV Mats and flat float buffers between layouts. It turns interleaved pixel data
 * (HWC) into channel planes (CHW), copies flat buffers into nested arrays, and renders planar
 * floats as a Bitmap.
 */
package com.brarolix.facerecognition

import android.graphics.Bitmap
import org.opencv.core.Mat
import kotlin.math.roundToInt

object ArrayConverter{



    /**
     * s is the pixel count, and data must hold exactly three values per pixel. For example, with
     * s=2 the input [r0,g0,b0,r1,g1,b1] becomes [r0,r1,g0,g1,b0,b1].
     */
    fun interleavedToPlanar(data: FloatArray, s: Int): FloatArray {
        if (data.size != s * 3) {
            throw IllegalStateException("data's size is illegal")
        }
        val planarData = FloatArray(s * 3)
        // Convert from interleaved (HWC) to planar (CHW)
        for (i in 0..<s) {
            planarData[i] = data[i * 3]
            planarData[i + s] = data[i * 3 + 1]
            planarData[i + 2 * s] = data[i * 3 + 2]
        }
        return planarData
    }

    /**
     * The buffer is sized to rows×cols×channels and filled starting at element (0,0), so the Mat's
     * element type must match the array type.
     */
    fun matToFloats(mat: Mat): FloatArray {
        val floatData = FloatArray(mat.cols() * mat.rows() * mat.channels())
        mat.get(0, 0, floatData)
        return floatData
    }

    fun matToBytes(mat: Mat): ByteArray {
        val byteData = ByteArray(mat.cols() * mat.rows() * mat.channels())
        mat.get(0, 0, byteData)
        return byteData
    }

    /**
     * Expects planar data with three planes of w*h values each, and values in 0..1 so that scaling
     * by 255 fits a byte.
     */
    fun toBitmap(data: FloatArray, w: Int, h: Int): Bitmap {
        val pixels = IntArray(w * h)
        val wh = w * h

        for (i in 0..<wh) {
            // 将浮点值乘以255并取整
            val r = (data[i] * 255f).roundToInt()
            val g = (data[wh + i] * 255f).roundToInt()
            val b = (data[wh * 2 + i] * 255f).roundToInt()

            // 组合三个通道为像素值，alpha固定为0xFF
            pixels[i] = r or ((b shl 16) or -0x1000000 or (g shl 8))
        }

        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.RGB_565)
    }

    fun copy2D(src: FloatArray, dst: Array<FloatArray>) {
        for (i in dst.indices) {
            for (j in dst[0].indices) {
                dst[i][j] = src[i * dst[0].size + j]
            }
        }
    }

    /**
     * Reads src as planar, with k as the outermost plane. For dst of size 2×3×2, element [1][2][1]
     * reads index 1*3+2+1*2*3 = 11.
     */
    fun copy3D(src: FloatArray, dst: Array<Array<FloatArray>>, shape: IntArray = intArrayOf(2, 0, 1)) {
        for (i in dst.indices) {
            for (j in dst[0].indices) {
                for (k in dst[0][0].indices) {
                    val index = i * dst[0].size + j + k * dst.size * dst[0].size
                    dst[i][j][k] = src[index]
                }
            }
        }
    }
}
