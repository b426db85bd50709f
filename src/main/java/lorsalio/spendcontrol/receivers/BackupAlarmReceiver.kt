/*
 * Calls BackupAction.makeBackup with the receiving context each time its broadcast arrives,
 * directly inside onReceive on the main thread.
 */
package lorsalio.spendcontrol.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import lorsalio.spendcontrol.timers.BackupAction

/**
 * Fired daily by BackupAlarm.
 */
class BackupAlarmReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        BackupAction.makeBackup(context)
    }
}
