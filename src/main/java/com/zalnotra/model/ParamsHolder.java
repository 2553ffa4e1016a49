/*
 * Plain, non-serializable holder of an int code and an argument array; the fields are
 * package-private, so code in this package can read them directly.
 */
package com.zalnotra.model;

public class ParamsHolder {
    int code;
    Object[] args;

    public int getCode() {
        return code;
    }

    public Object[] getArgs() {
        return args;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setArgs(Object[] args) {
        this.args = args;
    }
}
