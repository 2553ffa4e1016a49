/*
 * Stores one detection result: its time, its result code and the face boxes found.
 */
package com.talmeno.face.base;

import java.util.List;

public class FaceTempBean {
    long realTime;//识别结果的时间
    int res;//识别结果
    List<BoxBean> boxBeans;//人脸位置的集合

    public FaceTempBean(long realTime, int res, List<BoxBean> boxBeans) {
        this.realTime = realTime;
        this.res = res;
        this.boxBeans = boxBeans;
    }
}
