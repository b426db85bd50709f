package lorsalio.spendcontrol.timers

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.preference.PreferenceManager
import lorsalio.spendcontrol.receivers.BackupAlarmReceiver
import java.util.Calendar

object BackupAlarm {
    /**
     * Sets up a repeating alarm that triggers once a day at a certain time if
     * backup enable, cancels it otherwise
     */
    fun set(context: Context) {
        val sharedPref = PreferenceManager.getDefaultSharedPreferences(context)
        val autoBackupEnabled = sharedPref.getBoolean("autoBackupEnabled", false)

        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val alarmIntent = Intent(context, BackupAlarmReceiver::class.java)
        // Request code 0 with the same intent yields a matching PendingIntent, so cancel removes
        // the alarm set earlier.
        val pendingIntent = PendingIntent.getBroadcast(context, 0, alarmIntent, PendingIntent.FLAG_IMMUTABLE)
        if (!autoBackupEnabled) {
            // If the Alarm is later turned off, cancel it:
            alarmManager.cancel(pendingIntent)
        } else {
            // Set the alarm to trigger at the configured time
            val timePrefStr = sharedPref.getString("autoBackupTime", "23:00")
            val curTimeMillis = System.currentTimeMillis()
            // Only hour and minute are replaced; seconds and milliseconds keep the current values.
            val calendar: Calendar = Calendar.getInstance().apply {
                timeInMillis = System.currentTimeMillis()
                set(Calendar.HOUR_OF_DAY, TimePreference.parseHour(timePrefStr!!))
                set(Calendar.MINUTE, TimePreference.parseMinute(timePrefStr))
            }
            // A time already passed today moves to tomorrow, e.g. at 23:30 with "23:00" the first
            // run is at 23:00 the next day.
            if (calendar.timeInMillis < curTimeMillis) {
                calendar.add(Calendar.DAY_OF_YEAR, 1) // Add 1 days to get tomorrow
            }
            // RTC_WAKEUP wakes the device; later runs repeat every INTERVAL_DAY after the first.
            alarmManager.setRepeating(
                AlarmManager.RTC_WAKEUP,
                calendar.timeInMillis,
                AlarmManager.INTERVAL_DAY,
                pendingIntent
            )
        }
    }
}
