/*
 * Holds one action for a message: a type string and a payload of any type, set and read through
 * plain accessors; both start null.
 */
package com.zalnotra.model;

import java.io.Serializable;

public class ActionData implements Serializable {
    private String actType;
    private Object data;

    public ActionData() {
    }

    public String getActType() {
        return this.actType;
    }

    public Object getData() {
        return this.data;
    }

    public void setActType(String actType) {
        this.actType = actType;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
