/*
 * Both logging methods are empty, so every message passed in is discarded.
 */
package com.brisaro.HOGame;

class Logger
{
	public static void log(String error)
	{
	}
	
	public static void logError(String description, Exception e)
	{
	}
}
