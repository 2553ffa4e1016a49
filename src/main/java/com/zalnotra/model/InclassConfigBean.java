/*
 * Holds in-class settings: a show value, a phone string, the answer countdown time, an ordered map
 * of question types and a map named operate. It only stores what it is given and reads nothing
 * from the maps itself.
 */
package com.zalnotra.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class InclassConfigBean implements Serializable {
    private String inclassShow;
    private String phone;
    //做题的倒计时时间
    private int inclassQuestionTime;

    /**
     * A LinkedHashMap keeps its entries in insertion order, so iterating it yields the question
     * types in the order they were put in.
     */
    private LinkedHashMap<String, String> inclassQuestionTypeMap;

    /**
     * A plain HashMap, so the iteration order of these entries is not defined.
     */
    private HashMap<String, String> operate;


    public int getInclassQuestionTime() {
        return inclassQuestionTime;
    }

    public LinkedHashMap<String, String> getInclassQuestionTypeMap() {
        return inclassQuestionTypeMap;
    }

    public String getInclassShow() {
        return inclassShow;
    }

    public HashMap<String, String> getOperate() {
        return operate;
    }

    public String getPhone() {
        return phone;
    }

    public void setInclassQuestionTime(int inclassQuestionTime) {
        this.inclassQuestionTime = inclassQuestionTime;
    }

    public void setInclassQuestionTypeMap(LinkedHashMap<String, String> inclassQuestionTypeMap) {
        this.inclassQuestionTypeMap = inclassQuestionTypeMap;
    }

    public void setInclassShow(String inclassShow) {
        this.inclassShow = inclassShow;
    }

    public void setOperate(HashMap<String, String> operate) {
        this.operate = operate;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
