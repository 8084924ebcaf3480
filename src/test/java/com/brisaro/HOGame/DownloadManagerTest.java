/*
 * Each test starts a local server through serve(), calls one static DownloadManager request and
 * then waits. For a request that goes to the engine it waits with engine() for the line the native
 * side prints once GameApp's callback reaches it. For a request with the native flag off it polls
 * with javaGets for the Log line GameApp writes. The fields are the shared record of what the
 * server saw: the bytes it serves, each Range header and each request body. target() writes a
 * partial download beside the target with a .d suffix.
 */
package com.brisaro.HOGame;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The engine's three requests through DownloadManager, against a local server: fetchUrl (GET),
 * fetchText (POST) and downloadFile, each answered through GameApp.
 */
public class DownloadManagerTest extends GameTest
{
	/**
	 * Filled from Random(7) before it is served, so the content is the same on every run. At 50000
	 * bytes it is larger than three 16384-byte chunks.
	 */
	private final byte[] file = new byte[50000];
	/**
	 * One entry per file request in arrival order, holding null when the request had no Range
	 * header; rangeNotSatisfiableStartsOverFromZero relies on that null.
	 */
	private final List<String> ranges = new ArrayList<String>();
	private final List<byte[]> bodies = new ArrayList<byte[]>();

	private static void reply(HttpExchange exchange, int status, String text) throws IOException
	{
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		// HttpServer reads a length of 0 as a chunked body of unknown size, so an empty text is
		// sent as -1, meaning no body at all.
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		exchange.getResponseBody().write(bytes);
		exchange.close();
	}

	// Keeps each request's body and answers with the status and text
	private String serveText(final int status, final String text) throws IOException
	{
		return serve(exchange -> {
			// The whole body is read before replying, so large POST bodies, gzipped or not, are
			// kept intact for the test to inspect.
			bodies.add(exchange.getRequestBody().readAllBytes());
			reply(exchange, status, text);
		});
	}

	// Serves file as a file server does: Range gives 206 with the rest, or 416 past its end
	private String serveFile() throws IOException
	{
		new Random(7).nextBytes(file);
		return serve(exchange -> {
			String range = exchange.getRequestHeaders().getFirst("Range");
			ranges.add(range);
			// Strips every non-digit, so "bytes=30000-" gives 30000. This holds only for
			// open-ended ranges of that one form.
			int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
			// A start at or past the end, such as 60000 against 50000 bytes, gets 416 with no
			// body.
			if (from >= file.length)
			{
				reply(exchange, 416, "");
				return;
			}
			// Sends the rest from the start offset. For example, from 30000 it sends 20000 bytes
			// with status 206, and with no Range it sends all 50000 with 200.
			exchange.sendResponseHeaders(range == null ? 200 : 206, file.length - from);
			exchange.getResponseBody().write(file, from, file.length - from);
			exchange.close();
		});
	}

	private File target(int tempSize) throws IOException
	{
		File target = new File(app.getFilesDir(), "level1.pak");
		// The partial file copies the first tempSize bytes of file, so file must already be
		// filled; each test calls serveFile or fills it before calling target with a size.
		if (tempSize > 0)
		{
			FileOutputStream temp = new FileOutputStream(target.getPath() + ".d");
			temp.write(file, 0, tempSize);
			temp.close();
		}
		return target;
	}

	// Downloads level1.pak from url into target and waits until it has finished well
	private int download(String url, File target, boolean resume) throws InterruptedException
	{
		int id = DownloadManager.downloadFile(target.getPath(), url, "level1.pak", resume, true);
		// Waits on the "finished" prefix and then demands error=0, so a failed download fails here
		// with the actual line shown.
		assertEquals("engine: download " + id + " finished error=0", engine("engine: download " + id + " finished"));
		return id;
	}

	private List<String> progress(int id)
	{
		List<String> counts = new ArrayList<String>();
		// The println override appends from other threads, so the list is read under its lock; the
		// result keeps the loaded/size tail of each line in print order.
		synchronized (lines)
		{
			for (String line : lines)
				if (line.startsWith("engine: download " + id + " progress "))
					counts.add(line.substring(line.lastIndexOf(' ') + 1));
		}
		return counts;
	}

	@Test
	public void fetchUrlGivesTheEngineTheText() throws Exception
	{
		String url = serveText(200, "{\"level\":3}");
		int id = DownloadManager.fetchUrl(url + "levels.json", true);
		assertEquals("engine: response " + id + " error=0 text={\"level\":3}", engine("engine: response " + id));
	}

	@Test
	public void serverErrorGivesTheEngineTheMarkerAndJavaAFailure() throws Exception
	{
		String url = serveText(500, "");
		// Both the GET and the POST receive the 500 as text: the engine gets error=0 with a marker
		// string instead of an error flag.
		int id = DownloadManager.fetchUrl(url, true);
		assertEquals("engine: response " + id + " error=0 text=ERROR=MOERROR_SERVER_EXCEPTION;", engine("engine: response " + id));
		id = DownloadManager.fetchText(url, "a=1");
		assertEquals("engine: response " + id + " error=0 text=ERROR=MOERROR_SERVER_EXCEPTION;", engine("engine: response " + id));

		// With the native flag off, the failure reaches GameApp's Java callback, which logs
		// error=true and an empty text.
		id = DownloadManager.fetchUrl(url, false);
		javaGets("response " + id + " error=true text=");

		// A refused connection goes to the Java caller too, and not to the engine.
		ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		// Closing the socket frees its port, so a connection to that port is refused.
		closed.close();
		id = DownloadManager.fetchUrl("http://127.0.0.1:" + closed.getLocalPort() + "/", false);
		javaGets("response " + id + " error=true text=");
		assertFalse(lines.toString(), lines.toString().contains("engine: response " + id));
	}

	// Waits up to 10 seconds for GameApp to log the line
	private static void javaGets(String expected) throws InterruptedException
	{
		// ShadowLog gives no notification, so the log is rescanned every 20 ms until the deadline.
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20))
			for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("HOGame"))
				if (item.msg.equals(expected))
					return;
		throw new AssertionError("no log " + expected);
	}

	@Test
	public void fetchTextPostsTheBodyAsSent() throws Exception
	{
		String url = serveText(200, "OK");
		int id = DownloadManager.fetchText(url + "save", "score=120&name=Ana");
		assertEquals("engine: response " + id + " error=0 text=OK", engine("engine: response " + id));
		// A body this short arrives exactly as sent, uncompressed.
		assertEquals("score=120&name=Ana", new String(bodies.get(0), StandardCharsets.UTF_8));
	}

	@Test
	public void largePostBodyInflatesBackToTheText() throws Exception
	{
		StringBuilder text = new StringBuilder("save=");
		// Appends records until the text reaches at least 27000 characters.
		for (int i = 0; text.length() < 27000; i++)
			text.append("room").append(i).append(",found=").append(i * 7 % 13).append(';');
		String url = serveText(200, "OK");
		int id = DownloadManager.fetchText(url, text.toString());
		engine("engine: response " + id + " error=0");
		// The server received gzip bytes, which are inflated here and must equal the original
		// text.
		InputStream inflated = new GZIPInputStream(new ByteArrayInputStream(bodies.get(0)));
		assertEquals(text.toString(), new String(inflated.readAllBytes(), StandardCharsets.UTF_8));
	}

	@Test
	public void downloadReportsProgressAndWritesTheWholeFile() throws Exception
	{
		String url = serveFile();
		File target = target(0);
		int id = download(url, target, false);
		// The last progress line carries the full count, and the .d file is gone once the download
		// completes.
		assertEquals("50000/50000", progress(id).get(progress(id).size() - 1));
		assertArrayEquals(file, Files.readAllBytes(target.toPath()));
		assertFalse(new File(target.getPath() + ".d").exists());
	}

	@Test
	public void resumeAsksForTheRestAndEndsWhole() throws Exception
	{
		String url = serveFile();
		File target = target(30000);
		int id = download(url, target, true);
		// Exactly one request is made, asking only for the bytes after the 30000 already on disk.
		assertEquals(Arrays.asList("bytes=30000-"), ranges);
		// The first reported count already exceeds 30000, so progress counts the resumed bytes
		// too.
		assertTrue(Integer.parseInt(progress(id).get(0).split("/")[0]) > 30000);
		assertArrayEquals(file, Files.readAllBytes(target.toPath()));
	}

	@Test
	public void wholeFileForAResumeReplacesTheTempFile() throws Exception
	{
		new Random(7).nextBytes(file);
		// This server ignores Range and always sends the whole file with 200. The download must
		// replace the 30000 temporary bytes rather than append to them, or the target would hold
		// 80000 bytes.
		String url = serve(exchange -> {
			exchange.sendResponseHeaders(200, file.length);
			exchange.getResponseBody().write(file);
			exchange.close();
		});
		File target = target(30000);
		int id = download(url, target, true);
		assertEquals("50000/50000", progress(id).get(progress(id).size() - 1));
		assertArrayEquals(file, Files.readAllBytes(target.toPath()));
	}

	@Test
	public void rangeNotSatisfiableStartsOverFromZero() throws Exception
	{
		String url = serveFile();
		File target = target(0);
		// 60000 zero bytes is more than the 50000-byte file, so the resumed request gets 416.
		Files.write(new File(target.getPath() + ".d").toPath(), new byte[60000]);
		int id = download(url, target, true);
		assertEquals(Arrays.asList("bytes=60000-", null), ranges);
		List<String> counts = progress(id);
		// A first count of at most 16384 shows the retry counted from zero, not from 60000.
		assertTrue(counts.get(0), Integer.parseInt(counts.get(0).split("/")[0]) <= 16384);
		assertEquals("50000/50000", counts.get(counts.size() - 1));
		assertArrayEquals(file, Files.readAllBytes(target.toPath()));
	}

	@Test
	public void markDoneCancelsAndKeepsTheTempFile() throws Exception
	{
		new Random(7).nextBytes(file);
		final CountDownLatch cancelled = new CountDownLatch(1);
		String url = serve(exchange -> {
			exchange.sendResponseHeaders(200, file.length);
			// Sends one 16384-byte chunk and flushes it, then holds the rest back until the test
			// has called markDone, or until 10 seconds pass.
			exchange.getResponseBody().write(file, 0, 16384);
			exchange.getResponseBody().flush();
			try
			{
				cancelled.await(10, TimeUnit.SECONDS);
			}
			catch (InterruptedException e)
			{
			}
			exchange.getResponseBody().write(file, 16384, file.length - 16384);
			exchange.close();
		});
		File target = target(0);
		int id = DownloadManager.downloadFile(target.getPath(), url, "level1.pak", false, true);
		// Waiting for a progress line makes sure the download is in flight before it is cancelled.
		engine("engine: download " + id + " progress ");
		DownloadManager.markDone(id);
		// Releasing the server only after markDone means the cancel lands while the response is
		// still open.
		cancelled.countDown();
		assertEquals("engine: download " + id + " finished error=1", engine("engine: download " + id + " finished"));
		assertTrue(new File(target.getPath() + ".d").length() > 0);
		assertFalse(target.exists());
	}

	@Test
	public void otherStatusReportsAnErrorAndFreesTheConnection() throws Exception
	{
		String url = serveText(404, "not found");
		// More failures than the client holds connections for one server
		for (int i = 0; i < 21; i++)
		{
			// Each 404 must give its pooled connection back. Otherwise the 21st request would wait
			// for a free connection and engine() would time out after 10 seconds.
			int id = DownloadManager.downloadFile(new File(app.getFilesDir(), "x").getPath(), url, "missing.pak", false, true);
			assertEquals("engine: download " + id + " finished error=1", engine("engine: download " + id + " finished"));
		}
	}
}
