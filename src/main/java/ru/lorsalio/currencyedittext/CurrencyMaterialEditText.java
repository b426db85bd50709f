/*
 * Wraps a self-made TextInputEditText and reformats its text on every edit. The watcher rebuilds
 * sign, grouping and fraction with the current separators, restores the cursor by counting
 * significant characters, then runs the validator and the change callback. getValue parses the
 * text back through UtilsKt. setValue writes a BigDecimal in one of three forms, which then passes
 * through the same watcher. The separators and the two display settings are state that every path
 * reads.
 */
package ru.lorsalio.currencyedittext;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.math.BigDecimal;
import java.text.DecimalFormatSymbols;

import kotlin.jvm.functions.Function1;
import ru.lorsalio.currencyedittext.model.CurrencyFormatConfig;
import ru.lorsalio.currencyedittext.util.Routines;
import ru.lorsalio.currencyedittext.util.RoutinesKt;
import ru.lorsalio.currencyedittext.util.UtilsKt;

/**
 * A TextInputLayout that makes its own amount field, so a layout gives it no child view. While
 * typing, the integer part is grouped and at most DECIMAL_LENGTH fraction digits are kept. The
 * validator's message is shown as the layout's error; an empty message or null means valid.
 * Written in Java so that Kotlin callers may use both isValid and isValid().
 */
public class CurrencyMaterialEditText extends TextInputLayout {

    /** Called after every change of the text, once the new value has been validated. */
    public interface OnValueChanged {
        void onValueChanged(BigDecimal value, boolean valid, @Nullable CharSequence error);
    }

    /**
     * The number of fraction digits kept while typing, and written by setValue when padding is on.
     */
    private static final int DECIMAL_LENGTH = 2;
    /**
     * Asks for a signed decimal number keyboard. The same value is applied in the constructor and
     * again after every key listener change.
     */
    private static final int INPUT_TYPE = InputType.TYPE_CLASS_NUMBER
            | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED;

    private final TextInputEditText input;
    /**
     * Both separators start from the default locale's symbols and change only through
     * setSeparators.
     */
    private char groupingSeparator = DecimalFormatSymbols.getInstance().getGroupingSeparator();
    private char decimalSeparator = DecimalFormatSymbols.getInstance().getDecimalSeparator();
    private boolean decimalZerosPadding = false;
    private boolean emptyStringForZero = false;
    @Nullable
    private Function1<? super BigDecimal, String> validator = null;
    @Nullable
    private OnValueChanged onValueChanged = null;
    private boolean valid = true;
    /**
     * True only while the watcher replaces the text itself, so the change that replacement causes
     * is neither formatted nor reported again.
     */
    private boolean formatting = false;

    public CurrencyMaterialEditText(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        input = new TextInputEditText(getContext());
        input.setInputType(INPUT_TYPE);
        updateKeyListener();
        // Adding an EditText to a TextInputLayout makes it the layout's edit text, so the hint and
        // the error attach to this field.
        addView(input, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // This path is reached from s.replace below; returning here keeps validation and
                // the callback to one run per edit.
                if (formatting) return;
                String raw = s.toString();
                String formatted = format(raw);
                if (!formatted.equals(raw)) {
                    // The cursor keeps its place among the digits, signs and decimal separator.
                    int cursor = input.getSelectionEnd();
                    // With the cursor at the end of "1234", 4 significant characters are counted.
                    // After formatting to "1,234", positionAfter puts the cursor after the fourth,
                    // at index 5. A negative selection end counts the whole text.
                    int significant = countSignificant(raw, cursor < 0 ? raw.length() : cursor);
                    formatting = true;
                    s.replace(0, s.length(), formatted);
                    formatting = false;
                    input.setSelection(positionAfter(formatted, significant));
                }
                // Runs even when the text needed no change, so every edit refreshes valid and the
                // error before the callback reads them.
                validate();
                if (onValueChanged != null) onValueChanged.onValueChanged(getValue(), valid, getError());
            }
        });
    }

    /** The amount shown; an empty or unreadable text is zero. */
    public BigDecimal getValue() {
        // "1,234.5" with ',' and '.' is cleaned to "1234.5". Empty or unparsable text comes back
        // as 0.
        Number number = UtilsKt.parseMoneyValueWithLocale(String.valueOf(input.getText()),
                groupingSeparator, decimalSeparator, "");
        // The Number's text sets the scale. A whole amount such as 12.00 comes back as 12 with
        // scale 0, and 12.50 comes back as 12.5, so compare values with compareTo rather than
        // equals.
        return new BigDecimal(number.toString());
    }

    public void setValue(BigDecimal value) {
        // signum ignores scale, so 0.00 also gives the empty field.
        if (emptyStringForZero && value.signum() == 0) {
            setText("");
        } else if (decimalZerosPadding) {
            // Writes exactly DECIMAL_LENGTH fraction digits, with no plus sign and no
            // left-to-right prefix.
            setText(Routines.Companion.bigDecimalToString(value, new CurrencyFormatConfig(
                    decimalSeparator, groupingSeparator, DECIMAL_LENGTH, false, false)));
        } else {
            // formatMoneyValue drops trailing zeros, so 12.50 shows as 12.5.
            setText(UtilsKt.formatMoneyValue(value, groupingSeparator, decimalSeparator));
        }
    }

    @Nullable
    public Editable getText() {
        return input.getText();
    }

    public void setText(CharSequence text) {
        // setText runs the watcher at once, so the text is formatted, validated and reported
        // before the cursor moves to the end.
        input.setText(text);
        input.setSelection(input.length());
    }

    /** Sets the check run on every change; it returns the error text, or "" or null if valid. */
    public void setValidator(@Nullable Function1<? super BigDecimal, String> validator) {
        this.validator = validator;
        validate();
    }

    public void validate() {
        // The validator sees the parsed value, so an empty field is checked as zero.
        String message = validator == null ? null : validator.invoke(getValue());
        valid = message == null || message.isEmpty();
        // A passing value clears the error, so a stale message disappears at once.
        setError(valid ? null : message);
    }

    /** The result of the last validation. */
    public boolean isValid() {
        return valid;
    }

    public void onValueChanged(@Nullable OnValueChanged action) {
        onValueChanged = action;
    }

    /** With padding on, a value that is set shows all fraction digits, e.g. 12.50. */
    public void setDecimalZerosPadding(boolean padding) {
        decimalZerosPadding = padding;
    }

    /** With this on, a zero value that is set shows as an empty field. */
    public void setEmptyStringForZero(boolean empty) {
        emptyStringForZero = empty;
    }

    public void setSeparators(char grouping, char decimal) {
        // The value is read with the old separators before they change, since getValue parses with
        // the current ones. An empty field stays empty instead of becoming 0. For example,
        // "1,234.5" switched to ' ' and ',' is rewritten as "1 234,5".
        boolean empty = input.length() == 0;
        BigDecimal value = getValue();
        groupingSeparator = grouping;
        decimalSeparator = decimal;
        updateKeyListener();
        if (!empty) setValue(value);
    }

    private void updateKeyListener() {
        // Besides the current separators, '.', ',' and '-' are always accepted. A typed character
        // that is neither a digit nor the decimal separator is then removed by format.
        input.setKeyListener(DigitsKeyListener.getInstance(
                "0123456789-.," + groupingSeparator + decimalSeparator));
        // The key listener would ask for a text keyboard; the number keyboard is asked for again.
        input.setRawInputType(INPUT_TYPE);
    }

    /** Sign, grouped integer digits, and up to DECIMAL_LENGTH digits after the first separator. */
    private String format(String raw) {
        // Empty text stays empty, so clearing the field never turns into 0.
        if (raw.isEmpty()) return raw;
        StringBuilder result = new StringBuilder();
        // Only a sign in the first position counts, and an ASCII hyphen or a Unicode minus sign
        // both become '-'. Signs elsewhere are dropped with the other non-digits.
        if (raw.charAt(0) == '-' || raw.charAt(0) == '\u2212') result.append('-');
        // Only the first decimal separator splits the text; later ones fall into the fraction and
        // are removed there as non-digits.
        int point = raw.indexOf(decimalSeparator);
        // Leading zeros go, but the lookahead keeps the last digit: "007" becomes "7", "000"
        // becomes "0", and ".5" then becomes "0.5" below.
        String whole = digits(point < 0 ? raw : raw.substring(0, point)).replaceFirst("^0+(?=\\d)", "");
        if (point >= 0 && whole.isEmpty()) whole = "0";
        for (int i = 0; i < whole.length(); i++) {
            // A separator goes before each digit that starts a group of three counted from the
            // right. For "1234567" that is at i 1 and 4, giving "1,234,567". With
            // RoutinesKt.emptyChar as the grouping separator, none is added.
            if (i > 0 && (whole.length() - i) % 3 == 0 && groupingSeparator != RoutinesKt.emptyChar) {
                result.append(groupingSeparator);
            }
            result.append(whole.charAt(i));
        }
        if (point >= 0) {
            // The fraction is cut to DECIMAL_LENGTH digits, not rounded: "12.567" gives "12.56". A
            // bare trailing separator stays, so "12." can be typed.
            String fraction = digits(raw.substring(point + 1));
            result.append(decimalSeparator)
                    .append(fraction, 0, Math.min(fraction.length(), DECIMAL_LENGTH));
        }
        return result.toString();
    }

    private static String digits(String text) {
        StringBuilder result = new StringBuilder();
        for (char c : text.toCharArray()) {
            if (c >= '0' && c <= '9') result.append(c);
        }
        return result.toString();
    }

    private boolean isSignificant(char c) {
        // Grouping separators are left out because format inserts and moves them, so counting the
        // rest finds the cursor's place across a reformat.
        return (c >= '0' && c <= '9') || c == '-' || c == decimalSeparator;
    }

    private int countSignificant(String text, int end) {
        int count = 0;
        for (int i = 0; i < Math.min(end, text.length()); i++) {
            if (isSignificant(text.charAt(i))) count++;
        }
        return count;
    }

    /**
     * Returns the index just after the count-th significant character, or the text length if there
     * are fewer, so the cursor never passes the end. A count of 0 gives 0.
     */
    private int positionAfter(String text, int count) {
        int i = 0;
        while (i < text.length() && count > 0) {
            if (isSignificant(text.charAt(i))) count--;
            i++;
        }
        return i;
    }
}
