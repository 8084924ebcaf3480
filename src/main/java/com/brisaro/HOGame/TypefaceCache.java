/*
 * Loads each typeface once per name and reuses it. Names starting with "/" are file paths,
 * "DefaultFont" gives the normal default face, and other names are asset paths. Synchronized so
 * all callers share one map.
 */
package com.brisaro.HOGame;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

public class TypefaceCache
{
	private static final HashMap<String, Typeface> cache = new HashMap<String, Typeface>();

	public static synchronized Typeface getTypeface(final Context context, final String typefaceName)
	{
		if (!cache.containsKey(typefaceName))
		{
			Typeface tf;
			if(typefaceName.startsWith("/"))
			{
				tf = Typeface.createFromFile(typefaceName);

			}
			else if(typefaceName.equals("DefaultFont"))
			{
				tf = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
			}			
			else
			{
				tf = Typeface.createFromAsset(context.getAssets(), typefaceName);
			}
			cache.put(typefaceName, tf);			
		}

		return cache.get(typefaceName);
	}
}
