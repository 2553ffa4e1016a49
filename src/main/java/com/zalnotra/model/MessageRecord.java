/*
 * Describes one stored message: its own id, a bound message id, a string-keyed data map, a target
 * of any type, a time stamp, a type number, and flags for deletion and saving. The method name
 * starts as "h5Message", the same value H5Message sets, and setMethod can replace it.
 */
package com.zalnotra.model;

import java.io.Serializable;
import java.util.Map;

public class MessageRecord implements Serializable {
    private String bindMsgId;
    private Map<String, Object> handleData;
    private String id;
    /**
     * The field is isDel but its accessors are isDel() and setDel(), so bean-style tools that take
     * property names from accessors see a property named del.
     */
    private boolean isDel;
    private String method = "h5Message";
    private boolean save;
    private Object target;
    private long ts;
    private int type;

    public MessageRecord() {
    }

    public String getBindMsgId() {
        return this.bindMsgId;
    }

    public Map<String, Object> getHandleData() {
        return this.handleData;
    }

    public String getId() {
        return this.id;
    }

    public String getMethod() {
        return this.method;
    }

    public Object getTarget() {
        return this.target;
    }

    public long getTs() {
        return this.ts;
    }

    public int getType() {
        return this.type;
    }

    public boolean isDel() {
        return this.isDel;
    }

    public boolean isSave() {
        return this.save;
    }

    public void setBindMsgId(String bindMsgId) {
        this.bindMsgId = bindMsgId;
    }

    public void setDel(boolean isDel) {
        this.isDel = isDel;
    }

    public void setHandleData(Map<String, Object> handleData) {
        this.handleData = handleData;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setSave(boolean save) {
        this.save = save;
    }

    public void setTarget(Object target) {
        this.target = target;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }

    public void setType(int type) {
        this.type = type;
    }
}
