/*
 * Calls the receiver's onReceive directly with an empty Intent. It takes the service start that
 * Robolectric recorded, then runs that service through create and a start command.
 */
package com.brisaro.HOGame;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The downloader alarm starts GameFileDownloader, which stops without downloading: the licence
 * check refuses.
 */
public class GameDownloaderAlarmReceiverTest extends GameTest
{
	@Test
	public void alarmStartsTheDownloaderWhichTheLicenceCheckStops()
	{
		Application application = RuntimeEnvironment.getApplication();
		new GameDownloaderAlarmReceiver().onReceive(application, new Intent());

		Intent started = shadowOf(application).getNextStartedService();
		assertEquals(GameFileDownloader.class.getName(), started.getComponent().getClassName());
		// startCommand passes flags 0 and start id 1. DownloaderService.onStartCommand calls
		// stopSelf when isLicensed returns false, and isStoppedBySelf then reports it.
		GameFileDownloader downloader = Robolectric.buildService(GameFileDownloader.class, started).create().startCommand(0, 1).get();
		assertTrue(shadowOf(downloader).isStoppedBySelf());
	}
}
