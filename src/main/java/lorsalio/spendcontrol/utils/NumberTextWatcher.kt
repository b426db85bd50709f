package lorsalio.spendcontrol.utils

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import java.text.DecimalFormat
import kotlin.math.truncate
import lorsalio.spendcontrol.AppSpendControl

/**
 * Regroups the field's digits with thousand separators after every edit, then passes the shown
 * text to validate.
 */
abstract class NumberTextWatcher(private val editText: EditText) : TextWatcher {
    private val df: DecimalFormat = DecimalFormat("#,###.##")
    private var cursorPosition = 0

    init {
        df.isDecimalSeparatorAlwaysShown = true
        // Companion field, so it is shared by all watchers and set by whichever was constructed
        // last.
        decimalMarker = Character.toString(df.decimalFormatSymbols.decimalSeparator)
    }

    override fun beforeTextChanged(
        charSequence: CharSequence,
        start: Int,
        count: Int,
        after: Int
    ) {
        val inString = editText.text.toString()
        // Stored as distance from the end, so the cursor survives length changes caused by
        // reformatting.
        cursorPosition = inString.length - editText.selectionStart
        if (start < inString.length) {
            // Backspacing over a lone separator moves the cursor one more step left, so it lands
            // before the separator that reformatting restores.
            if (AppSpendControl.thousandSeparator == inString[start].toString() && count == 1 && after == 0
                && cursorPosition < inString.length
            ) {
                cursorPosition += 1
            }
        }
    }

    override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {}
    override fun afterTextChanged(editable: Editable) {
        try {
            // Detached so the setText calls below don't re-enter afterTextChanged.
            editText.removeTextChangedListener(this)
            val inString = editText.text.toString()
            if (inString != "") {
                if (inString.startsWith(decimalMarker)) editText.setText("0" + decimalMarker)
                if (inString.startsWith("0") && !inString.startsWith("0" + decimalMarker)) {
                    var i = 0
                    // Keeps at least one character: "007" becomes "7" and "000" becomes "0".
                    while (i + 1 < inString.length && inString[i] == '0') {
                        i++
                    }
                    editText.setText(inString.substring(i))
                }
                val withoutSeparators = editText.text.toString().replace(AppSpendControl.thousandSeparator.toRegex(), "")
                if (inString != "") editText.setText(getDecimalFormattedString(withoutSeparators))
                editText.setSelection(editText.text.toString().length)
            }
            val index = (editText.text.toString().length - cursorPosition)
            editText.setSelection(if (index >= 0) index else 0)
            editText.addTextChangedListener(this)
        } catch (e: Exception) {
            e.printStackTrace()
            editText.addTextChangedListener(this)
        }

        // Receives text with separators; getOriginalString strips them.
        validate(editText.text.toString())
    }

    abstract fun validate(text: String)

    companion object {
        private var decimalMarker = ""

        /**
         * Returns a String that represents the integer part of a Float value separated into
         * groups of 3 adding AppSpendControl.thousandSeparator characters.
         *
         * @param value The float number to be formatted.
         * @return      String with AppSpendControl.thousandSeparator characters added.
         */
        fun formatString(value: Float): String {
            // The fraction is dropped toward zero: 1234.9f gives "1,234".
            return getDecimalFormattedString(truncate(value).toInt().toString())
        }

        /**
         * Returns a String that represents a number separated into groups of 3 adding
         * AppSpendControl.thousandSeparator characters. This function also leaves the String
         * to the right of the '.' unchanged and joins it back with the decimal marker.
         *
         * @param value String representation of the number to be formatted
         * @return      String with AppSpendControl.thousandSeparator characters added
         */
        private fun getDecimalFormattedString(value: String): String {
            val splitValue = value.split("\\.".toRegex()).toTypedArray()
            var beforeDecimal = value
            var afterDecimal: String? = null
            var formattedString = ""
            // The sign is removed before grouping and put back at the end.
            beforeDecimal = if (beforeDecimal[0] == '-') {
                beforeDecimal.substringAfter("-")
            } else {
                beforeDecimal
            }

            if (splitValue.size == 2) {
                beforeDecimal = splitValue[0].substringAfter("-")
                afterDecimal = splitValue[1]
            }
            var counter = 0
            var i = beforeDecimal.length - 1
            while (i >= 0) {
                formattedString = beforeDecimal[i].toString() + formattedString
                counter++
                if (counter == 3 && i > 0) {
                    formattedString = AppSpendControl.thousandSeparator + formattedString
                    counter = 0
                }
                i--
            }
            if (afterDecimal != null) {
                // Fraction digits are appended as typed, without rounding.
                formattedString = formattedString + decimalMarker + afterDecimal
            }
            // Left-to-right mark keeps the minus sign in front in RTL layouts
            if (value[0] == '-') {
                formattedString = "\u200E-$formattedString"
            }
            return formattedString
        }

        fun getOriginalString(string: String): String {
            return string.replace(AppSpendControl.thousandSeparator, "")
        }
    }
}
