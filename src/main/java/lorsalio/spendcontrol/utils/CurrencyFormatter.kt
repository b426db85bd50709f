/*
 * Formats money amounts held as Long counts of hundredths into display strings, with separators
 * taken from preferences or the default locale. The separators are read once, at construction.
 * hideDecimals is read from preferences on every access, so changing it affects later output of
 * the same instance. moneyToString builds a BigDecimal and passes it, with the current settings,
 * to Routines, and the diff and stylized variants build on it.
 */
package lorsalio.spendcontrol.utils

import android.content.Context
import android.text.SpannableString
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DecimalFormatSymbols
import ru.lorsalio.currencyedittext.model.CurrencyFormatConfig
import ru.lorsalio.currencyedittext.util.Routines

class CurrencyFormatter(val context: Context) {

    var groupingSeparator = defaultGroupingSeparator
    var decimalSeparator = defaultDecimalSeparator

    var showPlusSign = false
    var stylizeDecimal = true

    var hideDecimals: Boolean by PreferenceDelegate(context, "hideDecimals", false)

    init {
        updateSeparators()
    }

    private fun updateSeparators() {
        val decimalSeparatorPref: String by PreferenceDelegate(context, "decimalSeparator", defaultDecimalSeparator.toString())
        val groupingSeparatorPref: String by PreferenceDelegate(context, "thousandsSeparator", defaultGroupingSeparator.toString())
        // A stored value of "default" falls back to the locale symbol, and any other value
        // contributes only its first character.
        groupingSeparator = if (groupingSeparatorPref == "default") defaultGroupingSeparator else groupingSeparatorPref.first()
        decimalSeparator =
                if (decimalSeparatorPref == "default") defaultDecimalSeparator else decimalSeparatorPref.first()
        // If both separators are '.', the decimal one becomes ','; any other clash sets it to '.'.
        if (groupingSeparator == decimalSeparator) decimalSeparator = if (decimalSeparator == '.') ',' else '.'
    }

    fun moneyToString(value: Long): String {
        // With hideDecimals on, 0 is passed instead of decimalLength.
        val formattingConf = CurrencyFormatConfig(decimalSeparator, groupingSeparator, if (hideDecimals) 0 else decimalLength, showPlusSign, true)

        return Routines.bigDecimalToString(moneyToBigDecimal(value), formattingConf)
    }

    /**
     * With hideDecimals on, both amounts are cut to whole units before subtracting, so 150 and 99
     * give 100 - 0 = 100 rather than 51.
     */
    fun diff(value1: Long, value2: Long): Long {
        var v1 = value1
        var v2 = value2
        if (hideDecimals) {
            v1 = removeDecimals(v1)
            v2 = removeDecimals(v2)
        }
        return v1 - v2
    }

    fun diffToString(value1: Long, value2: Long): String = moneyToString(diff(value1, value2))

    fun moneyToStylizedString(value: Long): SpannableString {
        val s = moneyToString(value)
        val string = SpannableString(s)

        if (!stylizeDecimal) return string

        // The text from the first decimal separator to the end is drawn at 0.75 opacity; without a
        // separator the text stays plain.
        val i = s.indexOf(decimalSeparator)
        if (i != -1) string.setSpan(OpacityTextSpan(0.75f, true), i, s.length, 0)
        return string
    }

    companion object {
        const val decimalLength = 2
        const val ZERO = 0L
        const val MAX_MONEY = 100000000000000000L

        private val defaultGroupingSeparator: Char
            get() = DecimalFormatSymbols().groupingSeparator

        private val defaultDecimalSeparator: Char
            get() = DecimalFormatSymbols().decimalSeparator

        /**
         * The scale stays 2 through the division, so 12345 becomes 123.45.
         */
        fun moneyToBigDecimal(value: Long): BigDecimal {
            return BigDecimal(value).setScale(decimalLength)
                    .divide(BigDecimal(100), RoundingMode.HALF_EVEN)
        }

        /**
         * Extra fraction digits are rounded toward negative infinity, so 1.239 gives 123 and
         * -1.239 gives -124.
         */
        fun bigDecimalToMoney(value: BigDecimal): Long {
            return value.setScale(decimalLength, RoundingMode.FLOOR)
                    .multiply(BigDecimal(100))
                    .toLong()
        }

        /**
         * Integer division truncates toward zero, so 12345 gives 12300 and -12345 gives -12300.
         */
        private fun removeDecimals(value: Long): Long = value / 100 * 100
    }
}
