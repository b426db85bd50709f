/*
 * Lets callers read, write and validate the field's amount as a Long, converted to and from the
 * base view's BigDecimal value by CurrencyFormatter, and sets zero padding, empty text for zero
 * and the formatter's separators when the view is built.
 */
package lorsalio.spendcontrol.components

import android.content.Context
import android.util.AttributeSet
import java.math.BigDecimal
import lorsalio.spendcontrol.utils.CurrencyFormatter
import ru.lorsalio.currencyedittext.CurrencyMaterialEditText

class MyCurrencyEditText(context: Context, attributeSet: AttributeSet?) :
    CurrencyMaterialEditText(context, attributeSet) {
    private val currencyFormatter: CurrencyFormatter = CurrencyFormatter(context)

    var money: Long
        get() = CurrencyFormatter.bigDecimalToMoney(value)
        set(money) {
            value = CurrencyFormatter.moneyToBigDecimal(money)
        }

    /**
     * Passing null still installs a wrapper, one that returns null for every amount.
     */
    fun setMoneyValidator(validator : ((Long) -> String?)?){
        setValidator(validatorWrapper(validator))
    }

    // Adapts a validator on money units to the BigDecimal validator of the base view
    private fun validatorWrapper(validate : ((Long) -> String?)?) : ((BigDecimal) -> String?) = { it: BigDecimal ->
        validate?.invoke(CurrencyFormatter.bigDecimalToMoney(it))

    }

    init {
        setDecimalZerosPadding(true)
        setEmptyStringForZero(true)
        setSeparators(currencyFormatter.groupingSeparator, currencyFormatter.decimalSeparator)
    }
}
