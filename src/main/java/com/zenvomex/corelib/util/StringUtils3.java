package com.zenvomex.corelib.util;

import java.util.regex.Pattern;

/**
 * 字符串工具类
 */
public class StringUtils3 {

	/**
	 * 字符串是否为空
	 */
	public static boolean isEmpty(String result) {
		// The literal "null", in any case and with surrounding spaces, also counts as empty.
		if (result == null || "".equalsIgnoreCase(result.trim())
				|| "null".equalsIgnoreCase(result.trim())) {
			return true;
		}
		return false;

	}

    /**
     * 判断一个字符串是否是double类型的字符串
     * @param str 要判断的字符串
     * @return boolean
     */
    public static boolean isDouble(String str) {
        if(StringUtils2.isEmpty(str)) {
            return false;
        }
        // Accepts "12.", "-3.5", "0.5" and "-0.05"; a whole part other than 0 has no leading 0.
        Pattern pattern = Pattern.compile("^-?(0|[1-9]\\d*)\\.\\d*$");
        return pattern.matcher(str).matches();
    }

    /**
     * 判断一个字符串是否是int类型的字符串
     * @param str 要判断的字符串
     * @return boolean
     */
    public static boolean isInteger(String str) {
        if(StringUtils2.isEmpty(str)) {
            return false;
        }
        // Accepts "0" and rejects numbers with leading zeros, such as "007".
        Pattern pattern = Pattern.compile("^-?(0|[1-9]\\d*)$");
        return pattern.matcher(str).matches();
    }

    /**
     * 字符串转int类型值
     * @param str 要转的字符串
     * @param defValue 转换失败返回的默认值
     * @return 转换后的int值
     */
    public static int toInt(String str, int defValue) {
        // Values outside the int range, such as "9999999999", return defValue.
        if(StringUtils2.isEmpty(str)) {
            return defValue;
        }
        if(isInteger(str)) {
            try {
                return Integer.parseInt(str);
            } catch (NumberFormatException e) {
                return defValue;
            }
        }
        if(isDouble(str)) {
            // Truncates toward zero: "-3.9" gives -3.
            return (int) Double.parseDouble(str);
        }
        return defValue;
    }

}
