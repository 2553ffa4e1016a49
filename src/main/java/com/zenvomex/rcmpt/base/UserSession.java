/*
 * Keeps the signed-in user's token, ids and names in static fields, backed by the DiskCache data
 * store under the u_ keys. Getters load a field from disk while it is null, and setters write it
 * back. Each cache handle is closed right after its read or write. Token, uid and student-name
 * changes, including lazy loads, go to the single listener, which RcmptSdk uses to pass the uid to
 * analytics.
 */
package com.zenvomex.rcmpt.base;

import app.logupload.Utils;
import app.logupload.LogManager;
import com.zenvomex.corelib.util.DiskCache;
import com.zenvomex.corelib.util.StringUtils2;
import com.zenvomex.rcmpt.util.CommonUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Description: 用户会话
 */
public class UserSession {
    private static String token;
    private static String uid;
    private static String displayName;
    private static String studentName;
    private static String stuId;  // 当前学生id
    private static String sid;
    private static String tokenKey = "u_tok";
    private static String uidKey = "u_uid";
    /**
     * Shared by stuId and sid: setStuId writes it, and both getStuId and getSid load from it.
     */
    private static String sidKey = "u_sid";
    private static SessionListener listener;
    private static String unameKey = "u_uname";
    private static String snameKey = "u_sname";

    /**
     * Only one listener is kept; a later call replaces the earlier one.
     */
    public static void setListener(SessionListener listener) {
        UserSession.listener = listener;
    }

    public static void setStudentName(String name){
        studentName = name;
        DiskCache _cache = StorageHelper.getInternalData();
        _cache.put(snameKey,name);
        _cache.close();

        if (listener != null){
            listener.onStudentNameChanged(name);
        }
    }

    public static String getStudentName(){
        // If nothing is stored, the field stays null. Each later call then reads disk again and
        // fires the listener with null.
        if (studentName == null){
            DiskCache _cache = StorageHelper.getInternalData();
            studentName = (String) _cache.get(snameKey);
            if (listener != null){
                listener.onStudentNameChanged(studentName);
            }
            _cache.close();
        }
        return studentName;

    }

    /**
     * Kept in memory only, never written to disk.
     */
    public static void setDisplayName(String name){
        displayName = name;
    }

    public static void setToken(String _token) {
        UserSession.token = _token;
        DiskCache _cache = StorageHelper.getInternalData();
        _cache.put(tokenKey, token);
        _cache.close();
        if (listener != null) {
            listener.onTokenChanged(_token);
        }
    }

    public static String getToken() {
        if (token == null) {
            DiskCache _cache = StorageHelper.getInternalData();
            token = (String) _cache.get(tokenKey);
            if (listener != null) {
                listener.onTokenChanged(token);
            }
            _cache.close();
        }
        return token;
    }

    public static String getUid() {
        if (uid == null) {
            DiskCache _cache = StorageHelper.getInternalData();
            uid = (String) _cache.get(uidKey);
            if (listener != null) {
                listener.onUidChanged(uid);
            }
            _cache.close();
        }
        return uid;
    }

    public static void setUid(String _uid) {
        UserSession.uid = _uid;
        DiskCache _cache = StorageHelper.getInternalData();
        _cache.put(uidKey, uid);
        _cache.close();
        if (listener != null) {
            listener.onUidChanged(_uid);
        }
    }

    public static void setUserName(String userName){
        DiskCache _cache = StorageHelper.getInternalData();
        _cache.put(unameKey, userName);
        _cache.close();
        if (listener != null) {
            listener.onUserNameChanged(userName);
        }
    }

    /**
     * True when the token, loaded from disk on first use, is neither null nor empty; clearSession
     * makes it false.
     */
    public static boolean isLoggedIn() {
        return !StringUtils2.isEmpty(getToken());
    }

    /**
     * A null id is ignored. Any other id, including the empty one from clearSession, is saved and
     * logged to LogManager with its caller's file, method and line.
     */
    public static void setStuId(String _stuId) {
        if (_stuId == null) return;
        UserSession.stuId = _stuId;
        DiskCache _cache = StorageHelper.getInternalData();
        _cache.put(sidKey, _stuId);
        _cache.close();
		Map<String,Object> map = new HashMap<>();
		map.put("setStuId",_stuId);
		map.put("fileName",CommonUtils.getCallerFileName());
		map.put("methodName",CommonUtils.getCallerMethodName());
		map.put("lineNumber",CommonUtils.getCallerLineNumber());
		LogManager.getInstance().log("TAG_STUID","setStuId:"+Utils.mapToString(map));
    }

    public static String getSid() {
        if (sid == null) {
            DiskCache _cache = StorageHelper.getInternalData();
            sid = (String) _cache.get(sidKey);
            _cache.close();
        }
        return sid;
    }

    private static String lastLoggedCaller = "";
    /**
     * Logs the caller only when its file differs from the last one logged. E.g. calls from files
     * A, A, B, A log three times, skipping the second A.
     */
    public static String getStuId() {
        if (stuId == null) {
            DiskCache cache = StorageHelper.getInternalData();
            stuId = (String) cache.get(sidKey);
            cache.close();
        }
        String callerFileName = CommonUtils.getCallerFileName();
        if (!StringUtils2.isEmpty(callerFileName) && !callerFileName.equals(lastLoggedCaller)) {
            lastLoggedCaller = callerFileName;
            Map<String,Object> map = new HashMap<>();
            map.put("fileName",callerFileName);
            map.put("methodName",CommonUtils.getCallerMethodName());
            map.put("lineNumber",CommonUtils.getCallerLineNumber());
            LogManager.getInstance().log("TAG_STUID","getStuId:"+Utils.mapToString(map));
        }
        return stuId;
    }

    /**
     * When unset, loads the value stored under snameKey, the key setStudentName writes.
     */
    public static String getDisplayName(){
        if (displayName == null){
            DiskCache _cache = StorageHelper.getInternalData();
            displayName = (String) _cache.get(snameKey);
            _cache.close();
        }

        return displayName;
    }


    /**
     * Updates only the in-memory sid; nothing is written to disk.
     */
    public static void setSid(String _stuId) {
        UserSession.sid = _stuId;
    }

    /**
     * Sets empty strings rather than null, so later getters return them without reloading. The
     * listener receives an empty token, uid and student name, and RcmptSdk's listener then passes
     * an empty uid to analytics.
     */
    public static void clearSession() {
        setToken("");
        setUid("");
        setSid("");
        setStuId("");
        setStudentName("");
    }

    public interface SessionListener {
        void onTokenChanged(String newToken);

        void onUidChanged(String newUid);

        void onUserNameChanged(String newName);

        void onStudentNameChanged(String newName);
    }

}
