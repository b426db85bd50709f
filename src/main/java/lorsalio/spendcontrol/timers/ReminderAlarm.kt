/*
 * Schedules or cancels a daily broadcast to ReminderAlarmReceiver from the reminder settings,
 * which default to enabled at 19:00.
 */
package lorsalio.spendcontrol.timers

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.preference.PreferenceManager
import lorsalio.spendcontrol.receivers.ReminderAlarmReceiver
import java.util.Calendar

object ReminderAlarm {
    /**
     * Sets up a repeating alarm that triggers once a day at a certain time
     */
    fun set(context: Context) {
        val sharedPref = PreferenceManager.getDefaultSharedPreferences(context)
        val reminderEnabled = sharedPref.getBoolean("reminderEnabled", true)

        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val alarmIntent = Intent(context, ReminderAlarmReceiver::class.java)
        // Same receiver, request code and flags as when scheduling, so cancel matches the pending
        // intent set earlier.
        val pendingIntent = PendingIntent.getBroadcast(context, 0, alarmIntent, PendingIntent.FLAG_IMMUTABLE)
        if (!reminderEnabled) {
            // If the Alarm is later turned off, cancel it:
            alarmManager.cancel(pendingIntent)
        } else {
            // Set the alarm to trigger and rise
            val timePrefStr = sharedPref.getString("reminderTime", "19:00")
            // Starts from now and replaces hour, minute and second; milliseconds keep their
            // current value.
            val calendar: Calendar = Calendar.getInstance().apply {
                set(Calendar.HOUR_OF_DAY, TimePreference.parseHour(timePrefStr!!))
                set(Calendar.MINUTE, TimePreference.parseMinute(timePrefStr))
                set(Calendar.SECOND, 0)
            }
            // A time already passed today moves to tomorrow: at 20:15 with 19:00 set, the first
            // trigger is 19:00 the next day.
            if (Calendar.getInstance().after(calendar)) {
                calendar.add(Calendar.DAY_OF_MONTH, 1)
            }
            // RTC_WAKEUP fires on wall-clock time and wakes the device.
            alarmManager.setRepeating(
                AlarmManager.RTC_WAKEUP,
                calendar.timeInMillis,
                AlarmManager.INTERVAL_DAY,
                pendingIntent
            )
        }
    }
}
