/*
 * Shows a Long amount formatted by its own CurrencyFormatter and colored by its sign, with the
 * colors and flags read from XML attributes at construction. setMoney renders the amount at once
 * and stores it so refreshView can render it again. The showPlusSign and stylizeDecimal setters
 * only update the formatter and do not redraw, so refreshView has to follow them.
 */
package lorsalio.spendcontrol.components

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import lorsalio.spendcontrol.R
import lorsalio.spendcontrol.utils.CurrencyFormatter

class MyCurrencyTextView(context: Context, attributeSet: AttributeSet?) :
    AppCompatTextView(context, attributeSet) {
    private val currencyFormatter: CurrencyFormatter = CurrencyFormatter(context)
    private var money: Long = 0L
    fun setMoney(money: Long) {
            setView(money)
            this.money = money
        }

    var showPlusSign = false
        set(showPlusSign) {
            currencyFormatter.showPlusSign = showPlusSign
            field = showPlusSign
        }
    private var showZero = true
    var stylizeDecimal = true
        set(stylizeDecimalEnabled) {
            currencyFormatter.stylizeDecimal = stylizeDecimalEnabled
            field = stylizeDecimalEnabled
        }
    private var mPlsColor = 0
    private var mZeroColor = 0
    private var mMinColor = 0

    init {
        var attributes: TypedArray = context.obtainStyledAttributes(attributeSet, R.styleable.MyCurrencyTextView)
        mPlsColor = attributes.getColor(R.styleable.MyCurrencyTextView_plsColor, 0)
        mZeroColor = attributes.getColor(R.styleable.MyCurrencyTextView_zeroColor, 0)
        mMinColor = attributes.getColor(R.styleable.MyCurrencyTextView_minColor, 0)
        attributes.recycle()
        attributes = context.theme.obtainStyledAttributes(attributeSet, R.styleable.MyCurrencyTextView, 0, 0)
        // Assigning through the setters also passes the flags to currencyFormatter, which is
        // declared above this block and so already exists.
        showPlusSign = attributes.getBoolean(R.styleable.MyCurrencyTextView_showPlusSign, false)
        showZero = attributes.getBoolean(R.styleable.MyCurrencyTextView_showZero, true)
        stylizeDecimal = attributes.getBoolean(R.styleable.MyCurrencyTextView_stylizeDecimal, true)
        attributes.recycle()
    }

    /**
     * Zero becomes empty text only when showZero is false. A color left at 0 counts as unset, so a
     * positive amount without plsColor falls through to zeroColor, and when no branch matches the
     * text color stays as it was.
     */
    private fun setView(money: Long) {
        text = if (money == 0L && !showZero) "" else currencyFormatter.moneyToStylizedString(money)
        if (money > 0L && mPlsColor != 0) setTextColor(mPlsColor) else if (money < 0L && mMinColor != 0) setTextColor(
            mMinColor
        ) else if (mZeroColor != 0) setTextColor(
            mZeroColor
        )
    }

    fun refreshView() {
        setView(money)
    }

}
