package com.networkbench.agent.impl.a;

/**
 * A listener that a.a(b) registers; it is told of each uncaught exception, crashTime in seconds.
 */
public interface b {
    void a(Thread t, Throwable throwable, long crashTime);
}
