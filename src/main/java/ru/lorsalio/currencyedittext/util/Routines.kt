package ru.lorsalio.currencyedittext.util

import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols

import ru.lorsalio.currencyedittext.model.CurrencyFormatConfig

// When the symbol is not set (empty), we need to replace it with this char.
const val emptyChar = 'n'

// Helper function for Char? operations.
fun String?.firstChar(): Char? = if (this.isNullOrEmpty()) null else this[0]

/**
 * Helper class with a single static function, which can convert BigDecimal value
 * to String according to the format settings.
 */
class Routines {
    companion object {
        /**
         * Negative values are floored toward negative infinity, so with decimalLength 2, 12.349
         * becomes 12.34 and -1.001 becomes -1.01.
         */
        fun bigDecimalToString(value: BigDecimal, config: CurrencyFormatConfig): String {
            val dfs = DecimalFormatSymbols()
            dfs.zeroDigit = '0'
            dfs.digit = '0'
            dfs.decimalSeparator = config.decimalSeparator
            // The emptyChar marker means no grouping separator was set, so it is mapped to the
            // zero char instead of a literal 'n'.
            dfs.groupingSeparator = if (config.groupingSeparator == emptyChar) 0.toChar() else config.groupingSeparator

            // If there is decimal part, add a template for it to the pattern
            val dp = if (config.decimalLength > 0) "." + "0".repeat(config.decimalLength) else ""

            // Construct the final pattern
            val decimalPattern = "#,##0${dp}"
            val decimalFormat = DecimalFormat(decimalPattern, dfs)

            // Round the value according to the decimal part length and format it.
            val formattedNumber = decimalFormat.format(value.setScale(config.decimalLength, RoundingMode.FLOOR))

            // Configure each optional modifiers
            var result = formattedNumber

            // Add plus sign if you need to show it
            if (config.showPlusSign && value > BigDecimal.ZERO) {
                // Only strictly positive values get a plus; zero stays unsigned.
                result = "+$result"
            }

            // Set LTR prefix if it needed
            if (config.addLTRPrefix) {
                // The left-to-right mark goes in last so it stays ahead of any plus sign.
                result = "\u200E$result"
            }
            return result
        }
    }
}
