/*
 * Shows the app's settings screen and reacts to changes in its preferences. While the fragment is
 * resumed it listens for preference changes: widget and number-format keys fire update events,
 * reminder keys re-arm the reminder alarm, and a clash between the two separators is resolved by
 * rewriting one of them. updateSummary runs on every resume to show the stored times and backup
 * folder, and to re-arm both alarms. Clicking the backup path preference opens the system folder
 * picker, and time preferences open a custom dialog.
 */
package lorsalio.spendcontrol

import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Bundle

import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.DialogFragment
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceManager

import lorsalio.spendcontrol.events.FormatChangeEvent
import lorsalio.spendcontrol.events.WidgetUpdateEvent
import lorsalio.spendcontrol.timers.BackupAlarm
import lorsalio.spendcontrol.timers.ReminderAlarm
import lorsalio.spendcontrol.timers.TimePreference
import lorsalio.spendcontrol.timers.TimePreferenceDialogFragmentCompat

class SettingsFragment : PreferenceFragmentCompat(), SharedPreferences.OnSharedPreferenceChangeListener {
    // The chosen backup folder is kept with a persistable grant as autoBackupUri; onResume shows it.
    private val folderPicker = registerForActivityResult(ActivityResultContracts.OpenDocumentTree()) { uri ->
        if (uri != null) {
            requireContext().contentResolver.takePersistableUriPermission(
                uri, Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
            )
            preferenceManager.sharedPreferences!!.edit().putString("autoBackupUri", uri.toString()).apply()
        }
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.root_preferences, rootKey)
    }

    override fun onResume() {
        super.onResume()
        updateSummary()
        // Registration happens after updateSummary, and onPause undoes it, so change events are
        // handled only while the screen is visible.
        preferenceScreen.sharedPreferences!!.registerOnSharedPreferenceChangeListener(this)
    }

    override fun onPause() {
        super.onPause()
        preferenceScreen.sharedPreferences!!.unregisterOnSharedPreferenceChangeListener(this)
    }

    /**
     * The summaries fall back to 19:00 and 23:00 when no time is stored. The backup path summary
     * is replaced only when a folder URI has been saved, and it shows just the path part of that
     * URI. Both alarms are set again with whatever values are current.
     */
    fun updateSummary() {
        val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(requireActivity())
        var preference = findPreference<Preference>("reminderTime")
        preference?.summary = sharedPreferences.getString("reminderTime", "19:00")
        preference = findPreference("autoBackupTime")
        preference?.summary = sharedPreferences.getString("autoBackupTime", "23:00")
        preference = findPreference("autoBackupPath")
        val autoBackupUri = sharedPreferences.getString("autoBackupUri", "")
        if ("" != autoBackupUri) preference?.summary = Uri.parse(autoBackupUri).path
        ReminderAlarm.set(requireActivity().applicationContext)
        BackupAlarm.set(requireActivity().applicationContext)
    }

    override fun onPreferenceTreeClick(preference: Preference): Boolean {
        // The picker is launched with no starting location, and the click still goes on to the
        // default handling.
        if (preference.key == "autoBackupPath") folderPicker.launch(null)
        return super.onPreferenceTreeClick(preference)
    }

    override fun onDisplayPreferenceDialog(preference: Preference) {
        var dialogFragment: DialogFragment? = null
        // Time preferences get their own dialog, which finds its preference through the "key"
        // argument. The tag is the one the preference library uses for its own dialogs. Every
        // other preference type falls through to super.
        if (preference is TimePreference) {
            dialogFragment = TimePreferenceDialogFragmentCompat(this)
            val bundle = Bundle(1)
            bundle.putString("key", preference.getKey())
            dialogFragment.arguments = bundle
        }
        if (dialogFragment != null) {
            dialogFragment.onDestroy()
            dialogFragment.setTargetFragment(this, 0)
            dialogFragment.show(parentFragmentManager, "androidx.preference.PreferenceFragment.DIALOG")
        } else {
            super.onDisplayPreferenceDialog(preference)
        }
    }

    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, key: String?) {
        // The two separators and hideDecimals appear in this list and in the next one, so a change
        // to them fires both WidgetUpdateEvent and FormatChangeEvent.
        if (key in arrayOf(
                "widgetPrimaryInfo",
                "widgetSecondaryInfo",
                "widgetClickAction",
                "widgetOpacity",
                "decimalSeparator",
                "thousandsSeparator",
                "hideDecimals"
            )
        ) {
            WidgetUpdateEvent().emit()
        }
        if (key in arrayOf("reminderTime", "reminderEnabled")) {
            ReminderAlarm.set(requireActivity().applicationContext)
        }
        if (key in arrayOf(
                "decimalSeparator",
                "thousandsSeparator",
                "hideDecimals"
            )
        ) {
            FormatChangeEvent().emit()
        }
        // If both separators match and are not "default", the decimal separator is switched. For
        // example, "," and "," makes decimal ".", and "." and "." makes decimal ",". The write
        // calls this listener again with decimalSeparator, but now the values differ, so nothing
        // more changes.
        if (key in arrayOf("decimalSeparator", "thousandsSeparator")) {
            val decimalSeparator = sharedPreferences?.getString("decimalSeparator", ".") ?: "."
            val thousandsSeparator = sharedPreferences?.getString("thousandsSeparator", ",") ?: ","
            if (decimalSeparator == thousandsSeparator && decimalSeparator != "default"
            ) {
                val newValue = if (decimalSeparator == ".") "," else "."
                sharedPreferences?.edit()?.putString("decimalSeparator", newValue)?.apply()
            }
        }
    }
}
