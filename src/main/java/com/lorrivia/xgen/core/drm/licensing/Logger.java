/*
 * Thin static wrapper over android.util.Log that sends every level under one tag, so callers put
 * their own class prefix in the message text.
 */
package com.lorrivia.xgen.core.drm.licensing;

import android.util.Log;

/**
 * Static logging for the licensing library, all under one tag.
 */
public class Logger {

	public static final String TAG = "LorriviaDrm";

	public static void debug(String message)
	{
		Log.d(TAG, message);
	}

	public static void info(String message)
	{
		Log.i(TAG, message);
	}

	public static void error(String message)
	{
		Log.e(TAG, message);
	}

	/**
	 * Takes any Throwable, since callers pass errors such as NoClassDefFoundError as well as
	 * exceptions.
	 */
	public static void printStackTrace(Throwable throwable)
	{
		// Renders the full trace, causes included, as one error entry.
		Log.e(TAG, Log.getStackTraceString(throwable));
	}
}
