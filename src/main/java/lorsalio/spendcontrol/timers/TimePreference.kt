/*
 * Keeps a time-of-day text in preferences. Every assignment is written through persistString, and
 * the parse helpers split the text at the colon for the dialog.
 */
package lorsalio.spendcontrol.timers

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import androidx.preference.DialogPreference

/**
 * Holds a time of day as "HH:mm"; TimePreferenceDialogFragmentCompat edits it.
 */
class TimePreference(context: Context, attrs: AttributeSet?) : DialogPreference(context, attrs) {
    var time = "00:00"
        set(value) {
            field = value
            persistString(value)
        }

    override fun onGetDefaultValue(a: TypedArray, index: Int): Any? = a.getString(index)

    override fun onSetInitialValue(defaultValue: Any?) {
        // With nothing stored and no default, getPersistedString gives null and time stays at
        // 00:00.
        time = getPersistedString(defaultValue as String?) ?: return
    }

    companion object {
        /**
         * "7:05" also parses, to 7 and 5. A text without a colon makes parseMinute throw
         * IndexOutOfBoundsException, and a part that is not a number throws NumberFormatException.
         */
        fun parseHour(time: String): Int = time.split(":")[0].toInt()

        fun parseMinute(time: String): Int = time.split(":")[1].toInt()
    }
}
