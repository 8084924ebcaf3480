/*
 * Stand-in for one of the monitoring agent's upload exceptions, which no registry serves: the crash-report server refused the report (4xx).
 */
package com.networkbench.agent.impl.b;

public class o extends Exception {
    public o(String message) {
        super(message);
    }
}
