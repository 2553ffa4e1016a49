package com.talmeno.utils;

/** Colour helpers. */
public class ColorUtils {

    /** The red, green and blue parts of an ARGB colour. */
    public static Integer[] RGB(int color) {
        return new Integer[]{(color >> 16) & 0xff, (color >> 8) & 0xff, color & 0xff};
    }

    /** "#AARRGGBB". */
    public static String toHexArgb(int alpha, int red, int green, int blue) {
        return String.format("#%02X%02X%02X%02X", alpha & 0xff, red & 0xff, green & 0xff, blue & 0xff);
    }
}
