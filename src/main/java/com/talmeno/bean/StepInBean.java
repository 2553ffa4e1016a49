/*
 * Groups the part a client is in with two long timestamps. Nothing here relates the timestamps to
 * each other or checks their order.
 */
package com.talmeno.bean;

import java.io.Serializable;

public class StepInBean implements Serializable {
    /**
     * stepIn          客户端进入小房间之后所在的Part信息
     * stepInTime      服务器推送客户端进入小房间的强制跳转指令的时间
     * seekTimeAi      第一条seek通信服务器发送的时间
     */
    private PartBean stepIn;
    private long stepInTime;
    private long seekTimeAi;

    public long getSeekTimeAi() {
        return seekTimeAi;
    }

    public PartBean getStepIn() {
        return stepIn;
    }

    public long getStepInTime() {
        return stepInTime;
    }

    public void setSeekTimeAi(long seekTimeAi) {
        this.seekTimeAi = seekTimeAi;
    }

    public void setStepIn(PartBean stepIn) {
        this.stepIn = stepIn;
    }

    public void setStepInTime(long stepInTime) {
        this.stepInTime = stepInTime;
    }
}
