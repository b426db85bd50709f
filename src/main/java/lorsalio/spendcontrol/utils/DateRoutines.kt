/*
 * Converts between dates encoded as decimal Longs (yyyyMMdd, yyyyMM or yyyy) and epoch
 * milliseconds at local midnight, and formats them for display. getTimestamp decodes the Long form
 * for every view method. The get...FromTimestamp methods encode in the other direction, using the
 * default locale and time zone. Payday counts and day offsets both start from today's midnight via
 * roundToDay.
 */
package lorsalio.spendcontrol.utils

import android.content.Context
import android.text.format.DateUtils
import java.text.SimpleDateFormat
import java.util.Calendar
import kotlin.math.max

class DateRoutines {
    companion object : IDateRoutines {
        /**
         * Shorter codes are padded with zeros, and zero parts are then clamped upward, so 202403
         * becomes 20240300 and resolves to 1 March 2024. Unparsable parts and years before 1970
         * fall back to 1970, January or the 1st.
         */
        override fun getTimestamp(date: Long): Long {
            val s = date.toString().padEnd(8,'0')
            val year = Math.max(s.substring(0,4).toIntOrNull() ?: 1970, 1970)
            val month = Math.max(s.substring(4,6).toIntOrNull() ?: 1, 1)
            val day = Math.max(s.substring(6, 8).toIntOrNull() ?: 1, 1)
            return Calendar.getInstance().apply {
                set(year, month - 1, day)
                set(Calendar.HOUR_OF_DAY, 0)
                set(Calendar.MINUTE, 0)
                set(Calendar.SECOND, 0)
                set(Calendar.MILLISECOND, 0)
            }.timeInMillis
        }
        override fun getDateView(context: Context, date: Long): String {
            return DateUtils.formatDateTime(context, getTimestamp(date), DateUtils.FORMAT_NO_YEAR or
                    DateUtils.FORMAT_ABBREV_MONTH)
        }
        override fun getMonthView(context: Context, date: Long): String {
            // Puts the standalone abbreviated month on one line and the year on the next.
            return SimpleDateFormat("LLL\nyyyy").format(getTimestamp(date))
        }
        override fun getYearView(context: Context, date: Long): String {
            return SimpleDateFormat("yyyy").format(getTimestamp(date))
        }
        private fun getCurrentTimestamp(): Long = Calendar.getInstance().timeInMillis
        override fun getDate(): Long = getDateFromTimestamp(getCurrentTimestamp())
        override fun getMonth(): Long = getMonthFromTimestamp(getCurrentTimestamp())
        override fun getYear(): Long = getYearFromTimestamp(getCurrentTimestamp())
        override fun getDateFromTimestamp(timestamp: Long): Long = SimpleDateFormat("yyyyMMdd").format(timestamp).toLong()
        override fun getMonthFromTimestamp(timestamp: Long): Long = SimpleDateFormat("yyyyMM").format(timestamp).toLong()
        override fun getYearFromTimestamp(timestamp: Long): Long = SimpleDateFormat("yyyy").format(timestamp).toLong()
        fun roundToDay(timeInMillis: Long): Long {
            return Calendar.getInstance().apply {
                this.timeInMillis = timeInMillis
                set(Calendar.HOUR_OF_DAY, 0)
                set(Calendar.MINUTE, 0)
                set(Calendar.SECOND, 0)
                set(Calendar.MILLISECOND, 0)
            }.timeInMillis
        }
        /**
         * Today counts as day one. A payday at tomorrow's midnight gives 1 + 1 = 2, today's gives
         * 1, and any earlier payday is clamped to 1. The division truncates, so a payday later in
         * that same day adds nothing.
         */
        override fun getDaysToPayday(payday: Long): Int {
            val today = Calendar.getInstance().apply {
                timeInMillis = roundToDay(timeInMillis)
            }
            val paydayCalendar = Calendar.getInstance().apply { timeInMillis = payday }
            // The daylight-saving offsets are added, so an hour lost or won in between still
            // counts as whole days.
            return (max((paydayCalendar.timeInMillis + paydayCalendar[Calendar.DST_OFFSET] - today.timeInMillis - today[Calendar.DST_OFFSET]) / (1000 * 60 * 60 * 24) + 1L, 1L)).toInt()
        }
        /**
         * Adding to DAY_OF_YEAR rolls over month and year ends, and a negative count moves
         * backward.
         */
        fun getTimeAfterDays(afterDays: Int): Long = Calendar.getInstance().apply {
            timeInMillis = roundToDay(timeInMillis)
        }.apply { add(Calendar.DAY_OF_YEAR, afterDays) }.timeInMillis
    }
}
