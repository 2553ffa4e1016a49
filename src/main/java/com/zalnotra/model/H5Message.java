/*
 * Wraps an action type and a data map into a message whose method name is fixed to "h5Message" by
 * the constructor and whose action sits in a new ActionData.
 */
package com.zalnotra.model;

import java.io.Serializable;
import java.util.Map;

/**
 * h5 消息
 */
public class H5Message implements Serializable {
    private ActionData handleData;
    private String method;

    public H5Message(String actType, Map<String, Object> data) {
        this.method = "h5Message";
        this.handleData = new ActionData();
        this.handleData.setActType(actType);
        // The map goes in as a plain Object payload, so code reading getData must cast it back to
        // a map.
        this.handleData.setData(data);
    }

    public ActionData getHandleData() {
        return this.handleData;
    }

    public String getMethod() {
        return this.method;
    }

    public void setHandleData(ActionData actionData) {
        this.handleData = actionData;
    }

    public void setMethod(String method) {
        this.method = method;
    }
}
