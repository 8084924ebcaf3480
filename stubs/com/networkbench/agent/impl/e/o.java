/*
 * Stand-in for the monitoring agent's string helper, which no registry serves.
 */
package com.networkbench.agent.impl.e;

public class o {
    public static boolean o(String s) {
        return s == null || s.length() == 0;
    }
}
