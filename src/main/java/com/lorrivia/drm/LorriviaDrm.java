/*
 * Chooses and shows the licensing refusal for a running service. validateService tests the assets
 * and then the store package, and the first failing test fixes the ActionDialog. It logs the
 * request only in the last branch and logs every refusal. The dialog then goes either into a
 * keyboard's input view through UiHelper or to showNotification, which posts it under one fixed
 * channel and id.
 */
package com.lorrivia.drm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.inputmethodservice.InputMethodService;
import android.net.Uri;
import android.os.Build;

import com.lorrivia.xgen.core.drm.licensing.ActionDialog;
import com.lorrivia.xgen.core.drm.licensing.ActionDialog.ActionButton;
import com.lorrivia.xgen.core.drm.licensing.AssetsHelper;
import com.lorrivia.xgen.core.drm.licensing.Logger;
import com.lorrivia.xgen.core.drm.licensing.VerifyRequest;
import com.lorrivia.xgen.core.drm.licensing.util.PackageHelper;

/**
 * Entry point of the licence check. Only the store app's licence service can grant a licence, and
 * this library holds no client for it (its bind action and interface are not part of it), so every
 * check ends in a refusal that is shown to the user.
 */
public class LorriviaDrm {

	public static final String TAG = "LorriviaDrm";

	private static final String NOTIF_CH_ID = "LORRIVIA_DRM";
	/**
	 * With a fixed id, a later refusal replaces the earlier notification instead of adding a
	 * second one.
	 */
	private static final int NOTIF_ID = 13001;

	/**
	 * Picks the refusal: assets missing, store not installed, or, with the store installed, a
	 * connection error after building the request for it. A keyboard shows the refusal as its input
	 * view; any other service posts it as a notification when the dialog allows one.
	 */
	public static void validateService(Service service)
	{
		ActionDialog dialog;
		// Order matters: with assets missing the store is never checked, and the request is only
		// built once both checks pass.
		if(AssetsHelper.isAssetsAvailable(service) == false)
		{
			dialog = ActionDialog.Factory.createAssetsNotFoundActionDialog();
		}
		else if(PackageHelper.isStorePackageInstalled(service) == false)
		{
			dialog = ActionDialog.Factory.createStorefrontNotFoundActionDialog(service);
		}
		else
		{
			Logger.info(TAG+": validateService: request for "+PackageHelper.getStorePackageName(service)+": "+VerifyRequest.getJSONRequestMap(service));
			dialog = ActionDialog.Factory.createServiceConnectionErrorActionDialog(service);
		}
		Logger.error(TAG+": validateService: refused: "+dialog);
		// A keyboard shows the refusal whatever isShouldShowNotification says; only other services
		// consult that flag.
		if(service instanceof InputMethodService)
		{
			((InputMethodService)service).setInputView(UiHelper.getDRMViewForInputMethod(service, dialog.getTitle(), dialog));
		}
		else if(dialog.isShouldShowNotification())
		{
			showNotification(service, dialog);
		}
	}

	/**
	 * A tap opens the positive button's action, when it has one.
	 */
	private static void showNotification(Context context, ActionDialog dialog)
	{
		NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		// With no notification service nothing is shown, and the refusal exists only in the log.
		if(manager == null)
		{
			return;
		}
		Notification.Builder builder;
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
		{
			// Channels are needed from Android O on; creating one again with the same id does not
			// add a second channel.
			manager.createNotificationChannel(new NotificationChannel(NOTIF_CH_ID, "Licence", NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, NOTIF_CH_ID);
		}
		else
		{
			builder = new Notification.Builder(context);
		}
		builder.setSmallIcon(android.R.drawable.ic_dialog_alert)
				.setContentTitle(dialog.getTitle())
				.setContentText(dialog.getMessage())
				.setAutoCancel(true);
		ActionButton posActionButton = dialog.getPosActionButton();
		// Without an action the notification carries no content intent, so tapping it opens
		// nothing.
		if(posActionButton != null && posActionButton.getAction() != null)
		{
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(posActionButton.getAction()));
			// Request code 0 is shared, but intents with different URIs still count as different
			// PendingIntents; newer Android versions require an explicit mutability flag.
			builder.setContentIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE));
		}
		manager.notify(NOTIF_ID, builder.build());
	}
}
