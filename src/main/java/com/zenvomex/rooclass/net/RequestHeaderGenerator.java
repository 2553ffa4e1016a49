/*
 * Builds one set of client identification values and delivers it in two forms: as query parameters
 * appended to a URL, or as a header map for requests. Both forms read the device model, the user
 * and student ids from UserSession, the device id stored under the preference key "dev_id", and
 * fixed version and client values. Only the header map also carries the Authorization value held
 * by UserSession.
 */
package com.zenvomex.rooclass.net;

import android.os.Build;

import com.zenvomex.corelib.util.PrefsUtils;
import com.zenvomex.corelib.net.HeaderProvider;
import com.zenvomex.rooclass.user.UserSession;

import java.util.HashMap;
import java.util.Map;

public class RequestHeaderGenerator implements HeaderProvider {

    private static final String P_SYSTEM = "system";
    private static final String P_UID = "userId";
    private static final String P_VERSION = "ver";
    private static final String P_STUID = "studentId";
    private static final String P_DEVICEID = "deviceId";
    private static final String P_CLIENT = "clientid";

    public static String getParameterizedUrl(String oriUrl) {
        String urlArgs = String.format("%s=%s&%s=%s&%s=%s&%s=%s&%s=%s&%s=%s",
                P_SYSTEM, Build.MODEL,
                P_UID, UserSession.getUserId(),
                P_VERSION, "1.0.0",
                P_STUID, UserSession.getStudentId(),
                P_DEVICEID, PrefsUtils.get("dev_id", String.class),
                P_CLIENT, "3"
        );
        if (oriUrl.contains("?")) {
            oriUrl = oriUrl + "&" + urlArgs;
        } else {
            oriUrl = oriUrl + "?" + urlArgs;
        }
        return oriUrl;
    }

    @Override
    public Map<String, String> provide() {
        HashMap<String, String> headers = new HashMap<>();
        headers.put(P_SYSTEM, Build.MODEL);
        headers.put(P_UID, UserSession.getUserId());
        headers.put(P_VERSION, "1.0.0");
        headers.put(P_STUID, UserSession.getStudentId());
        headers.put(P_DEVICEID, PrefsUtils.get("dev_id", String.class));
        headers.put(P_CLIENT, "3");
        // Authorization is sent only as a header and never in the URL form. Its value is the one
        // TheInterceptor stores from earlier responses.
        headers.put("Authorization", UserSession.getAuthorization());
        return headers;
    }

}
