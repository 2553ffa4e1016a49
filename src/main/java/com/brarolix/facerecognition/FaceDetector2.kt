/*
 * Detects faces with a three-stage cascade of P-Net, R-Net and O-Net. Image bytes are decoded to a
 * Mat. P-Net scans a scale pyramid, turns its probability map into windows in original-image
 * coordinates, and runs NMS per scale and then over all scales. R-Net and O-Net each crop every
 * surviving box and resize it to 24 or 48 pixels. They batch all crops into one forward pass, keep
 * boxes above their threshold, run NMS and apply the regression deltas. The same FaceBox objects
 * are mutated in place from stage to stage, and the listener gets each stage's vector before the
 * next stage alters those boxes.
 */
package com.brarolix.facerecognition

import android.content.Context
import android.graphics.Bitmap
import android.util.Log
import com.brarolix.facerecognition.h.OpenCvImageProcessor
import com.brarolix.facerecognition.i.PyTorchFaceDetector
import org.opencv.android.Utils
import org.opencv.core.CvType
import org.opencv.core.Mat
import java.util.Vector

class FaceDetector2(
    private val context: Context,
    private val config: DetectorConfig,
    private val listener: Callback?
) {

    /**
     * 检测回调，返回各阶段的候选框
     */
    interface Callback {
        fun onPNetBoxes(boxes: Vector<FaceBox>)
        fun onRNetBoxes(boxes: Vector<FaceBox>)
        fun onONetBoxes(boxes: Vector<FaceBox>)
    }

    /**
     * 模型配置参数
     */
    data class DetectorConfig(
        val pNetModelPath: String,   // P-Net模型路径
        val rNetModelPath: String,   // R-Net模型路径
        val oNetModelPath: String,   // O-Net模型路径
        val pNetThreshold: Float, // P-Net阈值
        val rNetThreshold: Float, // R-Net阈值
        val oNetThreshold: Float, // O-Net阈值
        val minFaceSize: Int // 最小人脸尺寸(像素)
    )

    /**
     * debugEnabled is copied into the helper only at construction, so changing the static flag
     * later does not reach an existing helper.
     */
    private val imageHelper = OpenCvImageProcessor(context).apply {
        debugEnabled1 = debugEnabled
    }

    private val netRunner: TensorConverter = PyTorchFaceDetector(context, config.pNetModelPath, config.rNetModelPath, config.oNetModelPath)

    // === 静态配置 ===
    companion object {
        @JvmField
        var debugEnabled = false
        private var logTag = "MTCNN"
        // Each pyramid level is 0.709 times the previous scale, so two levels roughly halve the
        // image area (0.709² ≈ 0.503).
        private var scaleFactor = 0.709F    // 图像金字塔缩放步长
        // This matches the 12-pixel window that collectCandidates maps back from the P-Net output.
        private var baseFaceSize = 12         // 网络基准输入尺寸
    }

    // === MAT处理工具函数 ===

    /**
     * 图像预处理工具函数 - 将Mat转换为浮点平面数据
     * @param mat 输入图像
     * @return 归一化后的平面格式浮点数组(CHW)
     */
    private fun toPlanarFloats(mat: Mat): FloatArray {
        var normalized = imageHelper.normalize(mat)
        var array = ArrayConverter.matToFloats(normalized)
        normalized.release()
        // The pixel count comes from the input mat, which relies on normalize keeping the image
        // size.
        return ArrayConverter.interleavedToPlanar(array, mat.width() * mat.height())
    }

    // === 核心检测流程 ===

    /**
     * 人脸检测主入口
     * @param bytes 输入图像字节流
     * @return 经过三个阶段筛选后的人脸框集合
     */
    fun detectFaces(bytes: ByteArray): Vector<FaceBox> {
        // The decoded Mat is released only after all three stages finish, so every stage crops
        // from the same full-size image.
        var mat = imageHelper.decodeImage(bytes)
        if (debugEnabled) {
            Log.d(logTag, "print ori Mat:\n${sprintMat(mat)}")
        }
        val faces = detectAllStages(mat)
        mat.release()
        return faces
    }

    /**
     * 将字节流解码为ARGB_8888位图
     */
    fun decodeToBitmap(bytes: ByteArray): Bitmap {
        val image: Mat = imageHelper.frameToMat(bytes)
        var rgba: Mat = Mat()
        // Frames that are not 8-bit are converted so that matToBitmap receives 8-bit data.
        if (image.depth() != CvType.CV_8U) {
            image.convertTo(
                rgba,
                CvType.CV_8UC4
            )
        } else {
            rgba = image
        }
        val bitmap: Bitmap =
            Bitmap.createBitmap(rgba.width(), rgba.height(), Bitmap.Config.ARGB_8888)
        Utils.matToBitmap(rgba, bitmap)
        if (image != null) image.release()
        if (rgba != null) rgba.release()
        return bitmap
    }

    /**
     * 带图像金字塔的P-Net检测
     * @param img 输入图像
     * @return P-Net阶段筛选出的候选框集合
     */
    fun runPNetPyramid(img: Mat): Vector<FaceBox> {
        // 缩放比例计算: 基准尺寸/最小人脸尺寸
        var scale = baseFaceSize.toFloat() / config.minFaceSize
        // 初始缩放
        var roi = imageHelper.scale(img, scale)
        var w = roi.width()
        var h = roi.height()

        // The first level uses scale = 12/minFaceSize, for example 0.5 when minFaceSize is 24, and
        // later levels use 0.3545, 0.2513 and so on. The loop stops once the smaller side of the
        // scaled image is at most 12, because no further 12-pixel window fits.
        val boxes = Vector<FaceBox>()
        // 图像金字塔处理级联:
        // 1. 逐层缩小图像
        // 2. 使用P-Net进行候选框筛选
        while (Math.min(w, h) > baseFaceSize) {
            val normalized = imageHelper.normalize(roi)
            val flatData = ArrayConverter.matToFloats(normalized)
            normalized.release()
            val data = ArrayConverter.interleavedToPlanar(flatData, h * w)
            if (debugEnabled) {
                ArrayConverter.toBitmap(data, w, h)
            }
            if (debugEnabled && boxes.size == 0) {
                Log.d(logTag, "pnet=> (i=0) print feed data:\n" + sprintTensor(data, w, h))
            }

            // P-Net前向传播
            val result = netRunner.runPNet(data, w, h)

            // 使用二维数组的概率数据
            val prob = result[0] as Array<FloatArray>
            // 三维数组的回归框数据
            val bias = result[1] as Array<Array<FloatArray>>
            // prob is indexed [row][col] over the output map, and bias is indexed [row][col][4],
            // holding the regression offsets for each cell.
            val tmpBoxes = collectCandidates(prob, bias, scale, config.pNetThreshold)
            if (debugEnabled && boxes.size == 0) Log.d(
                logTag,
                "pnet=> (i=0) generate boxes.size=" + tmpBoxes.size
            )
            // 执行NMS(共享边界)
            val tmpAfterNms = nonMaxSuppress(tmpBoxes, 0.5f, NmsMode.Union)
            if (debugEnabled && boxes.size == 0) Log.d(
                logTag,
                "pnet=> (i=0) after nms boxes.size=" + tmpAfterNms.size
            )
            boxes.addAll(tmpAfterNms)
            // 迭代到下一个缩放尺度
            scale *= scaleFactor
            // The scale helper may return img itself, so only a distinct Mat is released;
            // otherwise the caller's image would be freed.
            if (roi !== img) roi.release()
            roi = imageHelper.scale(img, scale)
            w = roi.width()
            h = roi.height()
        }
        if (roi !== img) roi.release()
        // 全局NMS处理
        if (debugEnabled) Log.d(logTag, "pnet=> (all) before nms boxes.size=" + boxes.size)
        // A stricter global pass at 0.7 removes duplicates found at different scales, and only
        // then are the regression deltas applied.
        var nmsBoxes = nonMaxSuppress(boxes, 0.7f, NmsMode.Union)
        if (debugEnabled) Log.d(logTag, "pnet=> (all) after nms boxes.size=" + nmsBoxes.size)

        // 应用边界框修正
        normalizeBoxes(nmsBoxes)
        return nmsBoxes
    }

    /**
     * 三阶段级联检测主流程
     * @param img 输入图像
     * @return 最终筛选出的人脸框集合
     */
    fun detectAllStages(img: Mat): Vector<FaceBox> {

        // 第一阶段...
        // P-Net
        val pBoxes = runPNetPyramid(img)
        if (debugEnabled) Log.i(logTag, "pnet output:boxes.size=" + pBoxes.size)
        // The listener receives the live box objects, which refineWithRNet then squares, clips and
        // rescores in place.
        listener?.onPNetBoxes(pBoxes)

        // R-Net处理阶段
        var rBoxes = refineWithRNet(img, pBoxes)
        if (debugEnabled) Log.i(logTag, "rnet output:boxes.size=" + rBoxes.size)
        listener?.onRNetBoxes(rBoxes)

        // O-Net最终处理阶段
        var oBoxes = refineWithONet(img, rBoxes)
        if (debugEnabled) Log.i(logTag, "onet output:boxes.size=" + oBoxes.size)
        listener?.onONetBoxes(oBoxes)
        return oBoxes
    }

    // === 分阶段处理实现 ===

    /**
     * 使用R-Net优化候选框
     * @param img 输入图像
     * @param boxes P-Net筛选出的候选框
     * @return 经过R-Net筛选和边界框回归的候选框
     */
    fun refineWithRNet(img: Mat, boxes: Vector<FaceBox>): Vector<FaceBox> {
        // 处理所有P-Net候选...
        if (boxes.size == 0) return boxes

        // 创建R-Net网络输入张量
        val input = FloatArray(boxes.size * 24 * 24 * 3)

        // 图像预处理
        for (i in boxes.indices) {
            val box = boxes[i]

            // The box is squared, rounded and clipped in place, which changes the coordinates the
            // caller sees. Clipping keeps the crop inside the image.
            box.toSquare()                    // 转换为正方形框
            box.roundBox()                // 取整边界
            box.clip(img.width(), img.height()) // 裁剪超出图像边界的部分

            // 裁剪图像区域，人脸会被缩放至24*24
            var row = imageHelper.crop(
                img,
                box.left.toInt(),
                box.top.toInt(),
                box.right.toInt() + 1,
                box.bottom.toInt() + 1
            )
            if (debugEnabled && i == 0) {
                ArrayConverter.matToBytes(row)
                if (i == 0) {
                    Log.d(logTag, "rnet print cropped Mat:\n" + sprintMat(row))
                }
            }
            var resized = imageHelper.resize(row, 24, 24)
            if (debugEnabled) {
                ArrayConverter.matToBytes(resized)
                if (i == 0) {
                    Log.d(logTag, "rnet print resized Mat:\n" + sprintMat(resized))
                }
            }
            var data = toPlanarFloats(resized)
            resized.release()
            row.release()
            // Each crop yields 24*24*3 = 1728 planar floats, so box i occupies input[i*1728 until
            // (i+1)*1728], matching the batch index used by runRNet.
            data.copyInto(input, i * data.size)
        }

        // R-Net前向传播
        val result = netRunner.runRNet(input, boxes.size, 24, 24)
        // 一维数组的概率
        val prob = result[0] as FloatArray
        // 二维数组的回归偏差
        val bias = result[1] as Array<FloatArray>
        val processed = Vector<FaceBox>()
        val reference = Vector<Int>()

        // 筛选有效候选框...
        val length = boxes.size
        for (i in 0 until length) {
            val box = boxes[i]
            // prob[i] and bias[i] line up with boxes[i] because the batch was filled in the same
            // order.
            val score = prob[i]
            // 使用得分过滤候选框
            if (score <= config.rNetThreshold) continue
            // 保留高置信度候选
            box.score = score
            for (j in 0..3) box.delta[j] = bias[i][j]
            processed.add(box)
            reference.add(i)
        }

        // 执行NMS(共享边界)...
        // 在筛选完后才进行nms
        var selected = nonMaxSuppress(processed, 0.7f, NmsMode.Union)
        // NMS compares the boxes before regression, and the deltas are applied only to the
        // survivors.
        normalizeBoxes(selected)
        return selected
    }

    /**
     * 使用O-Net进行最终优化
     * @param img 输入图像
     * @param boxes R-Net筛选出的候选框
     * @return 最终筛选和优化的人脸框
     */
    fun refineWithONet(img: Mat, boxes: Vector<FaceBox>): Vector<FaceBox> {
        // An empty input is returned as the same vector instance instead of running O-Net on an
        // empty batch.
        if (boxes.size == 0) return boxes

        // 创建O-Net输入张量
        val input = FloatArray(boxes.size * 48 * 48 * 3)

        // 图像预处理...
        for (i in boxes.indices) {
            val b1 = boxes[i]

            b1.toSquare()
            b1.roundBox()
            b1.clip(img.width(), img.height())
            val row =
                imageHelper.crop(img, b1.left.toInt(), b1.top.toInt(), b1.right.toInt() + 1, b1.bottom.toInt() + 1)
            val resized = imageHelper.resize(row, 48, 48)
            val data = toPlanarFloats(resized)
            resized.release()
            row.release()
            data.copyInto(input, i * data.size)
        }

        // O-Net前向传播
        val result = netRunner.runONet(input, boxes.size, 48, 48)
        val prob = result[0] as FloatArray
        val bias = result[1] as Array<FloatArray>
        val processed = Vector<FaceBox>()
        val reference = Vector<Int>()
        for (i in boxes.indices) {
            val b2 = boxes[i]
            val s = prob[i]
            // Only scores strictly above the threshold are kept, so a score equal to it is
            // dropped.
            if (s <= config.oNetThreshold) continue
            b2.score = s
            for (j in 0..3) b2.delta[j] = bias[i][j]
            processed.add(b2)
            reference.add(i)
        }

        // 执行最终NMS(独立边界)...
        val selected = nonMaxSuppress(processed, 0.7f, NmsMode.Minimum)
        // Minimum mode suppresses a small box lying mostly inside a larger, higher-scoring one,
        // even when their IoU is low.
        normalizeBoxes(selected)
        return selected
    }

    // === 边界框处理工具 ===

    /**
     * 从网络输出收集候选框
     * @param prob 分类概率
     * @param bias 边界框回归偏差
     * @param scale 当前缩放比例
     * @param t 分类阈值
     * @return 筛选出的候选框
     */
    private fun collectCandidates(prob: Array<FloatArray>, bias: Array<Array<FloatArray>>, scale: Float, t: Float): Vector<FaceBox> {
        val candidates = Vector<FaceBox>()

        // Each output cell (i, j) corresponds to a 12×12 window at stride 2 in the scaled image.
        for (i in prob.indices) for (j in 0 ..< prob[0].size) {
            // The negated comparison also skips NaN probabilities.
            if (!(prob[i][j] > t)) continue
            // As an example, j=5, i=3 at scale 0.5 gives left=rint(10/0.5)=20, top=12,
            // right=rint(22/0.5)=44 and bottom=36 in original-image pixels.
            val f = FaceBox().apply {
                score = prob[i][j]
                // 计算基于网络感受野的边界框
                box[0] = Math.rint((2 * j / scale).toDouble()).toFloat()
                box[1] = Math.rint((2 * i / scale).toDouble()).toFloat()
                box[2] = Math.rint((((2 * j + 12).toFloat()) / scale).toDouble()).toFloat()
                box[3] = Math.rint((((2 * i + 12).toFloat()) / scale).toDouble()).toFloat()

                // 设置回归偏移
                for (k in 0..3) {
                    delta[k] = bias[i][j][k]
                }
            }

            candidates.add(f)
        }

        return candidates
    }

    /**
     * 非极大值抑制算法
     * @param boxes 候选框
     * @param threshold 交并比阈值
     * @param mode NMS模式(共享边界或独立边界)
     * @return 过滤后的候选框
     */
    private fun nonMaxSuppress(boxes: Vector<FaceBox>, threshold: Float, mode: NmsMode = NmsMode.Union): Vector<FaceBox> {
        // Sorting happens in place, so the caller's vector is reordered. Survivors are returned in
        // descending score order.
        val selected = Vector<FaceBox>()
        val deleted = ArrayList<Int>()

        // 按置信度降序排序
        boxes.sortWith(ScoreComparator.BY_SCORE)

        // Each box not yet suppressed is kept, and it suppresses every later, lower-scored box
        // whose overlap exceeds the threshold. Suppressed boxes never suppress others.
        for (i in boxes.indices) {
            // 跳过已打过标记将要删除的框
            if (deleted.contains(i)) continue
            val currentBox = boxes[i]
            for (j in i + 1..< boxes.size) {
                // 跳过已标记为要删除的框
                if (deleted.contains(j)) continue
                val compareBox = boxes[j]

                // 计算交集面积
                val intersectionArea = currentBox.intersectionArea(compareBox)
                // A zero intersection skips the ratio, so non-overlapping boxes are never compared
                // further.
                if (intersectionArea == 0f) continue
                // 根据模式计算重叠比例
                val overlapRatio = when (mode) {
                    // Take areas of 100 and 50 with an intersection of 40: Union gives 40/110 ≈
                    // 0.36, which survives a 0.7 threshold. Minimum gives 40/50 = 0.8, which
                    // deletes the lower-scored box.
                    NmsMode.Union -> {
                        // 共享边界模式(union)
                        intersectionArea / (currentBox.area + compareBox.area - intersectionArea)
                    }
                    NmsMode.Minimum -> {
                        // 独立边界模式(minimum)
                        intersectionArea / Math.min(currentBox.area, compareBox.area)
                    }
                }
                if (overlapRatio > threshold) deleted.add(j)
            }
            selected.add(currentBox)
        }

        return selected
    }

    /**
     * 应用边界框回归，修正候选框位置
     * @param boxes 待修正的候选框
     */
    private fun normalizeBoxes(boxes: Vector<FaceBox>) {
        // Each box's stored delta is applied in place, so this must run after the deltas are set
        // and only once per stage.
        for (box in boxes) {
            box.applyDelta()
        }
    }

    /**
     * 边界框比较器，按置信度降序排列
     */
    class ScoreComparator : Comparator<FaceBox> {
        override fun compare(o1: FaceBox, o2: FaceBox): Int {
            // Equal scores compare as equal, so tied boxes keep their input order.
            return o2.score.compareTo(o1.score)
        }

        companion object {
            val BY_SCORE: ScoreComparator = ScoreComparator()
        }
    }

    /**
     * NMS算法模式枚举
     */
    enum class NmsMode {
        Union, // 共享边界
        Minimum // 独立边界
    }
}
