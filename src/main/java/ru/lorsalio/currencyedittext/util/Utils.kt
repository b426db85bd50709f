/*
 * Converts amount text to numbers and back with caller-chosen separators. parseMoneyValue cleans
 * the text to digits with a dot, parseMoneyValueWithLocale reads that text with English rules, and
 * formatMoneyValue writes a BigDecimal with the given separators. The locale and API-level helpers
 * stand apart from that path.
 */
package ru.lorsalio.currencyedittext.util

import android.os.Build

import java.math.BigDecimal
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.NumberFormat
import java.text.ParseException
import java.util.IllformedLocaleException
import java.util.Locale

/**
 * The grouping separator is removed before the decimal one becomes a dot, so if both are the same
 * char, every one is dropped.
 */
fun parseMoneyValue(value: String, groupingSeparator: Char, decimalSeparator: Char, currencySymbol: String): String {
    // Delete the grouping separators and the symbol
    return value
        .replace(currencySymbol, "")
        .replace(groupingSeparator.toString(), "")
        // Replace the decimal separators with dot
        .replace(decimalSeparator.toString(), ".")
}

// Parse the cleaned value string as a number using the English locale.
fun parseMoneyValueWithLocale(
    value: String,
    groupingSeparator: Char,
    decimalSeparator: Char,
    currencySymbol: String
): Number {
    // The parse reads the longest leading number, so "12abc" gives 12; only text with no leading
    // number falls back to 0.
    return try {
        // parse(String) either returns a Number or throws, so the !! holds. A whole result comes
        // back as a Long and any other as a Double: "1234" gives 1234 and "1234.5" gives 1234.5.
        NumberFormat
            .getInstance(Locale.ENGLISH)
            .parse(parseMoneyValue(value, groupingSeparator, decimalSeparator, currencySymbol))!!
    } catch (e: ParseException) {
        // We have an invalid format, just return 0
        0
    }
}

// Small utility function to format the decimal value to the machine-readable form.
fun formatMoneyValue(value: BigDecimal, groupingSeparator: Char, decimalSeparator: Char): String {
    // ROOT fixes every symbol other than the two separators, so the minus sign and the digits do
    // not follow the device locale.
    val dfs = DecimalFormatSymbols(Locale.ROOT)
    dfs.decimalSeparator = decimalSeparator
    dfs.groupingSeparator = groupingSeparator
    // At most two fraction digits, trailing zeros dropped: 1234.5 with ',' and '.' gives
    // "1,234.5", and 1.005 rounds half-even to "1".
    val decimalFormat = DecimalFormat("#,##0.##", dfs)
    return decimalFormat.format(value)
}

// Convert localeTag string to the Locale object. Return default Locale if it can not be parsed
fun getLocaleFromTag(localeTag: String): Locale {
    return try {
        // An ill-formed tag falls back to the device default locale.
        Locale.Builder().setLanguageTag(localeTag).build()
    } catch (e: IllformedLocaleException) {
        Locale.getDefault()
    }
}

/**
 * VERSION_CODES.O is API 26.
 */
fun isApi26AndAbove() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
/**
 * Always true, with no check of the running version.
 */
fun isLollipopAndAbove() = true
