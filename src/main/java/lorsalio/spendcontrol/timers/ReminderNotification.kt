/*
 * Posts or removes the daily reminder notification that opens MainActivity when tapped. notify
 * first checks the settings through isNotifyNeed, ensures the channel exists on newer Android,
 * builds the notification and posts it under one fixed ID that cancel also uses, so a new reminder
 * replaces the old one instead of stacking.
 */
package lorsalio.spendcontrol.timers

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.preference.PreferenceManager
import lorsalio.spendcontrol.AppSpendControl
import lorsalio.spendcontrol.MainActivity
import lorsalio.spendcontrol.R

/**
 * Helper class for showing and canceling reminder
 * notifications.
 *
 *
 * This class makes heavy use of the [NotificationCompat.Builder] helper
 * class to create notifications in a backward-compatible way.
 */
object ReminderNotification {
    /**
     * The unique identifier for this type of notification.
     */
    private const val NOTIFICATION_TAG = "Remind"

    /**
     * True when reminders are on (default true) and either reminderAlways is set (default false)
     * or AppSpendControl.isUpdatedToday() returns false.
     */
    private fun isNotifyNeed(context: Context): Boolean {
        val sharedPref = PreferenceManager.getDefaultSharedPreferences(context)
        val reminder = sharedPref.getBoolean("reminderEnabled", true)
        val reminderAlways = sharedPref.getBoolean("reminderAlways", false)

        return reminder && // notify enabled
                (
                        reminderAlways || // notify always
                                // notify sometimes
                                !(context.applicationContext as AppSpendControl).isUpdatedToday()
                        )
    }

    /**
     * Shows the notification, or updates a previously shown notification of
     * this type.
     *
     * @see .cancel
     */
    fun notify(context: Context) {
        if (!isNotifyNeed(context)) {
            return
        }

        val resources = context.resources
        val picture = BitmapFactory.decodeResource(resources, R.drawable.menu_logo)
        val title = resources.getString(R.string.reminder)
        val text = resources.getString(R.string.remind_notification_text)

        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // The builder below must use this same channel ID, or the notification is not shown on API
        // 26 and up.
        val CHANNEL_ID = "RemindNotif"
        // Channels exist only from API 26; creating one that already exists keeps the user's
        // changes to it, so repeating this on every call does not reset it.
        if (Build.VERSION.SDK_INT >= 26) {
            val name = context.getString(R.string.app_name)
            // On API 26 and up this low importance governs the alert; the builder's priority below
            // applies only on older versions.
            val importance = NotificationManager.IMPORTANCE_LOW
            val channel = NotificationChannel(CHANNEL_ID, name, importance)
            channel.enableLights(true)
            channel.lightColor = Color.BLUE
            channel.enableVibration(false)

            notificationManager.createNotificationChannel(channel)
        }

        // The content intent has request code 0 and FLAG_IMMUTABLE; tapping opens MainActivity,
        // and auto-cancel removes the notification.
        val builder = NotificationCompat.Builder(
            context,
            CHANNEL_ID
        ) // Required
            .setDefaults(Notification.DEFAULT_ALL)
            .setSmallIcon(R.drawable.ic_stat_remind)
            .setContentTitle(title) // Required
            .setContentText(text)
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setLargeIcon(picture)
            .setTicker(text)
            .setNumber(0)
            .setContentIntent(
                PendingIntent.getActivity(
                    context,
                    0,
                    Intent(context, MainActivity::class.java),
                    PendingIntent.FLAG_IMMUTABLE
                )
            )
            .setStyle(NotificationCompat.BigTextStyle().bigText(text).setBigContentTitle(title))
            // Automatically dismiss the notification when it is touched
            .setAutoCancel(true)

        val notification = builder.build()
        notify(context, notification)

    }

    /**
     * The ID is the hash of the constant tag, identical on each call, so this replaces any
     * reminder still showing.
     */
    private fun notify(context: Context, notification: Notification) {
        val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        nm.notify(NOTIFICATION_TAG.hashCode(), notification)
    }

    /**
     * Cancels any notifications of this type.
     *
     * @see .notify
     */
    fun cancel(context: Context) {
        // Uses the same hashed ID as notify, so it removes the reminder posted there.
        val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        nm.cancel(NOTIFICATION_TAG.hashCode())
    }
}
