/*
 * Holds the answer message that AnswerPopup.publishAnswer serializes with fastjson and sends to
 * the room. The main constructor fills in the quiz id, the sender's id and name from UserSession,
 * the result and the picks, and turns the use time in seconds into mm:ss text. fastjson reads the
 * getters for the JSON fields, including the nested StudentAnswer.
 */
package com.zalnotra.ui.answerpopup;

import com.zenvomex.corelib.util.StringUtils2;
import com.zenvomex.rcmpt.base.UserSession;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class AnswerSubmission implements Serializable {

    /**
     * Defaults to the "commit" action and role 2, which the full constructor sets again.
     */
    private String action = "commit";
    private String quesID;
    private String fromId;
    private int role = 2;
    private StudentAnswer stuAnswerInfo;

    public AnswerSubmission() {}

    public String getAction() {
        return action;
    }

    public String getFromId() {
        return fromId;
    }

    public String getQuesID() {
        return quesID;
    }

    public int getRole() {
        return role;
    }

    public StudentAnswer getStuAnswerInfo() {
        return stuAnswerInfo;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setFromId(String fromId) {
        this.fromId = fromId;
    }

    public void setQuesID(String quesID) {
        this.quesID = quesID;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public void setStuAnswerInfo(StudentAnswer stuAnswerInfo) {
        this.stuAnswerInfo = stuAnswerInfo;
    }

    /**
     * quiz becomes quesID, and fromId and stuId both come from UserSession.getSid(). useTime must
     * be whole seconds as text; empty or non-numeric text gives "00:00".
     */
    public AnswerSubmission(String quiz, boolean isRight, String useTime, List<String> choose) {
        this.action = "commit";
        this.quesID = quiz;
        this.fromId = UserSession.getSid();
        this.role = 2;
        StudentAnswer answer = new StudentAnswer();
        answer.setStuName(UserSession.getDisplayName());
        answer.setStuId(UserSession.getSid());
        answer.setIsRight(isRight);
        answer.setChoose(choose);
        try {
            // The UTC zone makes the offset Date format as elapsed time, not local clock time. For
            // example, 75 seconds gives "01:15". Hours are not in the pattern, so 3725 seconds
            // gives "02:05".
            SimpleDateFormat formatter = new SimpleDateFormat("mm:ss");
            formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
            String formatTime;
            if (StringUtils2.isEmpty(useTime)) {
                formatTime = "00:00";
            } else {
                int seconds = Integer.parseInt(useTime);
                formatTime = formatter.format(new Date(seconds * 1000));
            }
            answer.setUseTime(formatTime);
        } catch (NumberFormatException e) {
            answer.setUseTime("00:00");
        }
        this.stuAnswerInfo = answer;
    }

    /**
     * Holds the per-student part of the message: who answered, whether it was right, how long it
     * took and which options were picked.
     */
    public static class StudentAnswer implements Serializable {
        private String stuName;
        private String stuId;
        private boolean isRight;
        private String useTime;
        private List<String> choose;

        public List<String> getChoose() {
            return choose;
        }

        /**
         * fastjson derives the isRight property from this getIsRight name.
         */
        public boolean getIsRight() {
            return isRight;
        }

        public String getStuId() {
            return stuId;
        }

        public String getStuName() {
            return stuName;
        }

        public String getUseTime() {
            return useTime;
        }

        public void setChoose(List<String> choose) {
            this.choose = choose;
        }

        public void setIsRight(boolean isRight) {
            this.isRight = isRight;
        }

        public void setStuId(String stuId) {
            this.stuId = stuId;
        }

        public void setStuName(String stuName) {
            this.stuName = stuName;
        }

        public void setUseTime(String useTime) {
            this.useTime = useTime;
        }
    }
}
