/*
 * Builds short text previews of a three-channel image, from an OpenCV Mat or a planar float array.
 * Each preview shows the first three pixels of the top row and the last three of the bottom row.
 * Inputs without three channels get a message string instead of a preview.
 */
package com.brarolix.facerecognition

import org.opencv.core.CvType
import org.opencv.core.Mat

fun sprintMat(mat: Mat): String {
    if (mat.channels() != 3) {
        return "sprint: Mat channels must be 3"
    }

    val topLeft = mat.get(0, 0)
    val topMid = mat.get(0, 1)
    val topRight = mat.get(0, 2)
    // Mat.get returns one value per channel for the pixel.
    val bottomLeft = mat.get( mat.rows() -1, mat.cols() -3)
    val bottomMid = mat.get( mat.rows() -1, mat.cols() -2)
    val bottomRight = mat.get( mat.rows() -1, mat.cols() -1)

    // 8-bit images print as whole numbers and 32-bit float images with six decimals. Any other
    // depth keeps the whole-number format.
    var format = "%.0f"
    if(mat.depth() != CvType.CV_8U){
        if(mat.depth() == CvType.CV_32F)
            format = "%.6f"
    }else
        format = "%.0f"

    return String.format(
        "[%s, %s, %s...\n" +
                "...\n" +
                "...%s, %s, %s]",
        PixelFormatter(topLeft,format),
        PixelFormatter(topMid,format),
        PixelFormatter(topRight,format),
        PixelFormatter(bottomLeft,format),
        PixelFormatter(bottomMid,format),
        PixelFormatter(bottomRight,format)
    )
}

fun sprintTensor(tensor: FloatArray, width: Int, height: Int): String {
    // A matching size confirms the planar channel-by-channel layout that ChannelAccessor indexes
    // into.
    if (tensor.size != width * height * 3) {
        return "sprint: Tensor data must be 3 channels"
    }

    // Channel c of (row, col) sits at c*width*height + row*width + col. With width 4 and height 2,
    // channel 2 of (1,3) is index 16+4+3=23.
    class ChannelAccessor(val data: FloatArray, val width: Int, val height: Int) {
        operator fun invoke(row:Int, col:Int): FloatArray {
            return floatArrayOf(
                data[row * width + col],
                data[1 * width * height + row * width + col],
                data[2 * width * height + row * width + col])
        }
    }
    val accessor = ChannelAccessor(tensor, width, height)

    val topLeft = accessor(0, 0)
    val topMid = accessor(0, 1)
    val topRight = accessor(0, 2)
    // Reads three columns back from the last one.
    val bottomLeft = accessor(height - 1, width - 3)
    val bottomMid = accessor(height - 1, width - 2)
    val bottomRight = accessor(height - 1, width -1 )

    return String.format(
        "[%s, %s, %s...\n" +
                "...\n" +
                "...%s, %s, %s]",

        FloatTripleFormatter(topLeft),
        FloatTripleFormatter(topMid),
        FloatTripleFormatter(topRight),
        FloatTripleFormatter(bottomLeft),
        FloatTripleFormatter(bottomMid),
        FloatTripleFormatter(bottomRight)
    )
}
