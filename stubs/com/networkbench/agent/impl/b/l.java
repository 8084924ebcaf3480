/*
 * Stand-in for one of the monitoring agent's upload exceptions, which no registry serves: the crash-report address is not a valid URL.
 */
package com.networkbench.agent.impl.b;

public class l extends Exception {
    public l(String message) {
        super(message);
    }
}
