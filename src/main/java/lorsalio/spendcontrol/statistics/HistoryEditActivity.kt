/*
 * Edits one history record passed in the launching intent under "stat", with an optional earlier
 * record under "prev" and a screen title. onCreate reads these extras, fills four money inputs
 * from the record and gives each the same upper-bound validator. Save copies the inputs back into
 * the record and recomputes spending when "prev" is present. It returns the record with action
 * "save" only if every input validates. Delete returns it with action "delete". Both paths hand
 * the record back through setResult and then finish.
 */
package lorsalio.spendcontrol.statistics

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import lorsalio.spendcontrol.MyActivity
import lorsalio.spendcontrol.R
import lorsalio.spendcontrol.databinding.ActivityHistoryEditBinding
import lorsalio.spendcontrol.db.Stat
import lorsalio.spendcontrol.utils.CurrencyFormatter
import lorsalio.spendcontrol.utils.DateRoutines

class HistoryEditActivity : MyActivity() {
    private lateinit var binding: ActivityHistoryEditBinding

    private lateinit var currencyFormatter: CurrencyFormatter

    /**
     * Record being edited, replaced with a fresh Stat when the intent carries none, so the later
     * !! accesses depend on onCreate having run first.
     */
    private var stat: Stat? = null

    /**
     * Baseline for the spending calculation; when it is absent, saveStat leaves the record's
     * spending unchanged.
     */
    private var prev: Stat? = null

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityHistoryEditBinding.inflate(
            layoutInflater
        )
        setContentView(binding.root)
        currencyFormatter = CurrencyFormatter(applicationContext)

        val bundle = intent.extras
        // The typed getSerializable overload exists from Android 13 on; older versions use the
        // untyped call with a safe cast, which gives null for a missing or wrongly typed extra.
        stat = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) bundle?.getSerializable(
            "stat",
            Stat::class.java
        ) else bundle?.getSerializable("stat") as? Stat
        if (stat == null) {
            stat = Stat()
        }
        prev = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) bundle?.getSerializable(
            "prev",
            Stat::class.java
        ) else bundle?.getSerializable("prev") as? Stat

        supportActionBar?.setTitle(bundle?.getString("title"))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        DateRoutines.getDateView(this, stat!!.date)
        setInputs()
    }

    private fun setInputs() {
        binding.limit.money = stat!!.limit
        binding.limit.setMoneyValidator(::validateValue)
        binding.walletValue.money = stat!!.value
        binding.walletValue.setMoneyValidator(::validateValue)
        binding.walletSavings.money = stat!!.accumulation
        binding.walletSavings.setMoneyValidator(::validateValue)
        binding.walletDebts.money = stat!!.debt
        binding.walletDebts.setMoneyValidator(::validateValue)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.wallet_history_edit_menu, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> onBackPressedDispatcher.onBackPressed()
            R.id.action_save -> saveStat()
            R.id.action_delete -> deleteStat()
        }
        return true
    }

    private fun saveStat() {
        if (stat == null) {
            return
        }
        // Inputs are copied into the record before validation, so a failed check still leaves the
        // record holding the edited values while the screen stays open.
        stat!!.limit = binding.limit.money
        stat!!.value = binding.walletValue.money
        stat!!.accumulation = binding.walletSavings.money
        stat!!.debt = binding.walletDebts.money
        if (prev != null) {
            // Spending is the drop in wallet value since the previous record, never negative
            stat!!.spending = currencyFormatter.diff(prev!!.value, stat!!.value)
            if (stat!!.spending < 0) {
                stat!!.spending = 0
            }
        }

        // If any input is invalid, no result is set and the activity keeps running so the user can
        // correct it.
        if (isAllValid()) {
            val intent = Intent()
            intent.putExtra("stat", stat)
            intent.putExtra("action", "save")
            setResult(RESULT_OK, intent)
            finish()
        }
    }

    /**
     * Sends back the record as loaded, without copying the current inputs into it.
     */
    private fun deleteStat() {
        if (stat == null) {
            return
        }
        val intent = Intent()
        intent.putExtra("stat", stat)
        intent.putExtra("action", "delete")
        setResult(RESULT_OK, intent)
        finish()
    }

    private fun isAllValid(): Boolean {
        return (binding.limit.isValid()
                && binding.walletValue.isValid()
                && binding.walletSavings.isValid()
                && binding.walletDebts.isValid())
    }

    /**
     * Rejects only amounts strictly above MAX_SUM_BALANCE and returns an error text that includes
     * the formatted cap; a value equal to the cap passes.
     */
    private fun validateValue(value: Long): String {
        if (value > MAX_SUM_BALANCE) {
            return resources.getString(
                R.string.error_amount_large,
                currencyFormatter.moneyToString(MAX_SUM_BALANCE)
            )
        }

        return ""
    }

    companion object {
        private const val MAX_SUM_BALANCE = 100000000000000000L
    }
}
