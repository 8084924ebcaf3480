/*
 * Preference screen that shows performance and resolution lists and saves them in a
 * shared-preferences file named after the package. The apply item is wired to ApplyClickListener,
 * which reads the preferences, performanceList and resolutionList fields directly. onStart and
 * onStop report the activity's visibility to the NBS application state monitor.
 */
package com.brisaro.HOGame;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class GamePreferences extends PreferenceActivity {

	SharedPreferences preferences;

	ListPreference performanceList;
	ListPreference resolutionList;
	
	private void loadSettings()
	{
		// Defaults of 0 and 1.0 apply when nothing was saved.
		int performance  = preferences.getInt("cur_performance", 0);
		float resolution = preferences.getFloat("cur_resolution_scale", 1.0f);
		
		// Values are set as strings, so they must match the list's value strings exactly; 1.0f
		// becomes "1.0".
		performanceList.setValue(Integer.toString(performance));
		resolutionList.setValue(Float.toString(resolution));		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
		setContentView(R.layout.preferencelayout);		
		
		performanceList = (ListPreference) findPreference(getString(R.string.PerformancePref_Key));
		resolutionList = (ListPreference) findPreference(getString(R.string.ResolutionPref_Key));
		Preference button = (Preference)findPreference(getString(R.string.Apply_Button));
		
		Context context = getApplicationContext();
		preferences = context.getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
		
		// Must follow the assignment of preferences above, because loadSettings reads it.
		loadSettings();

		button.setOnPreferenceClickListener(new ApplyClickListener(this));
	}

	@Override
	protected void onStart() {
		super.onStart();
		NBSApplicationStateMonitor.getInstance().activityStarted();
	}

	@Override
	protected void onStop() {
		super.onStop();
		NBSApplicationStateMonitor.getInstance().activityStopped();
	}
}
