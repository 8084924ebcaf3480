/*
 * Captures a thread and throwable at a crash and derives text from them: the throwable's toString
 * as the message, a class.method:line site, and a stack log. The constructor logs device details
 * and the throwable, stores the message, and takes the site from the first frame of the cause, or
 * of the throwable itself when it has no cause. a(String) can re-pick the site as the first frame
 * whose class name starts with a prefix. a(int) builds either the first N frames or the full cause
 * chain.
 */
package com.networkbench.agent.impl.a;

import android.os.Build;
import android.util.Log;

public class c {
    private static final String a = "Gm" + c.class.getSimpleName();
    private Thread b;
    private Throwable c;
    private String d = null;
    private String e = null;
    /**
     * e stays null and f -1 when no frame was chosen, so a(String) then returns "null:-1".
     */
    private int f = -1;

    public c(Thread thread, Throwable throwable) {
        b = thread;
        c = throwable;
        c();
    }

    private String a(Throwable t) {
        return t != null ? t.toString() : null;
    }

    private void a(StackTraceElement crashInfo) {
        f = crashInfo.getLineNumber();
        e = crashInfo.getClassName() + "." + crashInfo.getMethodName();
    }

    private StringBuilder b(int traceSize) {
        StringBuilder builder = new StringBuilder(a() + "\n");
        Throwable parent = c.getCause();
        if (parent == null)
            parent = c;

        StackTraceElement[] stackInfo = parent.getStackTrace();
        // Capped at the trace length: asking for 10 frames of a 4-frame trace prints 4.
        if (traceSize > stackInfo.length)
            traceSize = stackInfo.length;

        for (int i = 0; i < traceSize; i++)
            builder.append("at " + stackInfo[i] + "\n");

        return builder;
    }

    private void b(String frameName) {
        if (c == null)
            return;

        Throwable parent = c.getCause();
        if (parent == null)
            parent = c;

        StackTraceElement[] stackInfo = parent.getStackTrace();
        if (stackInfo == null || stackInfo.length < 1)
            return;

        try {
            for (int i = 0; i < stackInfo.length; i++) {
                StackTraceElement trace = stackInfo[i];
                if (frameName == null) {
                    a(trace);
                    break;
                }

                if (trace.getClassName().startsWith(frameName)) {
                    a(trace);
                    break;
                }
            }

            // The top frame is a fallback only while f is still -1, so a prefix that matches no
            // frame keeps the site set earlier.
            if (frameName != null && f < 0)
                a(stackInfo[0]);
        } catch (Exception e) {
            Log.w(a, "Failed to determined the crash method ... " + e.toString());
        }
    }

    private static String c(String del) {
        // With ", " it yields "Carrier: <brand>, Model: <model>, Firmware: <release>, ".
        return String.format("Carrier: %sModel: %sFirmware: %s", Build.BRAND + del, Build.MODEL + del, Build.VERSION.RELEASE + del);
    }

    private void c() {
    	Log.d(a, d());
        Log.d(a, b.getClass().getName(), c);
        d = a(c);
        b(null);
    }

    private static String d() {
        return c(", ");
    }

    public String a() {
        return d;
    }

    public String b() {
        return a((String) null);
    }

    public String a(String prefix) {
        if (prefix != null)
            b(prefix);

        return e + ":" + f;
    }

    public StringBuilder a(int topFrames) {
        StringBuilder crashLog;
        if (topFrames > 0) {
            crashLog = b(topFrames);
            return crashLog;
        }

        // topFrames of 0 or less logs the whole chain from the cause down, each level headed by
        // "Caused by:" and followed by its frames.
        crashLog = new StringBuilder(a() + "\n");

        Throwable t = c.getCause();
        if (t == null)
            t = c;

        while (t != null) {
            crashLog.append("Caused by: " + t.toString() + "\n");
            StackTraceElement[] trace = t.getStackTrace();
            for (int i = 0; i < trace.length; i++)
                crashLog.append("  at " + trace[i] + "\n");

            t = t.getCause();
        }

        return crashLog;
    }
}
