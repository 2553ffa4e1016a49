/*
 * Holds one buffered log line: the time in milliseconds, a tag, the text and an optional code.
 * LogManager fills it in and buildPendingContent turns it into one line of the daily file. A code
 * of 0 means no code.
 */
package app.logupload;

public class LogEntry {
    // 日志发生的时间
    private long time;
    // 日志标记
    private String tag;
    // 日志内容
    private String message;
    // 日志code
    private long code;

    public void setTime(long time) {
        this.time = time;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public long getCode() {
        return code;
    }

    public void setCode(long code) {
        this.code = code;
    }

    public long getTime() {
        return time;
    }

    public String getTag() {
        return tag;
    }

    public String getMessage() {
        return message;
    }
}
