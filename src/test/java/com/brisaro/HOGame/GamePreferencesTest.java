/*
 * Stored values live in the app's SharedPreferences named after the package, under cur_performance
 * and cur_resolution_scale. One test changes both lists and triggers Apply, then checks the engine
 * line, the stored values, the toast and that the screen is finishing. The other test seeds the
 * store first and checks the entry labels the lists show.
 */
package com.brisaro.HOGame;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The settings screen: it shows the stored choice, and Apply stores a new one and tells the engine.
 */
public class GamePreferencesTest extends GameTest
{
	private SharedPreferences stored()
	{
		return app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
	}

	@Test
	public void applyStoresTheChoiceAndTellsTheEngine() throws Exception
	{
		GamePreferences screen = Robolectric.setupActivity(GamePreferences.class);
		// With nothing stored, the lists start at "0" and "1.0".
		assertEquals("0", screen.performanceList.getValue());
		assertEquals("1.0", screen.resolutionList.getValue());

		screen.performanceList.setValue("2");
		screen.resolutionList.setValue("0.5");
		// Clicking position 2 of the preference list is what triggers Apply in this test.
		shadowOf(screen.getListView()).performItemClick(2);

		// The engine prints the scale with two decimals, so 0.5 appears as 0.50.
		assertEquals("engine: settings performance=2 resolution=0.50", engine("engine: settings"));
		assertEquals(2, stored().getInt("cur_performance", -1));
		assertEquals(0.5f, stored().getFloat("cur_resolution_scale", -1), 0);
		assertEquals("Settings may take several minutes to take effect.", ShadowToast.getTextOfLatestToast());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void showsTheStoredChoiceAsSelected()
	{
		// commit writes at once, so the screen built next reads these values.
		stored().edit().putInt("cur_performance", 1).putFloat("cur_resolution_scale", 0.75f).commit();
		GamePreferences screen = Robolectric.setupActivity(GamePreferences.class);
		assertEquals("Medium", screen.performanceList.getEntry());
		assertEquals("Three quarters", screen.resolutionList.getEntry());
	}
}
