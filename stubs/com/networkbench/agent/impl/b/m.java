/*
 * Stand-in for one of the monitoring agent's upload exceptions, which no registry serves: the connection to the crash-report address failed.
 */
package com.networkbench.agent.impl.b;

public class m extends Exception {
    public m(String message) {
        super(message);
    }
}
