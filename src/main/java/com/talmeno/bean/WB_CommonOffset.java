/*
 * Holds whiteboard offset data as two integer direction codes and two double canvas sizes, and
 * renders them as JSON-style text in toString.
 */
package com.talmeno.bean;

import java.io.Serializable;

/**
 * 白板画布偏移数据
 */

public class WB_CommonOffset implements Serializable {
    /**
     * offsetDirectionX : 1           矫正方向；X方向，1:向左偏移，2:向右偏移
     * offsetDirectionY : 2           矫正方向；Y方向，1:向上偏移，2:向下偏移
     * canvasWidth : 0.950625         客户端白板画布可以显示区域宽度，为了对齐此处单位为：暂定画布宽度的0.1mm
     * canvasHeight : 0.53559375      客户端白板画布可以显示区域高度，为了对齐此处单位为：暂定画布宽度的0.1mm
     */

    private int offsetDirectionX;
    /**
     * The setters accept any int, so codes other than 1 and 2 are stored as given.
     */
    private int offsetDirectionY;
    private double canvasWidth;
    private double canvasHeight;

    public double getCanvasHeight() {
        return canvasHeight;
    }

    public double getCanvasWidth() {
        return canvasWidth;
    }

    public int getOffsetDirectionX() {
        return offsetDirectionX;
    }

    public int getOffsetDirectionY() {
        return offsetDirectionY;
    }

    public void setCanvasHeight(double canvasHeight) {
        this.canvasHeight = canvasHeight;
    }

    public void setCanvasWidth(double canvasWidth) {
        this.canvasWidth = canvasWidth;
    }

    public void setOffsetDirectionX(int offsetDirectionX) {
        this.offsetDirectionX = offsetDirectionX;
    }

    public void setOffsetDirectionY(int offsetDirectionY) {
        this.offsetDirectionY = offsetDirectionY;
    }

    /**
     * Builds the text by concatenation, with quoted keys and numbers in Java's default formatting.
     * For example, X 1, Y 2, width 0.950625 and height 0.53559375 give {"offsetDirectionX":1,
     * "offsetDirectionY":2, "canvasWidth":0.950625, "canvasHeight":0.53559375}. A width of 0.0001
     * would appear as 1.0E-4.
     */
    @Override
    public String toString() {
        return "{" +
                "\"offsetDirectionX\":" + offsetDirectionX +
                ", \"offsetDirectionY\":" + offsetDirectionY +
                ", \"canvasWidth\":" + canvasWidth +
                ", \"canvasHeight\":" + canvasHeight +
                '}';
    }
}
