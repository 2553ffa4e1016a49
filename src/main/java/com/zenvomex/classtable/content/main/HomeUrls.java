/*
 * Persists two URLs as strings through the PreferenceStore singleton, each under its own fixed
 * key, which any reader must use to find the value again.
 */
package com.zenvomex.classtable.content.main;

import com.zalnotra.tools.util.PreferenceStore;

public class HomeUrls {

    public static void saveEvaluatingUrl(String url) {
        PreferenceStore.getInstance().putString("HOME_EVALUATING_URL", url);
    }

    public static void saveHomeUrl(String url) {
        PreferenceStore.getInstance().putString("HOME_HOME_URL", url);
    }
}
