package com.zalnotra.tools.util;

public class ConfigKeys {

    // Placeholder app id
    private static long primaryKeyId = 0L;

    // Placeholder app sign
    private static byte[] primaryKey = new byte[32];

    // Placeholder app id
    private static long alternateKeyId = 0L;

    // Placeholder app sign
    private static byte[] alternateKey = new byte[32];

    private static boolean useAlternate = false;

    /**
     * Both active values are fixed once at class load, so changing useAlternate later does not
     * affect them.
     */
    public static final long activeKeyId = useAlternate ? alternateKeyId : primaryKeyId;

    public static final byte[] activeKey = useAlternate ? alternateKey : primaryKey;

}
