/*
 * Keeps one shared store of the current room session's state and wraps ServiceRoom signalling
 * calls. The state covers room and stream ids, class type, refresh settings, and the offline and
 * playback flags. Callers fill aiInfoList from outside, and setMaterialId, getAiInfo and
 * updateNextMaterialId all look the current material id up in that ordered list. setMaterialId
 * also derives the first/last flags and passes a numeric id on to FaceDetectorStatus. Every
 * pubMsg, delMsg and sendMessage builds a log line through addLog before delegating, and the
 * playback flag decides whether that line reaches LogReporter. No field is synchronized, so
 * concurrent callers share unguarded state.
 */
package com.talmeno.utils;

import com.zenvomex.corelib.util.StringUtils2;
import com.zenvomex.rcmpt.base.LogReporter;
import com.talmeno.bean.AIInfoBean;
import com.talmeno.face.base.FaceDetectorStatus;
import com.talmeno.manage.ServiceRoom;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

@NBSInstrumented
public class TKRoomUtil {

    /**
     * These are the values classType is compared against by the classTypeIs predicates; classType
     * starts at 0, so all three predicates return false until setClassType is called.
     */
    public static final int CLASS_TYPE_TO_CLASS = 1;
    public static final int CLASS_TYPE_TO_PLAYBACK = 2;
    public static final int CLASS_TYPE_TO_AI = 3;

    /**
     * When true, addLog still builds each signalling log line but never reports it.
     */
    private boolean isPlayBack = false;
    private String materialId;
    private boolean isClassReview = false;
    private boolean isOfflineOn = false;
    private int offlinePlayerType = 0;
    private String streamID;
    private long lastRefreshTime;
    private int classType;
    private int classRefreshFrequency;
    private String classRefreshMsg;
    private String roomID;
    private int streamNumber;
    private boolean isPushSwitch;
    private int lessonIdToAIInfo;
    private int lessonIdToAI;

    /**
     * Both flags are recomputed only in setMaterialId, and only when aiInfoList and the new id are
     * both non-empty; otherwise they keep whatever the previous call left.
     */
    public boolean isFirstMaterial = false;
    public boolean isLastMaterial = false;
    public boolean startAiClass;
    public boolean proLoadingDocIng;
    public boolean proLoadingDocIngIsBrokenNet;
    /**
     * Position in this list defines which material is first, last and next, so its order matters
     * to setMaterialId and updateNextMaterialId.
     */
    public List<AIInfoBean> aiInfoList;

    /**
     * The JVM runs this nested class's initializer once, on the first getInstance call, so
     * INSTANCE is created lazily and only once.
     */
    private static class TKRoomUtilHolder {
        private static final TKRoomUtil INSTANCE = new TKRoomUtil();
    }

    public static final TKRoomUtil getInstance() {
        return TKRoomUtilHolder.INSTANCE;
    }

    public void setRoomID(String roomID) {
        this.roomID = roomID;
    }

    public String getRoomID() {
        return roomID;
    }

    public void setPlayBack(boolean playBack) {
        isPlayBack = playBack;
    }

    public boolean classTypeIsAI() {
        return classType == CLASS_TYPE_TO_AI;
    }
    public boolean classTypeIsClass() {
        return classType == CLASS_TYPE_TO_CLASS;
    }
    public boolean classTypeIsPlayback() {
        return classType == CLASS_TYPE_TO_PLAYBACK;
    }

    public int getLessonIdToAIInfo() {
        return lessonIdToAIInfo;
    }

    public void setLessonIdToAIInfo(int lessonIdToAIInfo) {
        this.lessonIdToAIInfo = lessonIdToAIInfo;
    }

    public int getLessonIdToAI() {
        return lessonIdToAI;
    }

    public void setLessonIdToAI(int lessonIdToAI) {
        this.lessonIdToAI = lessonIdToAI;
    }

    public boolean isPushSwitch() {
        return isPushSwitch;
    }

    public void setPushSwitch(boolean pushSwitch) {
        isPushSwitch = pushSwitch;
    }

    public int getStreamNumber() {
        return streamNumber;
    }

    public void setStreamNumber(int streamNumber) {
        this.streamNumber = streamNumber;
    }

    public void setClassType(int classType) {
        this.classType = classType;
    }

    public int getClassType() {
        return classType;
    }

    public void setClassRefreshFrequency(int classRefreshFrequency) {
        this.classRefreshFrequency = classRefreshFrequency;
    }

    public int getClassRefreshFrequency() {
        return classRefreshFrequency;
    }

    public void setClassRefreshMsg(String classRefreshMsg) {
        this.classRefreshMsg = classRefreshMsg;
    }

    public String getClassRefreshMsg() {
        return classRefreshMsg;
    }

    public void setStreamID(String streamID) {
        this.streamID = streamID;
    }

    public String getStreamID() {
        return streamID;
    }

    public void setLastRefreshTime(long lastRefreshTime) {
        this.lastRefreshTime = lastRefreshTime;
    }

    public long getLastRefreshTime() {
        return lastRefreshTime;
    }

    public boolean isOfflineOn() {
        return isOfflineOn;
    }

    public void setOfflineOn(boolean offlineOn) {
        isOfflineOn = offlineOn;
    }

    public boolean isClassReview() {
        return isClassReview;
    }

    public void setClassReview(boolean classReview) {
        isClassReview = classReview;
    }

    public String getMaterialId() {
        return materialId;
    }

    public void setMaterialId(String materialId) {
        this.materialId = materialId;
        // With an empty list or id, only the field changes; the flags and the face detector keep
        // their previous values.
        if(!StringUtils2.isEmpty(aiInfoList) && !StringUtils2.isEmpty(materialId)){
            isFirstMaterial = materialId.equals(aiInfoList.get(0).getMaterialId());
            isLastMaterial = materialId.equals(aiInfoList.get(aiInfoList.size()-1).getMaterialId());
            try {
                // A non-numeric id throws NumberFormatException, which is caught below, so the
                // detector keeps its old id while the string id and both flags are already
                // updated.
                FaceDetectorStatus.getInstance().setMaterialId(Integer.parseInt(TKRoomUtil.getInstance().getMaterialId()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setOfflinePlayerType(int offlinePlayerType) {
        this.offlinePlayerType = offlinePlayerType;
    }

    public int getOfflinePlayerType() {
        // A stored player type only counts while offline mode is on; with it off, callers always
        // get 0, whatever was set.
        return isOfflineOn() ? offlinePlayerType : 0;
    }

    private void addLog(String name) {
        this.addLog(name, null);
    }

    private void addLog(String name, Object data) {
        // When the local user's role is -1, nothing is built or reported for any signalling call.
        if (ServiceRoom.getInstance().getMySelf().role == -1) {
            return;
        }
        StringBuffer sbLog = new StringBuffer();
        sbLog.append("发送信令 name：" + name);
        if (data != null) {
            if (data instanceof String) {
                sbLog.append("  data：");
                sbLog.append((String) data);
            } else if (data instanceof JSONObject) {
                try {
                    JSONObject jso = (JSONObject) data;
                    // The object is turned into text through the NBS JSON helper; if that throws,
                    // the data part is left out but the name line is still reported.
                    String dataStr = !(jso instanceof JSONObject) ? jso.toString() : NBSJSONObjectInstrumentation.toString(jso);
                    sbLog.append("  data：" + dataStr);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Values other than String or JSONObject never add a data part, so those calls log just
        // the name.
        if (!isPlayBack) {
            LogReporter.getInstance().log(sbLog.toString());
        }
    }

    //以下接口在调用ServiceRoom前先记录信令日志
    public int pubMsg(String name, String id, String toID, Object data, boolean save, String associatedMsgID, String associatedUserID) {
        addLog(name, data);
        return ServiceRoom.getInstance().pubMsg(name, id, toID, data, save, associatedMsgID, associatedUserID);
    }

    public int pubMsg(String name, String id, String toID, Object data, boolean save, long expires) {
        addLog(name, data);
        return ServiceRoom.getInstance().pubMsg(name, id, toID, data, save, expires);
    }

    public int pubMsg(String name, String id, String toID, Object data, boolean save, long expires, long lifetime) {
        addLog(name, data);
        return ServiceRoom.getInstance().pubMsg(name, id, toID, data, save, expires, lifetime);
    }

    public int pubMsg(String name, String id, String toID, Object data, boolean save, String associatedMsgID, String associatedUserID, HashMap<String, Object> paramBag) {
        addLog(name, data);
        return ServiceRoom.getInstance().pubMsg(name, id, toID, data, save, associatedMsgID, associatedUserID, paramBag);
    }

    public int delMsg(String name, String id, String toID, Object data) {
        addLog(name, data);
        return ServiceRoom.getInstance().delMsg(name, id, toID, data);
    }

    public int sendMessage(String name, String id, Map<String, Object> message) {
        // Only the signal name is logged; the message map is never written to the log.
        addLog(name);
        return ServiceRoom.getInstance().sendMessage(name, id, message);
    }

    public AIInfoBean getFirstAiInfo() {
        // The head of the list is returned only when a current material id is also set; with no id
        // this returns null even if the list is filled.
        if(!StringUtils2.isEmpty(aiInfoList) && !StringUtils2.isEmpty(materialId)){
            return aiInfoList.get(0);
        }
        return null;
    }

    public AIInfoBean getAiInfo(){
        return getAiInfo(getMaterialId());
    }

    public AIInfoBean getAiInfo(String materialId){
        // A linear scan returns the first bean whose id matches, so with duplicate ids the
        // earliest wins; an empty list, an empty id or no match gives null.
        if(!StringUtils2.isEmpty(aiInfoList) && !StringUtils2.isEmpty(materialId)){
            for(AIInfoBean bean:aiInfoList){
                if(materialId.equals(bean.getMaterialId())){
                    return bean;
                }
            }
        }
        return null;
    }

    public void updateNextMaterialId(){
        if(!StringUtils2.isEmpty(aiInfoList) && !StringUtils2.isEmpty(materialId)){
            // Example with materials a, b, c: current b stops at position 1, which is below 2, so
            // the id becomes c. Current c stops at 2 and stays c. An id not in the list counts to
            // 3 and also stays unchanged.
            int position = 0;
            for(AIInfoBean bean:aiInfoList){
                if(materialId.equals(bean.getMaterialId())){
                    break;
                }
                position++;
            }
            if(position < aiInfoList.size()-1){
                // This assigns the field directly instead of going through setMaterialId. As a
                // result, isFirstMaterial, isLastMaterial and FaceDetectorStatus still describe
                // the previous material until setMaterialId is called.
                materialId = aiInfoList.get(position+1).getMaterialId();
            }
        }
    }

}
