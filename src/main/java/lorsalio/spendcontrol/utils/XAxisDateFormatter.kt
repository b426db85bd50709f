/*
 * Formats chart x-axis values, read as epoch milliseconds, into short month-and-day labels without
 * the year.
 */
package lorsalio.spendcontrol.utils

import android.text.format.DateUtils
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.formatter.IAxisValueFormatter
import java.util.Calendar

class XAxisDateFormatter: IAxisValueFormatter {
    override fun getFormattedValue(value: Float, axis: AxisBase): String {
        val cal = Calendar.getInstance()
        // Epoch milliseconds stored in a Float lose precision before this truncation.
        cal.timeInMillis = value.toLong()
        return DateUtils.formatDateTime(
            null,
            cal.timeInMillis,
            DateUtils.FORMAT_ABBREV_MONTH or DateUtils.FORMAT_NO_YEAR
        )
    }
}
