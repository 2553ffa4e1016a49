/*
 * Passed as Message.obj from FileUploader to LogManager's handler, pairing an outcome with the
 * callback that should hear it. Result codes set in the shown code: 0 when a request completes, 2
 * for missing input and 3 when uploads stay busy.
 */
package app.logupload;

public class UploadResult {
    private String key;
    private int code;
    private String message;
    private LogManager.UploadCallback callback;

    public UploadResult() {
    }

    public UploadResult(String key, int code, String message, LogManager.UploadCallback callback) {
        this.key = key;
        this.code = code;
        this.message = message;
        this.callback = callback;
    }

    public String getKey() {
        return key;
    }

    public String getMessage() {
        return message;
    }

    public int getCode() {
        return code;
    }

    public LogManager.UploadCallback getCallback() {
        return callback;
    }
}
