/*
 * Turns raw RGBA camera frames into OpenCV matrices and provides the image steps of a face
 * pipeline: colour conversion, scaling to 0–1 floats, resizing, scaling and cropping. decodeImage
 * is the entry point for each frame. It also records a timestamp that names the folder where
 * printMat writes PNG snapshots of intermediate matrices when debugEnabled1 is on. Every operation
 * except crop returns a newly allocated Mat that the caller owns.
 */
package com.brarolix.facerecognition.h

import android.content.Context
import android.graphics.Bitmap
import android.util.Log
import com.brarolix.facerecognition.TypeMarker
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.opencv.android.OpenCVLoader
import org.opencv.android.Utils
import org.opencv.core.CvType
import org.opencv.core.Mat
import org.opencv.core.Size
import org.opencv.imgproc.Imgproc

/**
 * 基于OpenCV的工具类，可以打印相关图片用于开发调式，可以转换基本的图片处理流程
 */
class OpenCvImageProcessor(private val context: Context): TypeMarker<Mat> {
    private var debugEnabled = false
    /**
     * Set on each decodeImage call and used by saveBitmap as the folder name, so the snapshots of
     * one frame land together; a frame decoded in the same second shares the folder, and files
     * with the same name are overwritten.
     */
    private var timestamp: String = ""

    companion object {
        private const val TAG = "OpenCVImageProcessor"

        /**
         * Runs once when the class is initialised, so the OpenCV native library is loaded before
         * any instance builds a Mat; a failed load is only logged and does not stop construction.
         */
        init {
            if (OpenCVLoader.initDebug()) {
                Log.i(TAG, "OpenCV library load successfully")
            } else {
                Log.w(TAG, "OpenCV library not found")
            }
        }
    }

    override var debugEnabled1: Boolean
        get() = debugEnabled
        set(value){debugEnabled = value}

    fun decodeImage(bytes: ByteArray): Mat {
        // 获取当前时间并格式化
        val currentTime = Date()
        val timestamp: String = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE).format(currentTime)
        this.timestamp = timestamp

        val matFromByteArray: Mat = frameToMat(bytes)
        val convertedMat = Mat()
        // Drops the alpha channel, giving a 150×200 three-channel Mat, which matches the
        // three-channel float type used by normalize.
        Imgproc.cvtColor(matFromByteArray, convertedMat, Imgproc.COLOR_RGBA2RGB)
        // 释放原始Mat
        matFromByteArray.release()
        return convertedMat
    }

    /**
     * Wraps a raw camera frame of 200x150 pixels, 4 bytes per pixel, into a Mat.
     */
    fun frameToMat(bytes: ByteArray): Mat {
        val mat = Mat(150, 200, CvType.CV_8UC4)
        mat.put(0, 0, bytes)
        return mat
    }

    /**
     * 归一化
     * @param src 图片mat
     */
    fun normalize(src: Mat): Mat {
        val floatMat = Mat()
        val alpha = 1.0 / 255.0 // 缩放因子
        // convertTo multiplies each value by alpha while switching to 32-bit float, so 0 becomes
        // 0.0, 255 becomes 1.0 and 128 becomes about 0.502.
        src.convertTo(floatMat, CvType.CV_32FC3, alpha)
        return floatMat
    }

    /**
     * 图片缩放
     */
    fun resize(src: Mat, width: Int, height: Int): Mat {
        val resultMat = Mat()
        Imgproc.resize(src, resultMat, Size(width.toDouble(), height.toDouble()))
        return resultMat
    }

    fun scale(src: Mat, scaleFactor: Float): Mat {
        val scaledMat = Mat()
        // The result dimensions are the source dimensions times scaleFactor, e.g. 480 and 640 at
        // 0.5 give 240 and 320; the columns feed the first Size argument, which Size treats as width.
        val newWidth = src.cols() * scaleFactor.toDouble()
        val newHeight = src.rows() * scaleFactor.toDouble()
        val newSize = Size(newWidth, newHeight)
        Imgproc.resize(src, scaledMat, newSize, 0.0, 0.0, Imgproc.INTER_LINEAR)
        printMat(scaledMat)
        return scaledMat
    }

    fun crop(src: Mat, l: Int, t: Int, r: Int, b: Int): Mat {
        // submat takes rows t up to b and columns l up to r, both end-exclusive; e.g. l=10, t=20,
        // r=60, b=80 gives 60 rows by 50 columns. It shares pixel memory with src instead of
        // copying, so a write through either one shows in the other.
        return src.submat(t, b, l, r)
    }

    fun printMat(mat: Mat, message: String? = null) {
        // Returns at once when debugging is off, so callers such as scale can call it on every
        // frame without paying for a conversion.
        if (!debugEnabled1) return
        // 按需转换矩阵类型
        var rgbMat: Mat? = null
        // Utils.matToBitmap accepts only 8-bit data, so other depths are converted first;
        // convertTo does not rescale, so values are rounded and saturated into 0–255.
        val tempMat: Mat = if (mat.depth() != CvType.CV_8U) {
            rgbMat = Mat()
            mat.convertTo(rgbMat, CvType.CV_8UC3)
            rgbMat
        } else {
            mat
        }
        // 创建Bitmap
        val bitmap = Bitmap.createBitmap(tempMat.width(), tempMat.height(), Bitmap.Config.RGB_565)
        // 将Mat数据转换到Bitmap
        Utils.matToBitmap(tempMat, bitmap)
        Log.d(TAG, "printMat: bitmap"+bitmap)
        // Without a message the bitmap is only logged; with one, the message becomes the PNG file
        // name.
        message?.let { saveBitmap(bitmap, it) }
    }


    /** 保存方法 */
    private fun saveBitmap(bitmap: Bitmap, fileName: String) {
        try {
            // Files go under the app-specific external directory fr_temp, in a subfolder named
            // after the timestamp of the latest decodeImage call.
            val outputDir = File(context.getExternalFilesDir("fr_temp"), timestamp)

            if (!outputDir.exists()) {
                outputDir.mkdirs() // 创建多级目录，包括父目录
            }

            // 创建目标文件输出流
            val file = File(outputDir, "$fileName.png")
            if (!file.exists()) {
                file.createNewFile()
            }
            val fos = FileOutputStream(file)
            // 压缩并保存到文件
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)
            fos.flush()
            fos.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }
}
