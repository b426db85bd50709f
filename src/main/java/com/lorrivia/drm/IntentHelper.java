/*
 * Stateless static helper that launches a view activity for a URI string; when no app can handle
 * it, the failure ends in two Logger lines rather than an exception for the caller.
 */
package com.lorrivia.drm;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.lorrivia.xgen.core.drm.licensing.Logger;

/**
 * Starts the activities that a licensing dialog's buttons point to.
 */
public class IntentHelper {

	public static final String TAG = "IntentHelper";

	/**
	 * Opens the URI with ACTION_VIEW in a new task, since the caller may be a service or an input
	 * method. A URI that no installed app handles is logged, not thrown.
	 */
	public static void startActionViewIntent(Context context, String actionUri)
	{
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(actionUri));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try
		{
			context.startActivity(intent);
		}
		catch (ActivityNotFoundException e)
		{
			Logger.printStackTrace(e);
			// The TAG prefix is added by hand because Logger writes every message under its own
			// single tag.
			Logger.error(TAG+": startActionViewIntent: no activity for: "+actionUri);
		}
	}
}
