/*
 * Reads WAV or raw PCM audio from streams, either splitting it into fixed-size byte frames or
 * decoding 16-bit little-endian samples into floats, and copies streams to files. The WAV readers
 * treat the first 44 bytes as a header and drop them. I/O errors are printed and whatever was
 * gathered so far is returned.
 */
package com.ixtelix.cpp.utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WavFileUtils {

    /**
     * Copies until end of stream. The input stream is not closed here, only the output file.
     */
    public static void writeBytesToFile(InputStream is, File file) {
        int len = 0;
        byte[] buffer = new byte[2048];
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            while ((len = is.read(buffer)) > -1) {
                fos.write(buffer, 0, len);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    public static List<byte[]> wav2pcmFrame(InputStream wav, long frameIntervalMS, long fs) {
        List<byte[]> pcmFrame = new ArrayList<byte[]>();

        // Frame bytes are milliseconds / 1000 × sample rate × 2 bytes per sample. For example, 20
        // ms at 16000 Hz gives 640 bytes.
        float mBufferSize = (frameIntervalMS / 1000f) * fs * 2;
        try {
            byte[] buffer = new byte[(int) mBufferSize];  // 每帧的数据
            // The header bytes land in the frame buffer and are overwritten by the first frame.
            wav.read(buffer, 0, 44); // 读取文件头丢弃
            // Each frame is filled across short reads; a partial final frame is still added at
            // full size, with its tail zero-filled.
            int n = buffer.length;
            // Reading continues only while the previous frame came back full, so at most one
            // short, padded frame ends the list.
            while (n == buffer.length) {
                n = 0;
                int r;
                while (n < buffer.length && (r = wav.read(buffer, n, buffer.length - n)) != -1) {
                    n += r;
                }
                // An empty read adds no frame, so input ending exactly on a frame boundary yields
                // no extra zero frame.
                if (n == 0) break;
                Arrays.fill(buffer, n, buffer.length, (byte) 0);
                byte[] frame = Arrays.copyOf(buffer, buffer.length);
                pcmFrame.add(frame);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return pcmFrame;
    }

    public static List<byte[]> longBytes2pcmFrame(byte[] wav) {
        List<byte[]> pcmFrame = new ArrayList<byte[]>();
        // Frames are fixed at 320 bytes, which is 160 16-bit samples. Trailing bytes that do not
        // fill a frame are dropped. For example, 1000 bytes gives 3 frames and drops 40.
        int mBufferSize = 320;
        for (int i = 0; i < wav.length; ) {
            int j = i + mBufferSize;
            if (j > wav.length) break;
            byte[] frame = subArray(wav, i, j);
            pcmFrame.add(frame);
            i += mBufferSize;
        }
        return pcmFrame;
    }

    /**
     * Copies the half-open range [i, j), so j must lie between i and wav.length.
     */
    public static byte[] subArray(byte[] wav, int i, int j) {
        byte[] ret = new byte[j - i];
        for (int k = 0; k < ret.length; k++) {
            ret[k] = wav[i];
            ++i;
        }
        return ret;
    }

    public static float[] pcm2amplitude(FileInputStream pcm) {
        List<Float> pcmData = new ArrayList<Float>();
        BufferedInputStream inputStream = new BufferedInputStream(pcm);
        byte[] tmp = new byte[2]; // 读2个字节
        try {
            while (inputStream.read(tmp) != -1) {
                // Decodes each pair as in byte2float: low byte unsigned, high byte signed.
                pcmData.add((float)(tmp[0] & 0xff | tmp[1] << 8));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Samples are gathered in a boxed list because the count is unknown until end of stream,
        // then copied into a primitive array.
        float[] ret = new float[pcmData.size()];
        for (int i = 0; i < ret.length; i++) {
            ret[i] = pcmData.get(i);
        }
        return ret;
    }

    public static float[] wav2amplitude(FileInputStream wav) {
        List<Float> wavData = new ArrayList<Float>();
        BufferedInputStream inputStream = new BufferedInputStream(wav);
        byte[] tmp = new byte[2]; // 读2个字节
        try {
            byte[] head = new byte[44];
            int read = inputStream.read(head); // 读取44字节
            // An empty stream yields an empty array. The header bytes are read but never checked.
            if (read != -1) {
                while (inputStream.read(tmp) != -1) {
                    wavData.add((float)(tmp[0] & 0xff | tmp[1] << 8));
                }
            } else {
                return new float[0];
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        float[] ret = new float[wavData.size()];
        for (int i = 0; i < ret.length; i++) {
            ret[i] = wavData.get(i);
        }
        return ret;
    }
}
