/*
 * Stand-in for the monitoring agent's mark on the classes it instruments; no registry serves it.
 */
package com.networkbench.agent.impl.instrumentation;

public @interface NBSInstrumented {
}
