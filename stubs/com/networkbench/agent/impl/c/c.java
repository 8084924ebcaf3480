/*
 * Stand-in for the monitoring agent's log, which no registry serves; its users only hold it.
 */
package com.networkbench.agent.impl.c;

public interface c {
}
