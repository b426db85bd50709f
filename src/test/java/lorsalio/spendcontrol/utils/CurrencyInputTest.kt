/*
 * Checks money entry and display under configurable separators. The edit field groups, trims and
 * validates typed amounts, and the save action returns the parsed cents. The text view adds a
 * direction mark and fades the fraction. Amounts are cents, so 1234_56 shows as 1 234,56.
 */
package lorsalio.spendcontrol.utils

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.text.Spanned
import android.text.TextPaint
import android.widget.EditText
import androidx.preference.PreferenceManager
import org.robolectric.RuntimeEnvironment
import lorsalio.spendcontrol.AppSpendControl
import lorsalio.spendcontrol.R
import lorsalio.spendcontrol.WalletHistoryEditActivity
import lorsalio.spendcontrol.components.MyCurrencyEditText
import lorsalio.spendcontrol.components.MyCurrencyTextView
import lorsalio.spendcontrol.db.HistoryWallet
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.fakes.RoboMenuItem

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class CurrencyInputTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * commit stores the separators synchronously, before the screen or view that reads them is
     * created.
     */
    private fun useSeparators(grouping: String, decimal: String) =
        PreferenceManager.getDefaultSharedPreferences(app).edit()
            .putString("thousandsSeparator", grouping).putString("decimalSeparator", decimal).commit()

    @Test
    fun typedAmountIsGroupedParsedAndValidated() {
        useSeparators(" ", ",")
        val history = HistoryWallet().apply { idWallet = 1; date = 20240105; value = 1234_56 }
        val intent = Intent(app, WalletHistoryEditActivity::class.java).putExtra("historyWallet", history)
        val activity = Robolectric.buildActivity(WalletHistoryEditActivity::class.java, intent).setup().get()
        val value = activity.findViewById<MyCurrencyEditText>(R.id.walletValue)
        assertEquals("1 234,56", value.text.toString())

        value.editText!!.setText("-12345,678")
        // The third decimal is dropped, not rounded: ,678 keeps 67, giving -12345_67 cents.
        assertEquals("-12 345,67", value.text.toString())
        assertEquals(-12345_67L, value.money)

        value.editText!!.setText("2000000000000000")
        // The amount exceeds MAX_MONEY; the error names that maximum in the current format, and
        // save leaves the screen open.
        assertFalse(value.isValid)
        assertEquals(activity.getString(R.string.error_amount_large, CurrencyFormatter(app).moneyToString(CurrencyFormatter.MAX_MONEY)), value.error)
        activity.onOptionsItemSelected(RoboMenuItem(R.id.action_save))
        assertFalse(activity.isFinishing)

        value.editText!!.setText(",5")
        // A leading zero is added, and 0,5 saves as 50 cents.
        assertEquals("0,5", value.text.toString())
        activity.onOptionsItemSelected(RoboMenuItem(R.id.action_save))
        val result = shadowOf(activity).resultIntent
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals(50L, (result.getSerializableExtra("historyWallet") as HistoryWallet).value)
    }

    @Test
    fun amountIsShownWithPreferredSeparatorsAndFadedFraction() {
        // Asking for "." as both separators yields "," as the decimal mark in the shown text.
        useSeparators(".", ".")
        val view = MyCurrencyTextView(Robolectric.buildActivity(WalletHistoryEditActivity::class.java).setup().get(), null)
        view.setMoney(1234567_89)
        assertEquals("\u200E1.234.567,89", view.text.toString())
        val text = view.text as Spanned
        val span = text.getSpans(0, text.length, OpacityTextSpan::class.java).single()
        // The faded span starts three characters from the end, covering the mark and two digits.
        assertEquals(text.length - 3, text.getSpanStart(span))
        val paint = TextPaint().apply { color = Color.BLACK }
        span.updateDrawState(paint)
        // 191 of 255 is about 75 percent opacity.
        assertEquals(191, Color.alpha(paint.color))
    }

    @Test
    fun decimalPointTypedAfterFourDigitsKeepsTheGrouping() {
        val field = EditText(app)
        // validate does nothing, so only the grouping is under test.
        field.addTextChangedListener(object : NumberTextWatcher(field) { override fun validate(text: String) {} })
        field.setText("1234.")
        // The trailing point stays while the integer part is grouped with the app's current
        // thousands separator.
        assertEquals("1${AppSpendControl.thousandSeparator}234.", field.text.toString())
    }
}
