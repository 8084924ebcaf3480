package com.brisaro.HOGame;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.fail;

/**
 * Starts GameApp, as the host does, so the engine stand-in is loaded, and keeps the lines that the
 * engine prints; serve() answers HTTP on 127.0.0.1 at a port the system picks.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest
{
	protected final List<String> lines = new ArrayList<String>();
	protected GameApp app;
	private PrintStream stdout;
	private HttpServer server;

	@Before
	public void startGame()
	{
		stdout = System.out;
		// Autoflush, so lines show as they are printed; only println(String) is captured.
		System.setOut(new PrintStream(stdout, true)
		{
			@Override
			public void println(String line)
			{
				synchronized (lines)
				{
					lines.add(line);
					// Wakes engine(), which waits on lines.
					lines.notifyAll();
				}
				super.println(line);
			}
		});
		// Running onCreate loads the library and sets up DownloadManager before each test.
		app = Robolectric.setupActivity(GameApp.class);
	}

	@After
	public void stopGame()
	{
		// Restored so later tests don't add to this test's list.
		System.setOut(stdout);
		if (server != null)
			server.stop(0);
	}

	// The engine's first line that starts with prefix, waited for up to 10 seconds
	protected String engine(String prefix) throws InterruptedException
	{
		long end = System.currentTimeMillis() + 10000;
		synchronized (lines)
		{
			for (;;)
			{
				for (String line : lines)
					if (line.startsWith(prefix))
						return line;
				long left = end - System.currentTimeMillis();
				// Without this check wait(0) would wait for ever.
				if (left <= 0)
					fail("no engine line " + prefix + " in " + lines);
				// wait releases the lock, so other threads can add lines; the loop then scans
				// again from the start.
				lines.wait(left);
			}
		}
	}

	// The address of a local server that answers each request with handler
	protected String serve(HttpHandler handler) throws IOException
	{
		// Port 0 lets the system pick a free port, so tests can run side by side.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", handler);
		server.start();
		// Ends in a slash, so tests can append a path.
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}
}
