package com.zenvomex.corelib.util;

import java.util.Collection;

/**
 * The emptiness checks of StringUtils2 under the name some screens use.
 */
public class StringUtils {

    public static boolean isEmpty(String text) {
        return StringUtils2.isEmpty(text);
    }

    public static boolean isEmpty(Collection<?> list) {
        return StringUtils2.isEmpty(list);
    }
}
