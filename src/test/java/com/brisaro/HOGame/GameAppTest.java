/*
 * Reads the first options-menu item of the activity GameTest started, clicks it and checks the
 * Intent that was started. It then builds GamePreferences from that Intent to confirm the screen
 * loads with its Apply preference.
 */
package com.brisaro.HOGame;

import android.content.Intent;
import android.view.MenuItem;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: GameApp comes up with the engine loaded, and its Settings item opens GamePreferences.
 */
public class GameAppTest extends GameTest
{
	@Test
	public void startsAndOpensSettings()
	{
		MenuItem settings = shadowOf(app).getOptionsMenu().getItem(0);
		// The title comes from R.string.settings, which onCreateOptionsMenu adds.
		assertEquals("Settings", settings.getTitle().toString());
		shadowOf(app).clickMenuItem(settings.getItemId());

		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(GamePreferences.class.getName(), next.getComponent().getClassName());
		GamePreferences preferences = Robolectric.buildActivity(GamePreferences.class, next).setup().get();
		assertNotNull(preferences.findPreference(preferences.getString(R.string.Apply_Button)));
		// This println also passes through GameTest's capture, so it lands in lines as well as on
		// stdout.
		System.out.println("GameApp started; Settings opened " + preferences.getClass().getSimpleName());
	}
}
