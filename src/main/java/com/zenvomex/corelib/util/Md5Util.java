/*
 * Computes an MD5 digest of a string and formats the digest bytes as uppercase hexadecimal.
 */
package com.zenvomex.corelib.util;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.security.MessageDigest;

@NBSInstrumented
public class Md5Util {

    // 预定义的MD5方法，直接调用按要求返回加密结果
    public static String md5(String str) {
        MessageDigest messageDigest = null;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
            // Uses the platform default charset; if anything throws, including a null str, the
            // input is returned unchanged.
            messageDigest.update(str.getBytes());
            return toHex(messageDigest.digest());
        } catch (Exception e) {

        }
        return str;
    }

    //二进制转十六进制
    public static String toHex(byte[] bytes) {
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF maps a negative byte into 0 to 255, and single digits get a
            // leading zero: byte -1 becomes FF and byte 10 becomes 0A, so 16 digest bytes give 32
            // characters.
            String s = Integer.toHexString(bytes[i] & 0XFF);
            if (s.length() == 1)
                stringBuffer.append("0" + s.toUpperCase());
            else
                stringBuffer.append(s.toUpperCase());
        }
        return stringBuffer.toString();
    }

}
