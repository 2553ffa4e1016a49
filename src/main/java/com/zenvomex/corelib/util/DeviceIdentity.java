/*
 * Builds one device identifier by trying, in order, the telephony device id, the MAC address of
 * wlan0 or eth0, the Android ID, and a random UUID stored in the app's files dir. The first
 * non-null, non-empty result is cached in a static field for the life of the process, so later
 * calls return it whatever context they pass.
 */
package com.zenvomex.corelib.util;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

public class DeviceIdentity {
    private static String deviceId;

    /**
     * Tries wlan0 first and eth0 only if wlan0's file is missing. It returns null if neither
     * opens, or if the first line cannot be read; an empty file makes readLine return null, and
     * the NullPointerException from trim reaches the outer catch.
     */
    public static String readMacAddress() {
        FileReader inputStreamReader;
        String macStr = null;
        try {
            try {
                inputStreamReader = new FileReader("/sys/class/net/wlan0/address");
            } catch (FileNotFoundException fileNotFoundException) {
                inputStreamReader = new FileReader("/sys/class/net/eth0/address");
            }
        } catch (Exception e) {
            e.printStackTrace();
            return macStr;
        }
        BufferedReader macBufferedReader = null;
        try {
            try {
                macBufferedReader = new BufferedReader(inputStreamReader, 1024);
                macStr = macBufferedReader.readLine().trim();
            } catch (IOException e) {
            } finally {
                try {
                    inputStreamReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                if (macBufferedReader != null)
                    try {
                        macBufferedReader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return macStr;
    }

    public static String readPhoneDeviceId(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Returns null without calling getDeviceId when READ_PHONE_STATE is not granted, which
        // lets obtainUniqueId move on to the MAC.
        return AppInfo.hasPermission(context, "android.permission.READ_PHONE_STATE") ? tm.getDeviceId()
                : null;
    }

    /**
     * Synchronized so that concurrent first calls cannot both write the file. The UUID is written
     * once and read back on every later call, and any I/O failure is rethrown as a
     * RuntimeException.
     */
    public static synchronized String getInstallationId(Context context) {

        File installation = new File(context.getFilesDir(), "INSTALLATION");
        try {
            if (!installation.exists())
                writeRandomUuid(installation);
            return readFileText(installation);
        } catch (Exception e) {

            throw new RuntimeException(e);
        }
    }

    public static String obtainUniqueId(Context context) {

        // Double-checked lazy initialisation: the outer check skips the lock once a value is
        // cached.
        if (deviceId == null) {
            synchronized (DeviceIdentity.class) {
                if (deviceId == null) {
                    deviceId = DeviceIdentity.readPhoneDeviceId(context);
                    if (deviceId == null || deviceId.isEmpty()) {
                        deviceId = readMacAddress();
                        if (deviceId == null || deviceId.isEmpty()) {
                            deviceId = getAndroidId(context);
                            if (deviceId == null || deviceId.isEmpty()) {
                                deviceId = getInstallationId(context);
                                LogUtils.debugWithTag("uId get, it is " + deviceId);
                                return deviceId;
                            }
                            LogUtils.debugWithTag("uId get, it is " + deviceId);
                            return deviceId;
                        }
                        LogUtils.debugWithTag("uId get, it is " + deviceId);
                        return deviceId;
                    }
                    LogUtils.debugWithTag("uId get, it is " + deviceId);
                    return deviceId;
                }
            }
        }
        return deviceId;
    }

    private static void writeRandomUuid(File installation) throws IOException {

        FileOutputStream out = new FileOutputStream(installation);
        String id = UUID.randomUUID().toString();
        out.write(id.getBytes());
        out.close();
    }

    public static String getAndroidId(Context context) {
        String android_id = Settings.Secure.getString(context.getContentResolver(), "android_id");
        // This one specific value is treated as no Android ID, so the chain falls through to the
        // installation UUID.
        if ("9774d56d682e549c".equals(android_id)) {
            return null;
        }
        return android_id;
    }

    private static String readFileText(File installation) throws IOException {
        RandomAccessFile f = new RandomAccessFile(installation, "r");
        // Sizes the buffer from the file length and reads all of it, decoding with the platform
        // default charset.
        byte[] bytes = new byte[(int) f.length()];
        f.readFully(bytes);
        f.close();
        return new String(bytes);
    }
}
