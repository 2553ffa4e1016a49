package com.talmeno.utils;

import com.talmeno.bean.AIInfoBean;
import com.talmeno.bean.StuGiftBean;
import com.talmeno.bean.TailorBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Gift counts of the AI class. In the AI class the student takes the recorded AI student's place:
 * the recorded counts come in cumulative, and the tailored parts of the recording carry the counts
 * the students had reached there (ClassTime2Util.tailorList). The fields are plain and
 * unsynchronized, like TKRoomUtil's.
 */
public class GiftUtil {

    /** The student's own count for the lesson, as the server has it. */
    public long uploadGiftCount;
    /** The AI student's count for the lesson, as the server has it. */
    public long aiGiftCount;

    /** The AI student's recorded count where the student came in. */
    private long tailorStartGiftCount;
    /** Count shown for each peer id. */
    private final Map<String, Long> giftNums = new HashMap<>();

    private static class GiftUtilHolder {
        private static final GiftUtil INSTANCE = new GiftUtil();
    }

    public static final GiftUtil getInstance() {
        return GiftUtilHolder.INSTANCE;
    }

    public long getGiftNum(String userId) {
        Long num = giftNums.get(userId);
        return num == null ? 0 : num;
    }

    public void putGiftNum(String userId, long num) {
        giftNums.put(userId, num);
    }

    /**
     * True when the count shown for userId is num; a peer with no count yet is never equal.
     */
    public boolean isEqual(String userId, long num) {
        Long shown = giftNums.get(userId);
        return shown != null && shown == num;
    }

    /**
     * The student's own count from the AI student's recorded count num: what the student already
     * had, plus what the recording has given since the student came in.
     */
    public long countMyGiftNum(long num) {
        return uploadGiftCount + Math.max(0, num - tailorStartGiftCount);
    }

    /**
     * Count of userId in the last tailored part at or before the current lesson time, which the
     * recorded count of that peer includes but the lesson does not show.
     */
    public long getCurrentTimeAgoLastTailorGiftNum(String userId) {
        ClassTime2Util time = ClassTime2Util.getInstance();
        return lastTailorGiftNum(userId, time.seekTimeToData + time.getSeekTimeAI());
    }

    /**
     * Sets and returns the AI student's recorded count at lesson time seekTime, where the student
     * comes in.
     */
    public long getTailorStartGiftCount(long seekTime) {
        AIInfoBean aiInfo = TKRoomUtil.getInstance().getAiInfo();
        tailorStartGiftCount = aiInfo == null ? 0 : lastTailorGiftNum(aiInfo.getStuId(), seekTime);
        return tailorStartGiftCount;
    }

    public void clear() {
        giftNums.clear();
        uploadGiftCount = 0;
        aiGiftCount = 0;
        tailorStartGiftCount = 0;
    }

    private long lastTailorGiftNum(String userId, long lessonTime) {
        List<TailorBean> tailors = ClassTime2Util.getInstance().tailorList;
        if (tailors == null || userId == null) {
            return 0;
        }
        TailorBean last = null;
        for (TailorBean tailor : tailors) {
            if (tailor.getOffset() <= lessonTime && (last == null || tailor.getOffset() >= last.getOffset())) {
                last = tailor;
            }
        }
        if (last == null || last.getGiftInfo() == null) {
            return 0;
        }
        for (StuGiftBean gift : last.getGiftInfo()) {
            if (userId.equals(gift.getStuId())) {
                return gift.getGiftNumber();
            }
        }
        return 0;
    }
}
