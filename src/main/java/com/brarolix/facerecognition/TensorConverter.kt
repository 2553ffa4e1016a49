package com.brarolix.facerecognition

/**
 * Each method returns null when the input cannot be decoded into the requested shape.
 */
interface TensorConverter {

    /// <summary>
    /// Decode a series of flat serialized tensors
    /// </summary>
    fun decodeRaw(data: FloatArray, count: Int, size: Int): Array<Any>?

    fun decodeIndexed(keys: FloatArray, count: Int, width: Int, height: Int): Array<Any>?

    fun decodeBatch(data: FloatArray, count: Int, width: Int, height: Int): Array<Any>?
}
