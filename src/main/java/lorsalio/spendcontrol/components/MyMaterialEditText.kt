/*
 * Makes its own TextInputEditText inside a Material TextInputLayout and keeps isValid in step with
 * the layout's error text. setValidator and every text change both go through validate, which is
 * the only writer of isValid.
 */
package lorsalio.spendcontrol.components

import android.content.Context
import android.text.Editable
import android.text.InputType
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.core.widget.doAfterTextChanged
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

/**
 * A TextInputLayout that makes its own text field, so a layout gives it no child view. The
 * validator returns the error text, or "" or null when the text is valid; it runs when set and on
 * every change, and its message is shown as the layout's error.
 */
class MyMaterialEditText(context: Context, attributeSet: AttributeSet?) :
    TextInputLayout(context, attributeSet) {
    private val input = TextInputEditText(getContext())
    /**
     * With no validator, every text counts as valid.
     */
    private var validator: ((String) -> String?)? = null

    /** The result of the last validation. */
    var isValid = true
        private set

    val text: Editable?
        get() = input.text

    init {
        input.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
        addView(input, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
        // This listener also fires on setText, so setting text from code revalidates as well.
        input.doAfterTextChanged { validate() }
    }

    fun setText(text: CharSequence?) {
        input.setText(text)
    }

    fun setValidator(validator: ((String) -> String?)?) {
        this.validator = validator
        validate()
    }

    fun validate() {
        val message = validator?.invoke(input.text.toString())
        // For example, a validator that returns "Required" for empty text gives isValid false and
        // shows Required; returning null or empty clears the error.
        isValid = message.isNullOrEmpty()
        error = if (isValid) null else message
    }
}
