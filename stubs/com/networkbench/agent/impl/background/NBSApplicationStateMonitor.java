/*
 * Stand-in for the monitoring agent's application state monitor, which no registry serves: it
 * counts the started activities.
 */
package com.networkbench.agent.impl.background;

public class NBSApplicationStateMonitor {
    private static final NBSApplicationStateMonitor instance = new NBSApplicationStateMonitor();
    private int startedActivities = 0;

    public static NBSApplicationStateMonitor getInstance() {
        return instance;
    }

    public synchronized void activityStarted() {
        startedActivities++;
    }

    public synchronized void activityStopped() {
        startedActivities--;
    }
}
