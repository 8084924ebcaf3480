/*
 * Keeps static references to an activity, its application context and the activity's private
 * preferences. init must run before any of them are read, or they stay null.
 */
package com.brisaro.HOGame;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

class ContextHolder
{
	static Context appContext;		
	public static SharedPreferences preferences;
	static Activity activity;
	
	public static void init(Activity activity)
	{
		ContextHolder.activity = activity;
		ContextHolder.appContext = activity.getApplicationContext();
		ContextHolder.preferences = ContextHolder.activity.getPreferences(Context.MODE_PRIVATE);
	}
}
