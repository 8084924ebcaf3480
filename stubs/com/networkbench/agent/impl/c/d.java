/*
 * Stand-in for the monitoring agent's log factory, which no registry serves: one log for all.
 */
package com.networkbench.agent.impl.c;

public class d implements c {
    private static final d log = new d();

    public static c a() {
        return log;
    }
}
