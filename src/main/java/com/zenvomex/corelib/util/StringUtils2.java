package com.zenvomex.corelib.util;

import android.widget.TextView;

import java.util.Collection;
import java.util.Map;

/**
 * Emptiness checks for texts, inputs, lists, maps and arrays. A text is empty as StringUtils3 says:
 * null, blank or "null".
 */
public class StringUtils2 {

    public static boolean isEmpty(CharSequence text) {
        return StringUtils3.isEmpty(text == null ? null : text.toString());
    }

    public static boolean isEmpty(TextView view) {
        return view == null || isEmpty(view.getText());
    }

    public static boolean isEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isEmptyText(TextView view) {
        return isEmpty(view);
    }

    public static boolean isTextEmpty(TextView view) {
        return isEmpty(view);
    }

    public static boolean isInputEmpty(TextView view) {
        return isEmpty(view);
    }

    public static boolean isEmptyList(Collection<?> list) {
        return isEmpty(list);
    }

    public static boolean isListEmpty(Collection<?> list) {
        return isEmpty(list);
    }

    public static boolean isEmptyArray(Object[] array) {
        return isEmpty(array);
    }
}
