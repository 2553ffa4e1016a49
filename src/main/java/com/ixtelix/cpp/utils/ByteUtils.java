/*
 * Turns raw bytes into 16-bit sample values and joins byte-array chunks into one array.
 */
package com.ixtelix.cpp.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

public class ByteUtils {

    /**
     * 从内存中连续取出的2个字节要首尾调整后，合并补码
     */
    public static float[] byte2float(byte data[]) {
        float f[] = new float[data.length / 2];
        int i = 0;
        int idx = 0;
        // Bytes pair as little-endian: the low byte is masked unsigned and the high byte keeps its
        // sign. For example, 0x34,0x12 gives 4660. An odd trailing byte is ignored.
        for (; i < (f.length << 1); ) {
            if (idx >= f.length) break;
            byte a = data[i];
            byte b = data[i + 1];
            f[idx] = b << 8 | a & 0xff;
            i += 2;
            idx += 1;
        }
        return f;
    }


    // byte[] 数组合并到byte[]里
    public static byte[] longByteArray(List<byte[]> bytes) {
        if (bytes.isEmpty()) return new byte[0];
        // The initial capacity assumes every chunk is as long as the first. The stream grows if
        // they are larger.
        ByteArrayOutputStream output = new ByteArrayOutputStream(bytes.get(0).length * bytes.size());
        try {
            for (byte[] b : bytes) {
                output.write(b);
            }
            output.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return output.toByteArray();
    }
}
