/*
 * Points the agent's report URL, read from the nbs.crash.url property, at a local server. It
 * installs a counting default handler before a GameApp is set up, so chaining to it can be
 * observed. The main test checks three things: a first crash posts one JSON array and runs that
 * handler, the same crash again posts nothing but still chains, and with the property cleared
 * nothing is posted. The other tests call d with no context, and exercise c's crash site and trace
 * trimming directly.
 */
package com.networkbench.agent.impl.a;

import com.brisaro.HOGame.GameApp;
import com.brisaro.HOGame.GameTest;
import com.networkbench.agent.impl.d_2;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The monitoring agent's crash reports, which GameApp starts: a crash is posted once in 7 days.
 */
public class CrashReportTest extends GameTest
{
	private static void crash(final String message) throws InterruptedException
	{
		// Throws on a fresh thread so the exception reaches the default uncaught-exception
		// handler.
		Thread thread = new Thread(() -> {
			throw new IllegalStateException(message, new IOException("key missing"));
		});
		thread.start();
		// The handlers run on the dying thread, so joining it means they have finished before the
		// test checks.
		thread.join();
	}

	@Test
	public void crashIsPostedOnceAndThePreviousHandlerRuns() throws Exception
	{
		final BlockingQueue<String> reports = new LinkedBlockingQueue<String>();
		System.setProperty("nbs.crash.url", serve(exchange -> {
			reports.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		}));
		final AtomicInteger previous = new AtomicInteger();
		// Installed before the activity is set up below; counts how often the crash is passed on
		// to it.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> previous.incrementAndGet());
		try
		{
			Robolectric.setupActivity(GameApp.class);

			crash("door locked");
			JSONArray report = new JSONArray(reports.poll(10, TimeUnit.SECONDS));
			assertEquals(1, report.length());
			JSONObject event = report.getJSONObject(0);
			assertEquals("java.lang.IllegalStateException: door locked", event.getString("message"));
			assertTrue(event.getString("log"), event.getString("log").contains("Caused by: java.io.IOException: key missing\n  at "));
			assertEquals(3, event.getInt("level"));
			assertEquals(1, previous.get());

			crash("door locked");
			// The same crash a second time posts nothing within a second, yet it still reaches the
			// previous handler, bringing the count to 2.
			assertNull(reports.poll(1, TimeUnit.SECONDS));
			assertEquals(2, previous.get());
			// No Gma log entry carries a throwable, so handling the repeat raised nothing of its
			// own.
			for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Gma"))
				assertNull(item.msg, item.throwable);

			// With no report URL, the third crash posts nothing.
			System.clearProperty("nbs.crash.url");
			crash("window stuck");
			assertNull(reports.poll(1, TimeUnit.SECONDS));
		}
		finally
		{
			// Both are reset even on failure, so later tests inherit neither the URL nor the
			// counting handler.
			System.clearProperty("nbs.crash.url");
			Thread.setDefaultUncaughtExceptionHandler(null);
		}
	}

	@Test
	public void crashBeforeTheAgentHasAContextIsStillHandled()
	{
		// Clears the agent's context and then calls d directly with crashTime 1; the test passes
		// as long as nothing throws.
		d_2.c().a(null);
		new d().a(Thread.currentThread(), new IllegalStateException("door locked"), 1);
	}

	@Test
	public void siteFromAClassPrefixAndTraceCutToACount()
	{
		Throwable throwable = new RuntimeException("x");
		StackTraceElement[] frames = throwable.getStackTrace();
		c info = new c(Thread.currentThread(), throwable);
		// b() gives the top frame as class.method:line.
		assertEquals(frames[0].getClassName() + "." + frames[0].getMethodName() + ":" + frames[0].getLineNumber(), info.b());

		for (StackTraceElement frame : frames)
			if (frame.getClassName().startsWith("org.junit."))
			{
				// a(prefix) gives the first frame, from the top, whose class name starts with the
				// prefix.
				assertEquals(frame.getClassName() + "." + frame.getMethodName() + ":" + frame.getLineNumber(), info.a("org.junit."));
				break;
			}

		// a(n) renders one line more than the n frames asked for, so 2 gives 3 lines.
		assertEquals(3, info.a(2).toString().split("\n").length);
		// Asking for more frames than exist stops at frames.length: frames.length + 5 still gives
		// frames.length + 1 lines.
		assertEquals(frames.length + 1, info.a(frames.length + 5).toString().split("\n").length);
	}
}
