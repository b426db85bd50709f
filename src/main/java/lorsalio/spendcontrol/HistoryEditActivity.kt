/*
 * Edits one history day by filling the limit, wallet value and savings fields from the "stat"
 * extra. It hands the outcome back to the caller as a result instead of writing to storage itself.
 * Saving parses the three fields into hundredths, recomputes spending from the optional "prev"
 * day, and finishes only when both balance fields pass the maximum-value check. Deleting returns
 * the day with action "delete". Once a field shows an error, its watcher re-runs that field's
 * check on each edit so the error clears as soon as the value fits.
 */
package lorsalio.spendcontrol

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.EditText
import com.google.android.material.textfield.TextInputLayout
import lorsalio.spendcontrol.db.Stat
import lorsalio.spendcontrol.utils.DateRoutines
import lorsalio.spendcontrol.utils.NumberTextWatcher
import lorsalio.spendcontrol.utils.Routines

class HistoryEditActivity : MyActivity() {
    private var stat: Stat? = null
    private var prev: Stat? = null

    private var limitInputLayout // TextInputLayout для поля лимита
            : TextInputLayout? = null
    var walletValueInputLayout // TextInputLayout для поля баланса кошелька
            : TextInputLayout? = null
    var walletAccumulationInputLayout // TextInputLayout для поля накопления кошелька
            : TextInputLayout? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_history_edit)
        val extras: Bundle? = intent.getExtras()
        if (extras != null) {
            // The safe cast `as?` turns a missing extra, or one of another type, into null. A null
            // day is replaced by a new Stat below, so later steps always have an object.
            stat = extras.getSerializable("stat") as? Stat
            prev = extras.getSerializable("prev") as? Stat
        }
        if (stat == null) {
            stat = Stat()
        }

        // The caller passes a ready-made date title; without that extra the title is null.
        getSupportActionBar()?.setTitle(extras?.getString("title"))
        getSupportActionBar()?.setDisplayHomeAsUpEnabled(true)

        if (stat != null) {
            DateRoutines.getDateView(this, stat!!.date)
            // Stored amounts are whole numbers. Routines.formatToString turns them into field
            // text, and saveStat reverses this with sumToFloat and a factor of 100.
            val limit = findViewById<EditText?>(R.id.limit)
            if (limit != null) limit.setText(Routines.formatToString(stat!!.limit))
            val wallet_value = findViewById<EditText?>(R.id.walletValue)
            if (wallet_value != null) wallet_value.setText(Routines.formatToString(stat!!.value))
            val wallet_savings = findViewById<EditText?>(R.id.walletSavings)
            if (wallet_savings != null) wallet_savings.setText(Routines.formatToString(stat!!.accumulation))
        }

        // Привязка TextInputLayout для полей ввода и повторная валидация при вводе каждого символа, если поле уже с ошибкой
        limitInputLayout = findViewById<TextInputLayout?>(R.id.limitInputLayout)
        walletValueInputLayout = findViewById<TextInputLayout?>(R.id.walletValueInputLayout)
        walletAccumulationInputLayout =
            findViewById<TextInputLayout?>(R.id.walletSavingsInputLayout)
        val statValue = findViewById<EditText?>(R.id.walletValue)
        if (statValue != null) {
            // The watcher revalidates only while the field already shows an error, so typing never
            // raises a new error; errors first appear on save.
            statValue.addTextChangedListener(object : NumberTextWatcher(statValue) {
                override fun validate(text: String) {
                    if (walletValueInputLayout?.getError() != null) validateValue()
                }
            })
        }
        val statAccumulation = findViewById<EditText?>(R.id.walletSavings)
        if (statAccumulation != null) {
            statAccumulation.addTextChangedListener(object : NumberTextWatcher(statAccumulation) {
                override fun validate(text: String) {
                    if (walletAccumulationInputLayout?.getError() != null) validateAccumulation()
                }
            })
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        getMenuInflater().inflate(R.menu.wallet_history_edit_menu, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.getItemId()
        // Every menu item is reported as handled, including ones not matched here.
        if (id == android.R.id.home) {
            onBackPressed()
        } else if (id == R.id.action_delete) {
            deleteStat()
        } else if (id == R.id.action_save) {
            saveStat()
        }

        return true
    }

    private fun saveStat() {
        if (stat == null) return
        // A field that fails to parse leaves its amount at 0, so bad input is stored as zero
        // instead of stopping the save.
        var limit = 0f
        try {
            limit = Routines.sumToFloat(
                findViewById<EditText>(R.id.limit).getText()
                    .toString()
            )
        } catch (e: Exception) {
        }
        // Amounts are kept in hundredths: 12.34f * 100.0 is about 1233.99998, which rounds to
        // 1234.
        stat!!.limit = Math.round(limit * 100.0)
        var value = 0f
        try {
            value = Routines.sumToFloat(
                findViewById<EditText>(R.id.walletValue).getText().toString()
            )
        } catch (e: Exception) {
        }
        stat!!.value = Math.round(value * 100.0)
        var accumulation = 0f
        try {
            accumulation = Routines.sumToFloat(
                findViewById<EditText>(R.id.walletSavings).getText()
                    .toString()
            )
        } catch (e: Exception) {
        }
        stat!!.accumulation = Math.round(accumulation * 100.0)
        // Spending is the drop in wallet value since the previous day, clamped at zero. Prev 50000
        // and current 42000 give 8000, while current 60000 gives -10000, which becomes 0. Without
        // a previous day, the existing spending is kept.
        if (prev != null) {
            stat!!.spending = prev!!.value - stat!!.value
            if (stat!!.spending < 0) stat!!.spending = 0
        }

        // The fields are written into stat before validation, so a failed check leaves the screen
        // open with stat already changed. The next save parses the fields again.
        if (validate()) {
            val intent: Intent = Intent()
            intent.putExtra("stat", stat)
            intent.putExtra("action", "save") // Add the action to the intent
            setResult(RESULT_OK, intent)
            finish()
        }
    }

    /**
     * The day goes back as received, with no field values applied, and the caller decides what the
     * deletion does.
     */
    private fun deleteStat() {
        if (stat == null) return
        val intent: Intent = Intent()
        intent.putExtra("stat", stat)
        intent.putExtra("action", "delete") // Add the action to the intent
        setResult(RESULT_OK, intent)
        finish()
    }

    private fun validate(): Boolean {
        var valid: Boolean = true

        // validateAccumulation runs on the left of && so both fields show their errors in one
        // pass, even when the first check fails.
        valid = validateValue()
        valid = validateAccumulation() && valid

        return valid
    }

    fun validateValue(): Boolean {
        var value: Float = 0f
        try {
            value = Routines.sumToFloat(
                findViewById<EditText>(R.id.walletValue).getText()
                    .toString()
            )
        } catch (e: Exception) {
        }
        // Only an upper bound is checked, and an unparsable field counts as 0 and passes. The
        // error text is the message followed by the formatted maximum.
        if (value > Routines.maxValue) {
            walletValueInputLayout?.setError(getResources().getString(R.string.error_wallet_balance_large) + Routines.formatToString(
                Routines.maxValue
            ))
            return false
        }
        // Clearing the error also stops the watcher from revalidating until the next failure.
        walletValueInputLayout?.setError(null)
        return true
    }

    fun validateAccumulation(): Boolean {
        var accumulation: Float = 0f
        try {
            accumulation = Routines.sumToFloat(
                findViewById<EditText>(R.id.walletSavings).getText()
                    .toString()
            )
        } catch (e: Exception) {
        }
        if (accumulation > Routines.maxValue) {
            walletAccumulationInputLayout?.setError(getResources().getString(R.string.error_wallet_balance_large) + Routines.formatToString(
                Routines.maxValue
            ))
            return false
        }
        walletAccumulationInputLayout?.setError(null)
        return true
    }
}
