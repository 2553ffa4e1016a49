/*
 * Checked Throwable that carries any payload object, read back through getData.
 */
package com.zenvomex.corelib.net;

public class DataException extends Throwable {
    public Object getData() {
        return data;
    }

    private Object data;

    public DataException(Object data) {
        this.data = data;
    }
}
