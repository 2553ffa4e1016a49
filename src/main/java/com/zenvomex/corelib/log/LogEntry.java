package com.zenvomex.corelib.log;

/**
 * One message kept by the debug message overlay: its id, when it came and its text.
 */
public class LogEntry {

    private final int id;
    private final long time;
    private final String data;

    public LogEntry(int id, long time, String data) {
        this.id = id;
        this.time = time;
        this.data = data;
    }

    public long getTime() {
        return time;
    }
}
