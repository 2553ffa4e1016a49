/*
 * Returns true only for 11 digits starting with 1 followed by 3 to 9, so "13812345678" matches and
 * "12812345678" does not.
 */
package com.zenvomex.corelib.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PhoneNumberValidator {

    public static boolean matchesPhoneNumber(String num) {
        Pattern p = Pattern.compile("^(1[3456789]\\d{9})$");
        Matcher m = p.matcher(num);
        if (m.matches()) {
            return true;
        }
        return false;
    }
}
