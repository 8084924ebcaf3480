/*
 * Stand-in for the monitoring agent's uploader, which no registry serves: it POSTs the data as
 * JSON to the address and throws, for the caller to tell apart, a time-out, a bad address, a failed
 * connection, a refused (4xx) and a failing (5xx) answer.
 */
package com.networkbench.agent.impl.e;

import android.content.Context;

import com.networkbench.agent.impl.b.l;
import com.networkbench.agent.impl.b.m;
import com.networkbench.agent.impl.b.o;
import com.networkbench.agent.impl.b.r;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class j {
    public enum b {
        mobileDiagnosticsData
    }

    private static final j uploader = new j();

    public static j a(Context context) {
        return uploader;
    }

    public void a(Context context, b type, String url, String data) throws InterruptedIOException, l, m, o, r {
        HttpURLConnection conn;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
        } catch (IOException e) {
            throw new l(url + ": " + e);
        }

        int status;
        try {
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json");
            OutputStream out = conn.getOutputStream();
            out.write(data.getBytes("UTF-8"));
            out.close();
            status = conn.getResponseCode();
        } catch (InterruptedIOException e) {
            throw e;
        } catch (IOException e) {
            throw new m(url + ": " + e);
        } finally {
            conn.disconnect();
        }

        if (status >= 500)
            throw new r(url + ": " + status);
        if (status >= 400)
            throw new o(url + ": " + status);
    }
}
