/*
 * Static settings that RcmptSdk.init sets and LogReporter reads.
 */
package com.zenvomex.rcmpt;

/**
 * Description: 应用配置
 */
public class AppConfig {
    public static boolean debugMode;
    public static String appVersion;
    public static String channel;
}
