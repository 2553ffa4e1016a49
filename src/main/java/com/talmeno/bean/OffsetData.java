package com.talmeno.bean;

/**
 * How this device's board is laid out against the courseware: the direction of the correction,
 * the offset (fractions of the canvas), the vertical scale and the courseware's width/height ratio.
 */
public class OffsetData {
    private int offsetDirectionX;
    private int offsetDirectionY;
    private double offsetX;
    private double offsetY;
    private double scaleY = 1;
    private double coursewareRatio = 16.0 / 9;

    public int getOffsetDirectionX() {
        return offsetDirectionX;
    }

    public void setOffsetDirectionX(int offsetDirectionX) {
        this.offsetDirectionX = offsetDirectionX;
    }

    public int getOffsetDirectionY() {
        return offsetDirectionY;
    }

    public void setOffsetDirectionY(int offsetDirectionY) {
        this.offsetDirectionY = offsetDirectionY;
    }

    public double getOffsetX() {
        return offsetX;
    }

    public void setOffsetX(double offsetX) {
        this.offsetX = offsetX;
    }

    public double getOffsetY() {
        return offsetY;
    }

    public void setOffsetY(double offsetY) {
        this.offsetY = offsetY;
    }

    public double getScaleY() {
        return scaleY;
    }

    public void setScaleY(double scaleY) {
        this.scaleY = scaleY;
    }

    public double getCoursewareRatio() {
        return coursewareRatio;
    }

    public void setCoursewareRatio(double coursewareRatio) {
        this.coursewareRatio = coursewareRatio;
    }
}
