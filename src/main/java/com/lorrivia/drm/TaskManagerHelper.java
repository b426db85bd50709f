/*
 * Two stateless ways to send the user to input method selection: the system picker, whose boolean
 * says whether it could be requested, and the input method settings screen.
 */
package com.lorrivia.drm;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.inputmethod.InputMethodManager;

/**
 * Opens the system screens for choosing another input method.
 */
public class TaskManagerHelper {

	/**
	 * Returns false when there is no InputMethodManager, so the caller can fall back to the
	 * settings screen.
	 */
	public static boolean showInputMethodPicker(Context context)
	{
		InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if(imm == null)
		{
			return false;
		}
		imm.showInputMethodPicker();
		return true;
	}

	public static void startActivityForInputMethodSettings(Context context)
	{
		Intent intent = new Intent(Settings.ACTION_INPUT_METHOD_SETTINGS);
		// NEW_TASK lets a service or keyboard, which has no activity task of its own, start the
		// screen.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
