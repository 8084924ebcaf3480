/*
 * Turns a crash into at most one diagnostics report. It builds a crash record from the throwable's
 * message and site, compares it with records saved as files in the app cache dir, and returns
 * early when a recent match is found. Otherwise the record is saved and a one-element JSON array
 * is built from the crash details. That array is sent on a new thread through j to the endpoint
 * from d_2.c().q(), only when o.o of that endpoint is false. The inner Properties class a holds
 * the record fields and does the file reading, matching, ageing and saving.
 */
package com.networkbench.agent.impl.a;

import android.content.Context;
import android.util.Log;

import com.networkbench.agent.impl.b.l;
import com.networkbench.agent.impl.b.m;
import com.networkbench.agent.impl.b.r;
import com.networkbench.agent.impl.d_2;
import com.networkbench.agent.impl.e.j;
import com.networkbench.agent.impl.e.o;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InterruptedIOException;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class d implements b {
    private static final String a = "Gm" + d.class.getSimpleName();
    private static final com.networkbench.agent.impl.c.c c = com.networkbench.agent.impl.c.d.a();
    private String b;

    class a extends Properties {
        private static final long b = 1L;
        private static final String c = "crashInstance.";
        private static final String d_3 = "reason";
        private static final String e = "sourceLine";
        private static final String f = "eventTime";
        private static final String g = "timestamp";

        private static final String h = "sessionID";

        /**
         * Missing or non-numeric values read as 0.
         */
        private long a(String key) {
            long v = 0;
            try {
                v = Long.parseLong(getProperty(key));
            } catch (Exception e) {
                v = 0;
            }

            return v;
        }

        /**
         * Any load failure yields null, and a() then skips that file.
         */
        private a a(File file) {
            a r = null;
            try {
                r = new a();
                FileInputStream in = new FileInputStream(file);
                r.load(in);
                in.close();
            } catch (Exception e) {
                r = null;
            }

            return r;
        }

        /**
         * True when the two millisecond times are 604800000 ms (7 days) or more apart, in either
         * order.
         */
        private boolean a(long l, long l2) {
            l = l - l2;
            if (l < 0)
                l = l * -1;

            if (l >= 7 * 24 * 60 * 60 * 1000)
                return true;

            return false;
        }

        private a() {
        }

        a(String reason, String sourceLine, long timestamp) {
            setProperty(d_3, reason);
            setProperty(e, sourceLine);
            setProperty(g, String.valueOf(timestamp));
        }

        private File b() {
            Context ctx = d_2.c().p();
            return ctx != null ? ctx.getCacheDir() : null;
        }

        private long c() {
            return a(g);
        }

        /**
         * The file name comes from timestamp, which b() sets to seconds times 1000, so two crashes
         * in the same second share one file; a null cache dir makes this fail and return false.
         */
        private boolean d() {
            boolean saved = false;
            File cacheDir = b();
            try {
                FileOutputStream out = new FileOutputStream(cacheDir.getAbsolutePath() + File.separator + c + getProperty(g));
                store(out, null);
                out.close();
                saved = true;
            } catch (Exception e) {
                Log.d(d.a, "Failed to save crash file", e);
                saved = false;
            }

            return saved;
        }

        /**
         * Only the first stored record that matches is examined. Within 7 days, its timestamp,
         * sessionID and eventTime are copied here and the result is false. Older, its file is
         * deleted and the result is true. No cache dir or no files also gives true.
         */
        boolean a() {
            File cacheDir = b();
            if (cacheDir == null)
                return true;
            File[] files = cacheDir.listFiles(new FileFilter() {
                @Override
                public boolean accept(File file) {
                    return file.getName().startsWith(c);
                }
            });

            if (files == null || files.length < 1)
                return true;

            for (File file : files) {
            	Log.d(d.a, "checking " + file.getAbsolutePath());
                a r = a(file);
                // listFiles returns files in no set order, so which matching file is met first is
                // not fixed.
                if (r != null && b(r)) {
                    if (!a(c(), r.c())) {
                        setProperty(g, r.getProperty(g));
                        setProperty(h, r.getProperty(h, ""));
                        setProperty(f, r.getProperty(f, ""));
                        return false;
                    }

                    if (!file.delete()) //delete stale files
                        Log.d(d.a, "Failed to delete " + file.getAbsolutePath());

                    break;
                }
            }

            return true;
        }

        /**
         * True only for a matching record less than 7 days from this one.
         */
        boolean a(a record) {
            if (!b(record))
                return false;

            if (!a(c(), record.c()))
                return true;

            return false;
        }

        /**
         * A null reason here matches any reason and a null sourceLine matches any site, while set
         * values must be equal. Example: reason X at site S matches a stored X/S record but not
         * X/T.
         */
        boolean b(a record) {
            if (record == null)
                return false;

            String reason = getProperty(d_3);
            if (reason != null && !reason.equals(record.getProperty(d_3)))
                return false;

            String site = getProperty(e);
            if (site == null || site.equals(record.getProperty(e)))
                return true;

            return false;
        }
    }

    /**
     * synchronized, so crashes on two threads do not check and write the cache files at the same
     * time.
     */
    private synchronized void b(Thread t, Throwable throwable, long crashTime) throws JSONException {
        c info = new c(t, throwable);
        // The same crash is reported once in 7 days: its record is kept in the cache dir.
        a record = new a(info.a(), info.b(), crashTime * 1000);
        if (!record.a())
            return;
        // The boolean from d() is ignored, so a failed save still lets the report go out.
        record.d();

        final Context ctx = d_2.c().p();

        final JSONArray report = new JSONArray();
        JSONObject event = new JSONObject();

        // The event timestamp stays in seconds, while the record keeps milliseconds.
        event.put("timestamp", crashTime);
        event.put("message", info.a());
        // a(0) gives the full cause chain rather than a fixed number of frames.
        event.put("log", info.a(0).toString());
        event.put("level", 3);
        event.put("appstart", d_2.c().x());

        report.put(event);
        final String reportEndpoint = d_2.c().q();
        if (!o.o(reportEndpoint)) {
            (new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        j.a(ctx).a(ctx, j.b.mobileDiagnosticsData, reportEndpoint, report.toString());
                    } catch (InterruptedIOException ie) {
                        ie.printStackTrace();
                    } catch (r e) {
                        e.printStackTrace();
                    } catch (m e) {
                        e.printStackTrace();
                    } catch (com.networkbench.agent.impl.b.o e) {
                        e.printStackTrace();
                    } catch (l e) {
                        e.printStackTrace();
                    }
                }
            }))
                    .start();
        }

    }

    public void a(String url) {
        b = url;
    }

    @Override
    public void a(Thread t, Throwable throwable, long crashTime) {
        try {
            b(t, throwable, crashTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
