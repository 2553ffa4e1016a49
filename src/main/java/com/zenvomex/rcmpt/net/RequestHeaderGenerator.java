/*
 * Supplies the identity values attached to requests, either as a header map through provide() or
 * as query parameters appended by getParameterizedUrl. Both read the same sources fresh on every
 * call: device model, user and student ids, app version, stored device id, a fixed client id of
 * "3" and the courseware container version. Only the header map carries the Authorization token.
 */
package com.zenvomex.rcmpt.net;

import android.os.Build;

import com.zenvomex.corelib.BaseApplication;
import com.zenvomex.corelib.net.HeaderProvider;
import com.zenvomex.corelib.util.CoursewareManager;
import com.zenvomex.corelib.util.PrefsUtils;
import com.zenvomex.rcmpt.AppConfig;
import com.zenvomex.rcmpt.base.UserSession;

import java.util.HashMap;
import java.util.Map;

public class RequestHeaderGenerator implements HeaderProvider {

    private static final String P_SYSTEM = "system";
    private static final String P_UID = "userId";
    private static final String P_VERSION = "ver";
    private static final String P_STUID = "studentId";
    private static final String P_DEVICEID = "deviceId";
    private static final String P_CLIENT = "clientid";
    private static final String P_CONTAINERSDKVER = "containersdkver";


    @Override
    public Map<String, String> provide() {
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put(P_SYSTEM, Build.MODEL);
        headerMap.put(P_UID, UserSession.getUid());
        headerMap.put(P_VERSION, AppConfig.appVersion);
        headerMap.put(P_STUID, UserSession.getStuId());
        headerMap.put(P_DEVICEID, PrefsUtils.get("dev_id", String.class));
        headerMap.put(P_CLIENT, "3");
        headerMap.put(P_CONTAINERSDKVER, CoursewareManager.getInstance().getVersion(BaseApplication.instance));
        headerMap.put("Authorization", UserSession.getToken());
        return headerMap;
    }

    public static String getParameterizedUrl(String url) {

        String param = String.format("%s=%s&%s=%s&%s=%s&%s=%s&%s=%s&%s=%s&%s=%s",
                P_SYSTEM, Build.MODEL,
                P_UID, UserSession.getUid(),
                P_VERSION, AppConfig.appVersion,
                P_STUID, UserSession.getStuId(),
                P_DEVICEID, PrefsUtils.get("dev_id", String.class),
                P_CLIENT, "3",
                P_CONTAINERSDKVER, CoursewareManager.getInstance().getVersion(BaseApplication.instance));

        if (!url.contains("?")) {
            return url + "?" + param;
        } else {
            return url + "&" + param;
        }
    }

}
