/*
 * Labels chart x-axis values, taken as epoch milliseconds, with an abbreviated standalone month
 * and a two-digit year in the default locale.
 */
package lorsalio.spendcontrol.utils

import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.formatter.IAxisValueFormatter
import java.text.SimpleDateFormat

class XAxisMonthFormatter: IAxisValueFormatter {

    override fun getFormattedValue(value: Float, axis: AxisBase): String =
        SimpleDateFormat("LLL yy").format(value.toLong())

}
