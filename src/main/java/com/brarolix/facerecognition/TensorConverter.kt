package com.brarolix.facerecognition

/**
 * Runs the three MTCNN stages: each method returns the stage's [scores, regressions] pair.
 */
interface TensorConverter {

    /// <summary>
    /// Decode a series of flat serialized tensors
    /// </summary>
    fun decodeRaw(data: FloatArray, count: Int, size: Int): Array<Any>

    fun decodeIndexed(keys: FloatArray, count: Int, width: Int, height: Int): Array<Any>

    fun decodeBatch(data: FloatArray, count: Int, width: Int, height: Int): Array<Any>
}
