/*
 * Runs the three stages of a cascaded face detector on TorchScript modules loaded from file paths.
 * Each run method wraps a planar float pixel buffer as a batch×3×height×width tensor and calls
 * forward. It takes tuple element 0 as classification scores and element 1 as box regression. It
 * returns them as a two-element Array<Any> that the caller must cast. runPNet always uses a batch
 * of one image of any size, while runRNet and runONet take a batch of equally sized crops.
 */
package com.brarolix.facerecognition.i

import android.content.Context
import com.brarolix.facerecognition.ArrayConverter
import com.brarolix.facerecognition.TensorConverter
import org.pytorch.IValue
import org.pytorch.Module
import org.pytorch.Tensor

/**
 * PyTorch实现的人脸识别预测模型
 * pnet rnet onet 采用3个模型
 */
class PyTorchFaceDetector(context: Context, pNetModelPath: String, rNetModelPath: String, oNetModelPath: String): TensorConverter {
    /**
     * All three models are loaded when the detector is constructed, so that cost is paid once per
     * instance.
     */
    private val pNetModule = Module.load(pNetModelPath)
    private val rNetModule = Module.load(rNetModelPath)
    private val oNetModule = Module.load(oNetModelPath)

    override fun runPNet(pixels: FloatArray, width: Int, height: Int): Array<Any> {
        // PNet推理及数据解析
        val pNetInput = Tensor.fromBlob(pixels, longArrayOf(1,3, height.toLong(), width.toLong()))
        // 推理分析
        val result = pNetModule.forward(IValue.from(pNetInput)).toTuple()

        // 数据解析
        // pNetInput = 1 * 3 * h * w
        val clsTensor = result[0].toTensor()     // 1 * 2 * x * y
        val regTensor = result[1].toTensor()     // 1 * 4 * x * y

        // Only the two spatial sizes shape the score array; e.g. an output of 1×2×5×7 gives a 5×7
        // classArray, filled by copy2D from the tensor's flat data.
        val classDim0 = clsTensor.shape()[2].toInt()
        val classDim1 = clsTensor.shape()[3].toInt()
        val classArray = Array(classDim0) { FloatArray(classDim1) }

        val locDim0 = regTensor.shape()[2].toInt()
        val locDim1 = regTensor.shape()[3].toInt()
        val dim2 = regTensor.shape()[1].toInt()
        // Box offsets are regrouped so each spatial position holds its dim2 values; e.g. 1×4×5×7
        // gives a 5×7×4 locArray.
        val locArray = Array(locDim0) { Array(locDim1) { FloatArray(dim2) } }

        val sourceArray1 = clsTensor.dataAsFloatArray
        ArrayConverter.copy2D(sourceArray1, classArray)
        val sourceArray2 = regTensor.dataAsFloatArray
        ArrayConverter.copy3D(sourceArray2, locArray)


        return arrayOf(classArray, locArray)
    }

    override fun runRNet(pixels: FloatArray, batch: Int, width: Int, height: Int): Array<Any> {
        // pixels must hold batch×3×height×width floats, channel-planar per crop; e.g. 10 crops of
        // 24×24 need 17280 values.
        val rNetInput = Tensor.fromBlob(pixels, longArrayOf(batch.toLong(),3, height.toLong(), width.toLong()))

        // 推理分析
        val result = rNetModule.forward(IValue.from(rNetInput)).toTuple()

        // 数据解析
        // rNetInput = batch * 3 * h * w
        val clsTensor = result[0].toTensor()     // batch * 2 * 1 * 1
        val regTensor = result[1].toTensor()     // batch * 4 * 1 * 1

        // Scores stay flat instead of being reshaped; with the batch×2×1×1 shape noted above, crop
        // i's pair sits at indices 2i and 2i+1.
        val cls = clsTensor.dataAsFloatArray

        // Only dims 0 and 1 are used, giving one row of box offsets per crop.
        val locDim0 = regTensor.shape()[0].toInt()
        val locDim1 = regTensor.shape()[1].toInt()
        val locArray = Array(locDim0) { FloatArray(locDim1) }

        val sourceArray2 = regTensor.dataAsFloatArray
        ArrayConverter.copy2D(sourceArray2, locArray)

        return arrayOf(cls, locArray)
    }

    override fun runONet(pixels: FloatArray, batch: Int, width: Int, height: Int): Array<Any> {
        val oNetInput = Tensor.fromBlob(pixels, longArrayOf(batch.toLong(),3, height.toLong(), width.toLong()))
        // 推理分析
        val result = oNetModule.forward(IValue.from(oNetInput)).toTuple()
        // 数据解析
        // oNetInput = batch * 3 * h * w
        val clsTensor = result[0].toTensor()     // batch * 2 * 1 * 1
        val regTensor = result[1].toTensor()     // batch * 4 * 1 * 1

        val cls = clsTensor.dataAsFloatArray

        // As in runRNet, only the first two regression dims shape the array, and tuple elements
        // after index 1, if any, are not read.
        val oLocDim0 = regTensor.shape()[0].toInt()
        val oLocDim1 = regTensor.shape()[1].toInt()
        val oLocArray = Array(oLocDim0) { FloatArray(oLocDim1) }

        val sourceArray2 = regTensor.dataAsFloatArray
        ArrayConverter.copy2D(sourceArray2, oLocArray)

        return arrayOf(cls, oLocArray)

    }
}
