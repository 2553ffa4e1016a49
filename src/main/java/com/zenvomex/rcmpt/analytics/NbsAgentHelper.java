package com.zenvomex.rcmpt.analytics;

/**
 * Description: 听云 NBS APM agent. The agent is not on the class path (only its instrumentation
 * stand-ins are), so there is nothing to start and no user to report.
 */
public class NbsAgentHelper {

    public static void start() {
    }

    public static void setUserId(String userId) {
    }
}
