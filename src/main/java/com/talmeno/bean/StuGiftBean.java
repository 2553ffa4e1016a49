/*
 * Links a student id string to an integer gift count. TailorBean holds a list of these, and the
 * count reads 0 until set.
 */
package com.talmeno.bean;

import java.io.Serializable;

public class StuGiftBean implements Serializable {
    private String stuId;
    private int giftNumber;

    public int getGiftNumber() {
        return giftNumber;
    }

    public String getStuId() {
        return stuId;
    }

    public void setGiftNumber(int giftNumber) {
        this.giftNumber = giftNumber;
    }

    public void setStuId(String stuId) {
        this.stuId = stuId;
    }
}
