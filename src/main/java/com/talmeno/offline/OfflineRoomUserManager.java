/*
 * Keeps one shared, in-memory registry of room users keyed by peer id, plus a separate record for
 * the local user that is created lazily. getRoomUser(HashMap) builds or refreshes a user from an
 * info map: it creates and registers a blank RoomUser when the peer id is new, then copies the
 * recognised keys onto fields and into the properties map. changedUserProperty applies a later
 * partial update only to users already registered. The backing map is a plain HashMap, and this
 * class does no locking around it.
 */
package com.talmeno.offline;

import androidx.annotation.NonNull;

import com.zenvomex.corelib.util.StringUtils2;
import com.zenvomex.rcmpt.base.UserSession;
import com.velmeren.room.RoomUser;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class OfflineRoomUserManager {

    /**
     * Held apart from userMap: getMySelf never registers it, and clear() drops it.
     */
    private RoomUser _myself;
    /**
     * 当前房间user字典
     */
    private Map<String, RoomUser> userMap = new HashMap();

    /**
     * The holder class is initialised on first call, so the JVM creates the single instance once
     * and lazily.
     */
    public static final OfflineRoomUserManager getInstance() {
        return OfflineRoomUserManager.OfflineRoomUserManagerHolder.INSTANCE;
    }

    /**
     * 添加一个房间用户
     */
    public void addRoomUser(RoomUser roomUser) {
        if (roomUser == null) return;

        // Users without a peer id are dropped silently; a user with an already registered peer id
        // replaces the old entry.
        if (!StringUtils2.isEmpty(roomUser.peerId)) {
            userMap.put(roomUser.peerId, roomUser);
        }
    }

    /**
     * 修改属性
     */
    public RoomUser changedUserProperty(String peerId, HashMap<String, Object> properties) {
        // Returns null, without looking up any user, when StringUtils2.isEmpty reports the update
        // empty.
        if (StringUtils2.isEmpty(properties)) {
            return null;
        }
        try {
            if (!containsRoomUser(peerId)) {
                return null;
            }

                RoomUser roomUser = getRoomUser(peerId);

                // Each field changes only when its key is present. A value of the wrong type
                // throws ClassCastException, which is caught below, so earlier fields may already
                // be changed when null comes back: {"nickname":"A","hasaudio":1} sets nickName,
                // then fails on the Boolean cast.
                if (properties.containsKey("nickname")) {
                    roomUser.nickName = (String) properties.get("nickname");
                }
                if (properties.containsKey("publishstate")) {
                    roomUser.publishState = (Integer) properties.get("publishstate");
                }
                if (properties.containsKey("hasaudio")) {
                    roomUser.hasAudio = (Boolean) properties.get("hasaudio");
                }
                if (properties.containsKey("hasvideo")) {
                    roomUser.hasVideo = (Boolean) properties.get("hasvideo");
                }
                if (properties.containsKey("disableaudio")) {
                    roomUser.disableaudio = (Boolean) properties.get("disableaudio");
                }
                if (properties.containsKey("disablevideo")) {
                    roomUser.disablevideo = (Boolean) properties.get("disablevideo");
                }
                if (properties.containsKey("candraw")) {
                    roomUser.canDraw = (Boolean) properties.get("candraw");
                }
                if (StringUtils2.isEmpty(properties)) {
                    roomUser.properties = new ConcurrentHashMap<>();
                } else {
                    // Every entry, including the typed keys handled above, is merged into the
                    // existing properties. Keys absent from the update keep their old values.
                    for (String key : properties.keySet()) {
                        roomUser.properties.put(key, properties.get(key));
                    }
                }
                return roomUser;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * 清除用户字典
     */
    public void clear() {
        userMap.clear();
        _myself = null;
    }

    /**
     * 是否包含某个用户
     */
    public boolean containsRoomUser(String peerId) {
        return userMap.containsKey(peerId);
    }

    /**
     * 返回自己用户
     */

    public RoomUser getMySelf() {
        // Created on the first call and reused until clear() resets it.
        if (_myself == null) {
            _myself = newEmptyUser();
        }
        return _myself;
    }

    /**
     * 取出房间用户
     */
    public RoomUser getRoomUser(String peerId) {
        return userMap.get(peerId);
    }

    /**
     * 返回房间所有用户
     */
    public Map<String, RoomUser> getUsers() {
        // Returns the live backing map rather than a copy, so callers' edits change the registry.
        return userMap;
    }

    /**
     * 创建一个空User
     */
    public RoomUser newEmptyUser() {
        RoomUser me = null;
        try {
            // Reflection with setAccessible lets a non-public no-argument constructor be used.
            Constructor<RoomUser> constructor = RoomUser.class.getDeclaredConstructor();
            constructor.setAccessible(true);
            me = constructor.newInstance();
        } catch (NoSuchMethodException | IllegalAccessException | InstantiationException | InvocationTargetException e) {
            // On failure this returns null. getRoomUser(HashMap) then fails when assigning peerId,
            // and its catch returns null.
            e.printStackTrace();
        }
        return me;
    }

    /**
     * 删除room用户
     */
    public RoomUser removeRoomUser(@NonNull String peerId) {
        // Returns the removed user, or null when the peer id was not registered.
        RoomUser roomUser = getRoomUser(peerId);
        if (roomUser == null) return null;
        userMap.remove(roomUser.peerId);
        return roomUser;
    }

    private OfflineRoomUserManager() {
    }

    private static class OfflineRoomUserManagerHolder {
        private static final OfflineRoomUserManager INSTANCE =
                new OfflineRoomUserManager();
    }

    /**
     * 根据用户信息字典创建或更新房间用户，出错时返回null
     */
    public RoomUser getRoomUser(HashMap info) {
        RoomUser roomUser = null;
        // Returns null when the info is empty or has no peerId entry.
        if (StringUtils2.isEmpty(info) || info.get("peerId") == null) return roomUser;
        try {
            String peerId = (String) info.get("peerId");
            // A known user is updated in place, so the registered entry sees the changes.
            if (containsRoomUser(peerId)) {
                roomUser = getRoomUser(peerId);
            } else {
                // If peerId is an empty string, addRoomUser skips it, so the user is returned but
                // not registered.
                roomUser = newEmptyUser();
                roomUser.peerId = peerId;
                addRoomUser(roomUser);
            }
            // For the session's own id, the nickname comes from UserSession and any nickname in
            // the info is ignored.
            if (peerId.equals(UserSession.getSid())) {
                roomUser.nickName = UserSession.getDisplayName();
            } else {
                if (info.containsKey("nickname")) {
                    roomUser.nickName = (String) info.get("nickname");
                }
            }
            if (info.containsKey("role")) {
                roomUser.role = (Integer) info.get("role");
            }
            if (info.containsKey("publishstate")) {
                roomUser.publishState = (Integer) info.get("publishstate");
            }
            if (info.containsKey("hasaudio")) {
                roomUser.hasAudio = (Boolean) info.get("hasaudio");
            }
            if (info.containsKey("hasvideo")) {
                roomUser.hasVideo = (Boolean) info.get("hasvideo");
            }
            if (info.containsKey("disableaudio")) {
                roomUser.disableaudio = (Boolean) info.get("disableaudio");
            }
            if (info.containsKey("disablevideo")) {
                roomUser.disablevideo = (Boolean) info.get("disablevideo");
            }
            if (info.containsKey("candraw")) {
                roomUser.canDraw = (Boolean) info.get("candraw");
            }
            // An absent or empty nested map replaces the user's properties with a fresh map,
            // discarding earlier entries; otherwise its entries are merged in.
            HashMap properties = (HashMap) info.get("properties");
            if (StringUtils2.isEmpty(properties)) {
                roomUser.properties = new ConcurrentHashMap<>();
            } else {
                for (String key : (Set<String>) properties.keySet()) {
                    roomUser.properties.put(key, properties.get(key));
                }
            }

            // These copies run after the merge, so top-level values win:
            // {"publishstate":3,"properties":{"publishstate":1}} leaves publishstate 3 in
            // properties.
            if (info.containsKey("candraw")) {
                roomUser.properties.put("candraw", info.get("candraw"));
            }
            if (info.containsKey("primaryColor")) {
                roomUser.properties.put("primaryColor", info.get("primaryColor"));
            }
            if (info.containsKey("publishstate")) {
                roomUser.properties.put("publishstate", info.get("publishstate"));
            }


        } catch (Exception e) {
            // A failure returns null, though a new user may already be registered and partly
            // filled.
            e.printStackTrace();
            roomUser = null;
        }
        return roomUser;
    }
}
