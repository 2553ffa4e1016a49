/*
 * Reports the device's current connectivity from ConnectivityManager's active NetworkInfo:
 * getNetworkType names the kind of link, and isNetworkConnected tells whether it is up. Both read
 * the state afresh on each call and keep nothing.
 */
package com.zenvomex.corelib.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetworkUtils {
    /**
     * 获取网络类型
     */
    public static String getNetworkType(Context context) {
        // Stays empty for an active network that is neither Wi-Fi nor mobile, and for mobile
        // subtypes not listed in the switch below, such as HSPA.
        String strNetworkType = "";

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null result means no network is active, which is reported as "none".
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo == null) {
            strNetworkType = "none";
        } else {
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                strNetworkType = "wifi";
            } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                int networkType = networkInfo.getSubtype();
                // The subtype name is appended to the generation, so an LTE link gives "4g-LTE".
                String ex = networkInfo.getSubtypeName();
                switch (networkType) {
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                        strNetworkType = "2g-" + ex;
                        break;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        strNetworkType = "4g-" + ex;
                        break;
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        strNetworkType = "3g-" + ex;
                        break;
                }
            }
        }
        return strNetworkType;
    }

    /**
     * 判断网络是否可用
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getSystemService can return null; that case is treated as offline.
        if (connectivity == null) {
            return false;
        } else {
            NetworkInfo networkInfo = connectivity.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected()) {
                // Both isConnected and the CONNECTED state are required, so a network that is
                // still connecting returns false.
                if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        }
        return false;
    }
}
