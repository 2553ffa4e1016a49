package com.zalnotra.config;

/** The room's feature switches. */
public class ClassConfig {

    /** The room translates Chinese and Japanese rather than Chinese and English. */
    private static boolean chineseJapaneseTranslation;
    /** The courseware list also shows the organisation's (admin's) documents. */
    private static boolean showAdminFiles = true;

    public static boolean isChineseJapaneseTranslation() {
        return chineseJapaneseTranslation;
    }

    public static boolean isShowAdminFiles() {
        return showAdminFiles;
    }
}
