/*
 * Carries what is needed to join a classroom: the enter URL, room id, password, server and start
 * times as strings, the exercise list and the joining student. Every field is set and read through
 * plain accessors, and the nested StudentBean holds the student's id and name.
 */
package com.zalnotra.model;

import com.talmeno.bean.ExerciseBean;

import java.io.Serializable;
import java.util.List;

public class ClassRoomBean implements Serializable {
    private String enterUrl;
    private List<ExerciseBean> exerciseData;
    private String password;
    private String roomId;
    /**
     * Both times are plain strings here; nothing in this class parses or compares them.
     */
    private String serverTime;
    private String startTime;
    /**
     * The student who joins the room; its type must itself be Serializable, or serializing a
     * ClassRoomBean with a user set would throw NotSerializableException.
     */
    private StudentBean user;

    public String getEnterUrl() {
        return enterUrl;
    }

    public List<ExerciseBean> getExerciseData() {
        return exerciseData;
    }

    public String getPassword() {
        return password;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getServerTime() {
        return serverTime;
    }

    public String getStartTime() {
        return startTime;
    }

    public StudentBean getUser() {
        return user;
    }

    public void setEnterUrl(String enterUrl) {
        this.enterUrl = enterUrl;
    }

    public void setExerciseData(List<ExerciseBean> exerciseData) {
        this.exerciseData = exerciseData;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setServerTime(String serverTime) {
        this.serverTime = serverTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setUser(StudentBean user) {
        this.user = user;
    }

    /**
     * Static nested, so it holds no reference to an enclosing ClassRoomBean and can be created and
     * serialized on its own.
     */
    public static class StudentBean implements Serializable {

        private String stuId;
        private String stuName;


        public String getStuId() {
            return stuId;
        }

        public String getStuName() {
            return stuName;
        }

        public void setStuId(String stuId) {
            this.stuId = stuId;
        }

        public void setStuName(String stuName) {
            this.stuName = stuName;
        }

    }
}
