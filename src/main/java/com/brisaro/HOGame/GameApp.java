package com.brisaro.HOGame;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.networkbench.agent.impl.a.a;
import com.networkbench.agent.impl.a.d;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.d_2;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * The start: loads the engine, sets up what it calls into and receives the callbacks of requests
 * made without the native flag.
 */
@NBSInstrumented
public class GameApp extends Activity
{
	static
	{
		// Loaded in the static block so the native callbacks below are bound before any method
		// runs; a missing library fails class initialisation.
		System.loadLibrary("hogame");
	}

	// Settings chosen in GamePreferences
	public static native void ncallback_c20f3ce3513424b06989a42fc6f51ab7(int performance, float resolution);

	// A download finished, or failed when error is set
	public static native void ncallback_dcb39f456a2002f3e563217fbbd12fe7(int taskId, boolean error);

	// How much of a download has arrived
	public static native void ncallback_c9f83b1b61cdc0ae56c1f1adf94bdadd(int taskId, int fileSize, int loaded);

	// The answer to fetchUrl or fetchText
	public static native void ncallback_49c3a9cbf848091726430375888954bf(int requestId, boolean error, String result);

	// A text bitmap from TextRenderer, four bytes a pixel
	public static native void ncallback_bcb44ae41a5fd5b04fa2371a56fd3879(int width, int height, byte[] pixels);

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		ContextHolder.init(this);
		TextRenderer.setContext(getApplicationContext());
		DownloadManager.init();

		// The monitoring agent's crash reports
		d_2.c().a(getApplicationContext());
		a.a(new d());
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		// Kept paired with activityStopped in onStop so the monitor sees each start matched by a
		// stop.
		NBSApplicationStateMonitor.getInstance().activityStarted();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		NBSApplicationStateMonitor.getInstance().activityStopped();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		menu.add(R.string.settings);
		// Activity's default returns true, so the Settings item is shown.
		return super.onCreateOptionsMenu(menu);
	}

	// The only item is Settings
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Any item opens the settings, so a second menu item would need a check on item here.
		startActivity(new Intent(this, GamePreferences.class));
		return true;
	}

	public static void onDownloadFinished(int taskId, boolean error)
	{
		// DownloadManagerTest matches these HOGame lines word for word, so a change of format
		// breaks it.
		Log.i("HOGame", "download " + taskId + " finished error=" + error);
	}

	public static void updateDownloadProgress(int taskId, int fileSize, int loaded)
	{
		Log.i("HOGame", "download " + taskId + " progress " + loaded + "/" + fileSize);
	}

	public static void onJsonResponse(int requestId, boolean error, String json)
	{
		Log.i("HOGame", "response " + requestId + " error=" + error + " text=" + json);
	}

	// The lower-case hex MD5 of the file's bytes, or "" when it can't be read
	public static String computeMd5(File file)
	{
		try
		{
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			InputStream in = new FileInputStream(file);
			byte[] buf = new byte[16384];
			int read;
			while ((read = in.read(buf)) != -1)
			{
				md5.update(buf, 0, read);
			}
			in.close();
			// Signum 1 keeps the digest positive, and %032x pads leading zeros: a digest whose
			// first byte is 0x0a gives "0a..." rather than 31 digits.
			return String.format("%032x", new BigInteger(1, md5.digest()));
		}
		catch (Exception e)
		{
			// A missing or unreadable file gives "", which matches no expected MD5 that is not
			// empty.
			return "";
		}
	}
}
