/*
 * Gives the current local time as a month-day hour:minute:second.millisecond string for log
 * prefixes, using one shared formatter.
 */
package com.zalnotra.tools.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeFormatter {

    static {
        new SimpleDateFormat("yyMMddHHmmssSSS");
    }

    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm:ss.SSS");

    public static String now() {
        return dateFormat.format(new Date());
    }

}
