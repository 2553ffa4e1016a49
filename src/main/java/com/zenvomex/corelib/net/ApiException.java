package com.zenvomex.corelib.net;

/**
 * Error answered by the server: the response code other than success, with its message.
 */
public class ApiException extends Throwable {
    private final String code;

    public ApiException(String code, String msg) {
        super(msg);
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
