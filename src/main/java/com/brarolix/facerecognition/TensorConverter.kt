package com.brarolix.facerecognition

/**
 * Runs the three MTCNN stages: each method returns the stage's [scores, regressions] pair.
 */
interface TensorConverter {

    /// <summary>
    /// P-Net over one image of the pyramid
    /// </summary>
    fun runPNet(pixels: FloatArray, width: Int, height: Int): Array<Any>

    fun runONet(pixels: FloatArray, batch: Int, width: Int, height: Int): Array<Any>

    fun runRNet(pixels: FloatArray, batch: Int, width: Int, height: Int): Array<Any>
}
