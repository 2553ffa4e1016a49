/*
 * Maps cache directory names to readable labels for display.
 */
package com.zalnotra.ui.filemanager;

import com.zenvomex.corelib.util.StringUtils2;

import java.util.HashMap;
import java.util.Map;

/**
 * 文件夹名
 */
public class CacheDirNames {

    /**
     * Filled once by the static block; it is public and mutable.
     */
    public static Map<String, String> labels = new HashMap<>();

    static {
        labels.put("DecompressionFileDoc", "预加载解压目录");
        labels.put("DocCaches", "预加载下载目录");
        labels.put("OfflineCaches_222", "离线下载文件");
        labels.put("updateApk", "强制更新安装包下载目录");
        labels.put("WBSdk", "白板SDK");
        labels.put("ClassRemind", "课堂提醒文件目录");
    }

    /**
     * Returns null for an empty name or one with no entry in labels.
     */
    public static String getLabel(String cacheDir){
        return !StringUtils2.isEmpty(cacheDir) && labels.containsKey(cacheDir) ? labels.get(cacheDir) : null;
    }

}
