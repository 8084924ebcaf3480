/*
 * Stand-in for the monitoring agent's settings, which no registry serves: the application context
 * that GameApp hands it, the crash-report address from the system property nbs.crash.url (none
 * set: nothing is uploaded) and when the agent was started.
 */
package com.networkbench.agent.impl;

import android.content.Context;

public class d_2 {
    private static final d_2 instance = new d_2();
    private Context context;
    private long startTime;

    public static d_2 c() {
        return instance;
    }

    public void a(Context context) {
        this.context = context;
        startTime = System.currentTimeMillis();
    }

    public Context p() {
        return context;
    }

    public String q() {
        return System.getProperty("nbs.crash.url");
    }

    public long x() {
        return startTime;
    }
}
