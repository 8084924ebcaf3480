/*
 * Saves the performance and resolution choices from a GamePreferences screen into its shared
 * preferences when the apply item is clicked. It then hands the values to native code, shows a
 * notice and closes the screen.
 */
package com.brisaro.HOGame;

import android.content.SharedPreferences;
import android.preference.Preference;
import android.widget.Toast;

class ApplyClickListener implements Preference.OnPreferenceClickListener
{
	final GamePreferences preferences;
	
	ApplyClickListener(GamePreferences preferences)
	{
		this.preferences = preferences;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) 
	{
		SharedPreferences.Editor editor = preferences.preferences.edit();
		
		// parseInt and parseFloat throw NumberFormatException if a list value is not numeric, so
		// list values must be plain number strings.
		int performance = Integer.parseInt(preferences.performanceList.getValue());
		float resolution = Float.parseFloat(preferences.resolutionList.getValue());
		
		editor.putInt("cur_performance", performance);
		editor.putFloat("cur_resolution_scale", resolution);
        // commit writes synchronously, so the values are stored before native code and the closing
        // screen are involved.
        editor.commit();
        
        // Pass the new settings to native code
        GameApp.ncallback_c20f3ce3513424b06989a42fc6f51ab7(performance, resolution);
        Toast.makeText(preferences.getApplicationContext(), "Settings may take several minutes to take effect.", Toast.LENGTH_LONG).show();
		preferences.finish();
		return true;
	}
}
