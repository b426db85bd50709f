/*
 * Edits one wallet history entry: its value and its savings or debts amount. It does not write to
 * storage itself. The record comes in through intent extras, is changed in place, and goes back to
 * the caller as a result. The "action" extra, "save" or "delete", tells the caller what to do with
 * it.
 */
package lorsalio.spendcontrol

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem

import lorsalio.spendcontrol.databinding.ActivityWalletHistoryEditBinding
import lorsalio.spendcontrol.db.HistoryWallet
import lorsalio.spendcontrol.db.Wallet
import lorsalio.spendcontrol.utils.CurrencyFormatter
import lorsalio.spendcontrol.utils.DateRoutines

class WalletHistoryEditActivity : MyActivity() {
    private lateinit var currencyFormatter: CurrencyFormatter

    private lateinit var binding: ActivityWalletHistoryEditBinding

    /**
     * Кошелек, которому принадлежит история кошелька
     */
    private var wallet: Wallet? = null

    /**
     * Правильный экземпляр объекта класса HistoryWallet
     */
    private var historyWallet: HistoryWallet? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityWalletHistoryEditBinding.inflate(layoutInflater)
        setContentView(binding.root)

        currencyFormatter = CurrencyFormatter(applicationContext)
        val bundle = intent.extras
        // API 33 and later use the typed getSerializable, while older versions cast the result. A
        // missing or wrong extra gives a new HistoryWallet, so the later !! uses always find a
        // record.
        historyWallet =
            (if (bundle != null) {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
                    bundle.getSerializable(
                        "historyWallet",
                        HistoryWallet::class.java
                    )
                } else {
                    @Suppress("DEPRECATION")
                    bundle.getSerializable("historyWallet") as? HistoryWallet
                }
            } else null) ?: HistoryWallet()
        // Unlike historyWallet, the wallet stays null when absent, and then the title text is
        // empty.
        wallet = if (bundle != null) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
                bundle.getSerializable(
                    "wallet",
                    Wallet::class.java
                )
            } else {
                @Suppress("DEPRECATION")
                bundle.getSerializable("wallet") as? Wallet
            }
        } else null
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setTitle(
            DateRoutines.getDateView(
                this,
                historyWallet!!.date
            )
        )
        binding.tvTitle.text = wallet?.name.takeUnless { it.isNullOrBlank() } ?: ""
        setupInputs()
    }

    private fun setupInputs() {
        val walletValue = binding.walletValue
        walletValue.money = historyWallet!!.value
        walletValue.setMoneyValidator { validateValue(it) }
        val walletSavings = binding.walletSavings
        // The hint reads "accumulated" for a positive amount, "debts" for a negative one, and the
        // neutral wording for zero.
        walletSavings.onValueChanged { _, _, _ ->
            when {
                walletSavings.money > 0 -> walletSavings.hint = getString(R.string.accumulated)
                walletSavings.money < 0 -> walletSavings.hint = getString(R.string.debts)
                else -> walletSavings.hint = getString(R.string.savings_or_debts)
            }
        }
        walletSavings.money = historyWallet!!.accumulation
        walletSavings.setMoneyValidator { validateValue(it) }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.wallet_history_edit_menu, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> finish()
            R.id.action_save -> saveHistoryWallet()
            R.id.action_delete -> deleteHistoryWallet()
        }
        // Every item is reported as handled, including ones this when does not match.
        return true
    }

    private fun saveHistoryWallet() {
        // Nothing happens while either input is invalid, and the screen stays open.
        if (binding.walletValue.isValid() && binding.walletSavings.isValid()) {
            val historyWallet = historyWallet
            if (historyWallet != null) {
                historyWallet.value = binding.walletValue.money
                historyWallet.accumulation = binding.walletSavings.money

                val response = Intent()
                response.putExtra("historyWallet", historyWallet)
                response.putExtra("action", "save")
                setResult(RESULT_OK, response)
                finish()
            }
        }
    }

    /**
     * The record is returned unchanged and marked "delete", with no confirmation step here.
     */
    private fun deleteHistoryWallet() {
        val historyWallet = historyWallet
        if (historyWallet != null) {
            val response = Intent()
            response.putExtra("historyWallet", historyWallet)
            response.putExtra("action", "delete")
            setResult(RESULT_OK, response)
            finish()
        }
    }

    /**
     * Only the upper limit is checked, so negative amounts such as debts pass. The result is an
     * error message naming the formatted maximum, or an empty string for any value up to
     * MAX_MONEY.
     */
    fun validateValue(value: Long): String {
        if (value > CurrencyFormatter.MAX_MONEY) return resources.getString(
            R.string.error_amount_large,
            currencyFormatter.moneyToString(CurrencyFormatter.MAX_MONEY)
        )
        return ""
    }
}
