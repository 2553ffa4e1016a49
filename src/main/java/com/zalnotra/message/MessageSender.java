package com.zalnotra.message;

import com.talmeno.utils.TKRoomUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Publishes the classroom's own signals through TKRoomUtil: the H5 courseware's messages to their
 * targets, and the start of a classroom tool (answer card, timer, grab, mini blackboard) to all.
 */
public class MessageSender {

    /** The H5 courseware's message relayed to other users. */
    public static final String MSG_H5_DOC = "H5DocMessage";
    public static final String MSG_ANSWER_TOOL = "AnswerTool";
    public static final String MSG_TIMER_TOOL = "timer";
    public static final String MSG_GRAB_TOOL = "GrabTool";
    public static final String MSG_BLACKBOARD_TOOL = "Blackboard";

    private static MessageSender instance;

    public static synchronized MessageSender getInstance() {
        if (instance == null) {
            instance = new MessageSender();
        }
        return instance;
    }

    /** Relays an H5 message to target; isDel takes the saved message away instead. */
    public void send(String id, boolean isDel, Map<String, Object> data, String target, boolean save, String bindMsgId) {
        if (isDel) {
            TKRoomUtil.getInstance().delMsg(MSG_H5_DOC, id, target, data);
        } else {
            TKRoomUtil.getInstance().pubMsg(MSG_H5_DOC, id, target, data, save, bindMsgId, null);
        }
    }

    public void sendAnswerTool() {
        sendTool(MSG_ANSWER_TOOL, new HashMap<>());
    }

    /** The timer starts at 5:00, counting down. */
    public void sendTimerTool() {
        Map<String, Object> data = new HashMap<>();
        data.put("sutdentTimerArry", new int[]{0, 5, 0, 0});
        data.put("isStatus", false);
        data.put("isRestart", true);
        data.put("isShow", true);
        sendTool(MSG_TIMER_TOOL, data);
    }

    public void sendGrabTool() {
        sendTool(MSG_GRAB_TOOL, new HashMap<>());
    }

    public void sendBlackboardTool() {
        sendTool(MSG_BLACKBOARD_TOOL, new HashMap<>());
    }

    private void sendTool(String name, Map<String, Object> data) {
        TKRoomUtil.getInstance().pubMsg(name, name, "__all", data, true, null, null);
    }
}
