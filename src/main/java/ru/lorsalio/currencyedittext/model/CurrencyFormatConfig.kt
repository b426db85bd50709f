package ru.lorsalio.currencyedittext.model

/**
 * Format settings read by Routines.bigDecimalToString.
 */
data class CurrencyFormatConfig(
    val decimalSeparator: Char,
    val groupingSeparator: Char,
    val decimalLength: Int,
    val showPlusSign: Boolean,
    val addLTRPrefix: Boolean
)
