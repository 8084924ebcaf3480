/*
 * Installs one process-wide uncaught-exception handler that hands each crash to every registered b
 * listener and then to whatever default handler was set before it. a(b) installs the handler
 * before adding the listener. The instanceof a_2 check keeps repeated calls from saving the
 * handler as its own predecessor. A listener that throws is logged and skipped, so the others and
 * the saved handler still run.
 */
package com.networkbench.agent.impl.a;

import android.util.Log;

import java.util.HashSet;
import java.util.concurrent.TimeUnit;

public class a {
    private static final String a_3 = "Gm" + a.class.getSimpleName();
    private static final com.networkbench.agent.impl.c.c d_3 = com.networkbench.agent.impl.c.d.a();

    /**
     * A HashSet, so registering the same listener twice keeps one entry.
     */
    private static HashSet<b> b = new HashSet<b>();
    private static Thread.UncaughtExceptionHandler c = null;

    public static void a(b l) {
        d();
        if (l != null)
            b.add(l);
    }

    private static String b(Thread t) {
        return t.getClass().getName() + "[name=" + t.getName() + ", id=" + t.getId() + ", pid=" + android.os.Process.myPid() + "]";
    }

    private static void d() {
        Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        if (defaultHandler instanceof a_2) {
            Log.d(a_3, "The UEM crash handler is already registered");
            return;
        }

        c = defaultHandler;
        Thread.setDefaultUncaughtExceptionHandler(a_2.a());
        Log.d(a_3, "Registered UEM crash handler");
    }

    private static class a_2 implements Thread.UncaughtExceptionHandler {
        private static a_2 a_3 = new a_2();

        static a_2 a() {
            return a_3;
        }

        @Override
        public void uncaughtException(Thread thread, Throwable throwable) {
            long crashTime = System.currentTimeMillis();
            try {
                String threadDescription = a.b(thread);
                Log.d(a.a_3, "Uncaught exception occurred for " + threadDescription);
                if (!a.b.isEmpty()) {
                    for (b l : a.b) {
                        try {
                            // Crash time goes out in whole seconds: 12345 ms becomes 12.
                            l.a(thread, throwable, TimeUnit.SECONDS.convert(crashTime, TimeUnit.MILLISECONDS));
                        } catch (Throwable t) {
                            Log.e(a.a_3, "Failed to process an uncaught exception by " + l.toString(), t);
                        }
                    }
                }

                // The saved predecessor runs last; with none saved, handling ends after the
                // listeners.
                if (a.c != null)
                    a.c.uncaughtException(thread, throwable);
            } catch (Throwable t) {
                Log.e(a.a_3, "Failed to process a crash.", t);
            }
        }
    }
}
