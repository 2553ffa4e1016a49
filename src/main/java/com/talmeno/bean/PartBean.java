/*
 * Describes a part as start and end positions, an integer type and an offset, stored as plain
 * serializable fields. StepInBean holds one of these as its stepIn value.
 */
package com.talmeno.bean;

import java.io.Serializable;

public class PartBean implements Serializable {
    /**
     * start           起始位置
     * end             结束位置
     * type            Part类型
     */
    private long start;
    private long end;
    private int type;
    /**
     * Like the other fields, this defaults to 0, and nothing ties it to start or end.
     */
    private long offset;

    public long getEnd() {
        return end;
    }

    public long getOffset() {
        return offset;
    }

    public long getStart() {
        return start;
    }

    public int getType() {
        return type;
    }

    public void setEnd(long end) {
        this.end = end;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }

    public void setStart(long start) {
        this.start = start;
    }

    public void setType(int type) {
        this.type = type;
    }
}
