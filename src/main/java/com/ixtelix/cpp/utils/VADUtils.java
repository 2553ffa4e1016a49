package com.ixtelix.cpp.utils;

import java.util.List;

public class VADUtils {

    // VAD 结果集合转成数组（null 为空数组）
    public static int[] toIntArray(List<Integer> results) {
        if (results == null) return new int[0];
        int[] array = new int[results.size()];
        for (int i = 0; i < array.length; i++) {
            array[i] = results.get(i);
        }
        return array;
    }
}
