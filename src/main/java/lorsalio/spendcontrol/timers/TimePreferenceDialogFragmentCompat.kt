/*
 * Loads the preference's stored time into a TimePicker when the dialog is bound. On OK it writes
 * the picked time back, passing it through the preference's change listener first.
 */
package lorsalio.spendcontrol.timers

import android.content.Context
import android.text.format.DateFormat
import android.view.View
import android.widget.TimePicker
import androidx.preference.PreferenceDialogFragmentCompat
import lorsalio.spendcontrol.SettingsFragment
import java.util.Locale

/**
 * Edits a TimePreference with a TimePicker. OK stores "HH:mm" and refreshes the settings screen,
 * which also reschedules the alarms.
 */
@Suppress("DEPRECATION")
class TimePreferenceDialogFragmentCompat(private val settingsFragment: SettingsFragment? = null) :
    PreferenceDialogFragmentCompat() {
    /**
     * Set in onCreateDialogView, which runs before onBindDialogView and onDialogClosed read it.
     */
    private lateinit var timePicker: TimePicker

    override fun onCreateDialogView(context: Context): View {
        timePicker = TimePicker(context)
        // Only the picker's display follows the device's 12- or 24-hour setting; the stored text
        // is always 24-hour.
        timePicker.setIs24HourView(DateFormat.is24HourFormat(context))
        return timePicker
    }

    override fun onBindDialogView(view: View) {
        super.onBindDialogView(view)
        val time = (preference as TimePreference).time
        timePicker.currentHour = TimePreference.parseHour(time)
        timePicker.currentMinute = TimePreference.parseMinute(time)
    }

    override fun onDialogClosed(positiveResult: Boolean) {
        if (positiveResult) {
            // Locale.US keeps ASCII digits and two-digit padding: 7 and 5 become 07:05.
            val time = String.format(Locale.US, "%02d:%02d", timePicker.currentHour, timePicker.currentMinute)
            val preference = preference as TimePreference
            // A change listener returning false keeps the old time, yet the summary below is still
            // refreshed.
            if (preference.callChangeListener(time)) preference.time = time
            settingsFragment?.updateSummary()
        }
    }
}
