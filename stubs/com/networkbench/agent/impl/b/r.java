/*
 * Stand-in for one of the monitoring agent's upload exceptions, which no registry serves: the crash-report server failed (5xx).
 */
package com.networkbench.agent.impl.b;

public class r extends Exception {
    public r(String message) {
        super(message);
    }
}
