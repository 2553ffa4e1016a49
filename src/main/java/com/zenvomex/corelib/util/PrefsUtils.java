/*
 * Wraps the default SharedPreferences in static get and put helpers keyed by string. init must run
 * first; until it does, put and clear do nothing and the getters return null. Boolean, Float,
 * Integer, Long, String and Set values go to the matching typed preference. Any other value is
 * Java-serialized and stored as a Base64 string, which the getters decode when the requested class
 * is Serializable. Writes use apply.
 */
package com.zenvomex.corelib.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Set;

public class PrefsUtils {

    /**
     * Null until init runs.
     */
    private static SharedPreferences sharedPreferences;

    public static void init(Context context) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    private static SharedPreferences getPreferences() {
        return sharedPreferences;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void put(String key, Object value) {
        // Null values are skipped, so put cannot be used to remove a key.
        if (value == null) {
            return;
        }
        SharedPreferences pref = getPreferences();
        if (pref == null) {
            return;
        }
        SharedPreferences.Editor editor = pref.edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Set) {
            editor.putStringSet(key, (Set<String>) value);
        } else {
            // Storing a non-Serializable object makes serialize return null; nothing is stored then.
            byte[] bytes = serialize(value);
            if (bytes == null) {
                return;
            }
            // The object is stored as a String, so get(key, String.class) on this key returns the
            // Base64 text rather than the object.
            editor.putString(key, Base64.encodeToString(bytes, Base64.DEFAULT));
        }
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a get right after sees the new value.
        editor.apply();
    }

    public static void clear() {
        SharedPreferences pref = getPreferences();
        if (pref != null) {
            pref.edit().clear().apply();
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static <T> T get(String key, Class<T> clazz) {
        T t;
        if (clazz == null) {
            return null;
        }
        SharedPreferences pref = getPreferences();
        if (pref == null) {
            return null;
        }
        if (clazz.equals(Boolean.class)) {
            t = (T) Boolean.valueOf(pref.getBoolean(key, false));
        } else if (clazz.equals(Float.class)) {
            t = (T) Float.valueOf(pref.getFloat(key, 0));
        } else if (clazz.equals(Integer.class)) {
            t = (T) Integer.valueOf(pref.getInt(key, 0));
        } else if (clazz.equals(Long.class)) {
            t = (T) Long.valueOf(pref.getLong(key, 0));
        } else if (clazz.equals(String.class)) {
            t = (T) pref.getString(key, "");
        } else if (clazz.equals(Set.class)) {
            t = (T) pref.getStringSet(key, null);
        } else {
            // Other classes are read only if they are Serializable. A missing value, one
            // StringUtils3.isEmpty treats as empty (including the text "null"), or a failed
            // deserialize all give null.
            if (Serializable.class.isAssignableFrom(clazz)) {
                String base64 = pref.getString(key, null);
                t = !StringUtils3.isEmpty(base64) ? (T) deserialize(Base64.decode(base64, Base64.DEFAULT)) : null;
            } else {
                t = null;
            }
        }
        if (t == null) {
            return null;
        }
        return t;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static <T> T getWithDefault(String key, T defaultValue, Class<T> clazz) {
        T t;
        SharedPreferences pref = getPreferences();
        if (pref == null) {
            return null;
        }
        if (clazz.equals(Boolean.class)) {
            t = (T) Boolean.valueOf(pref.getBoolean(key, (Boolean) defaultValue));
        } else if (clazz.equals(Float.class)) {
            t = (T) Float.valueOf(pref.getFloat(key, (Float) defaultValue));
        } else if (clazz.equals(Integer.class)) {
            t = (T) Integer.valueOf(pref.getInt(key, (Integer) defaultValue));
        } else if (clazz.equals(Long.class)) {
            t = (T) Long.valueOf(pref.getLong(key, (Long) defaultValue));
        } else if (clazz.equals(String.class)) {
            t = (T) pref.getString(key, (String) defaultValue);
        } else if (clazz.equals(Set.class)) {
            t = (T) pref.getStringSet(key, (Set<String>) defaultValue);
        } else {
            if (Serializable.class.isAssignableFrom(clazz)) {
                String base64 = pref.getString(key, null);
                // A stored value that fails to decode makes deserialize return null, not
                // defaultValue.
                t = !StringUtils3.isEmpty(base64) ? (T) deserialize(Base64.decode(base64, Base64.DEFAULT)) : defaultValue;
            } else {
                t = null;
            }
        }
        if (t == null) {
            return null;
        }
        return t;
    }

    /**
     * NotSerializableException is an IOException, so it is caught here and the method returns
     * null.
     */
    private static byte[] serialize(Object obj) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] bytes = null;
        try {
            ObjectOutputStream os = new ObjectOutputStream(bos);
            os.writeObject(obj);
            // The flush comes before toByteArray so that buffered object data is included in the
            // bytes.
            os.flush();
            bytes = bos.toByteArray();
            os.close();
            bos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bytes;
    }

    /**
     * Returns null on any failure, such as corrupt stream content or a class that cannot be found;
     * the caller's cast is unchecked.
     */
    private static <T> T deserialize(byte[] bytes) {
        T t = null;
        try {
            ByteArrayInputStream bis = new ByteArrayInputStream(bytes);
            ObjectInputStream oi = new ObjectInputStream(bis);
            t = (T) oi.readObject();
            bis.close();
            oi.close();
        } catch (Exception e) {
            System.out.println("translation" + e.getMessage());
            e.printStackTrace();
        }
        return t;
    }

}
