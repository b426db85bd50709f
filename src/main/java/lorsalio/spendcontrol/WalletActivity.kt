/*
 * Edits one wallet: onCreate takes a Wallet from the intent extras or starts a new one, fills the
 * name, balance, savings, savings switch, logo and colour inputs from it, and lists its history
 * through HistoryWalletViewModel. Save and delete write nothing themselves; they hand the wallet
 * back to the caller as the activity result with an "action" extra of "save" or "delete". The
 * stored value excludes savings when they are included, so the balance field shows value plus
 * savings and saving subtracts them again. The back handler compares the inputs against the wallet
 * fields, so those fields change only on a valid save.
 */
package lorsalio.spendcontrol

import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.android.colorpicker.ColorPickerDialog
import java.io.Serializable
import java.util.ArrayList
import lorsalio.spendcontrol.adapters.HistoryWalletListAdapter
import lorsalio.spendcontrol.adapters.WalletLogoSpinnerAdapter
import lorsalio.spendcontrol.databinding.ActivityWalletBinding
import lorsalio.spendcontrol.db.HistoryWallet
import lorsalio.spendcontrol.db.HistoryWalletViewModel
import lorsalio.spendcontrol.db.Wallet
import lorsalio.spendcontrol.models.WalletLogo
import lorsalio.spendcontrol.utils.CurrencyFormatter
import lorsalio.spendcontrol.utils.Routines

class WalletActivity : MyActivity() {
    private lateinit var binding: ActivityWalletBinding

    /**
     * Kept so the back-press callback object below can pass the activity as a dialog context,
     * since this there means the callback.
     */
    private val mContext = this
    private lateinit var currencyFormatter: CurrencyFormatter

    /**
     * Created in setupWalletHistory, which uses it to load the history and to apply edits returned
     * by the history editor.
     */
    private var historyWalletViewModel: HistoryWalletViewModel? = null

    /**
     * Not null after onCreate: a missing or mistyped extra is replaced by a new Wallet().
     */
    private var wallet: Wallet? = null
    /**
     * Colour resource names mapped to resolved colour ints; the names are the form Wallet.color
     * stores. Filled in onCreate.
     */
    private var walletColors: Map<String, Int> = mapOf()
    /**
     * Colour name chosen in this session, starting from the wallet's own; copied into the wallet
     * only on a valid save.
     */
    private var walletColor = ""
    /**
     * Set in setupLogo; the colour picker recolours its logos.
     */
    private var spinnerAdapter: WalletLogoSpinnerAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityWalletBinding.inflate(layoutInflater)
        setContentView(binding.root)
        val bundle = intent.extras
        currencyFormatter = CurrencyFormatter(applicationContext)
        walletColors = mapOf(
            "wallet_red" to ContextCompat.getColor(this, R.color.wallet_red),
            "wallet_pink" to ContextCompat.getColor(this, R.color.wallet_pink),
            "wallet_purple" to ContextCompat.getColor(this, R.color.wallet_purple),
            "wallet_deep_purple" to ContextCompat.getColor(this, R.color.wallet_deep_purple),
            "wallet_indigo" to ContextCompat.getColor(this, R.color.wallet_indigo),
            "wallet_blue" to ContextCompat.getColor(this, R.color.wallet_blue),
            "wallet_cyan" to ContextCompat.getColor(this, R.color.wallet_cyan),
            "wallet_teal" to ContextCompat.getColor(this, R.color.wallet_teal),
            "wallet_green" to ContextCompat.getColor(this, R.color.wallet_green),
            "wallet_lime" to ContextCompat.getColor(this, R.color.wallet_lime),
            "wallet_yellow" to ContextCompat.getColor(this, R.color.wallet_yellow),
            "wallet_amber" to ContextCompat.getColor(this, R.color.wallet_amber),
            "wallet_orange" to ContextCompat.getColor(this, R.color.wallet_orange),
            "wallet_brown" to ContextCompat.getColor(this, R.color.wallet_brown),
            "wallet_gray" to ContextCompat.getColor(this, R.color.wallet_gray),
            "wallet_black" to ContextCompat.getColor(this, R.color.wallet_black)
        )
        // From API 33 the typed getSerializable is used; below that, as? gives null for a value of
        // another type, and in both cases the fallback below creates a new wallet.
        wallet = bundle?.let {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                it.getSerializable("wallet", Wallet::class.java)
            } else {
                @Suppress("DEPRECATION")
                it.getSerializable("wallet") as? Wallet
            }
        }
        val currentWallet = wallet ?: Wallet()
        wallet = currentWallet
        walletColor = currentWallet.color
        // A blank or missing name shows the generic wallet title.
        supportActionBar?.title = if (wallet?.name.isNullOrBlank()) getString(R.string.wallet) else wallet?.name

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // A colour name not found in walletColors previews as 0, a fully transparent colour.
        setColorPreview(walletColors[currentWallet.color] ?: 0)
        setupInputs(currentWallet)
        setupWalletHistory(currentWallet)
        setupLogo(currentWallet)
        binding.btnSelectColor.setOnClickListener { showColourPicker() }
        // Tied to this activity's lifecycle; it also receives the home button, which
        // onOptionsItemSelected routes through the same dispatcher.
        onBackPressedDispatcher.addCallback(
            this,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    // Neutral closes the dialog and keeps the screen open; NotSave finishes the
                    // activity, and Save does once the wallet is valid.
                    if (walletNotSaved()) {
                        val builder = AlertDialog.Builder(mContext)
                        builder.setTitle(R.string.confirmation_title)
                        builder.setMessage(R.string.confirmation_save)
                        builder.setPositiveButton(
                            R.string.Save
                        ) { dialog, which ->
                            saveWallet()
                        }
                        builder.setNeutralButton(R.string.Cancel, null)
                        builder.setNegativeButton(
                            R.string.NotSave
                        ) { dialog, which ->
                            finish()
                        }
                        builder.show()
                        vibration()
                    } else {
                        finish()
                    }
                }
            }
        )
    }

    /**
     * Wires the cross-field validators, then loads the wallet into the inputs; the validate calls
     * at the end run after the loaded values are in place.
     */
    private fun setupInputs(currentWallet: Wallet) {
        binding.walletValue.setMoneyValidator {
            validateWalletValue(it)
        }
        binding.walletSavings.setMoneyValidator {
            validateWalletSavings(it)
        }
        // Savings feed the balance rule, so the balance is revalidated on each change. A negative
        // amount is a debt: the hint says so and the switch is forced off, and only amounts of
        // zero or more leave the switch enabled.
        binding.walletSavings.onValueChanged { _, _, _ ->
            binding.walletValue.validate()

            if (binding.walletSavings.money > 0) {
                binding.walletSavings.hint = getString(R.string.accumulated)
            } else if (binding.walletSavings.money < 0) {
                binding.walletSavings.hint = getString(R.string.debts)
                binding.switchSavings.isChecked = false
            } else {
                binding.walletSavings.hint = getString(R.string.savings_or_debts)
            }
            binding.switchSavings.isEnabled = binding.walletSavings.money >= 0
        }
        // Toggling the switch turns the balance-not-below-savings rule on or off and changes the
        // balance hint, so both fields are revalidated.
        binding.switchSavings.setOnCheckedChangeListener { _, _ ->
            binding.walletValue.validate()
            binding.walletSavings.validate()
        }

        binding.walletName.setText(currentWallet.name)
        binding.switchSavings.setChecked(currentWallet.accumulationIncluded == 1)
        // Undoes the subtraction done on save: stored value 300 with savings 200 included shows
        // 500 in the balance field.
        val value = if (binding.switchSavings.isChecked) (currentWallet.value + currentWallet.accumulation) else currentWallet.value
        // Focus goes to the first non-zero amount; a new wallet leaves both amount fields
        // untouched.
        if (value != 0L) {
            binding.walletValue.money = value
            binding.walletValue.requestFocus()
        }
        if (currentWallet.accumulation != 0L) {
            binding.walletSavings.money = currentWallet.accumulation
            if (value == 0L) binding.walletSavings.requestFocus()
        }
        // Attached after the loaded amounts are set, so loading the balance does not pass through
        // it; the two explicit validate calls then bring errors and hints up to date.
        binding.walletValue.onValueChanged { _, _, _ -> binding.walletSavings.validate() }
        binding.walletValue.validate()
        binding.walletSavings.validate()
        binding.walletName.setValidator {
            validateWalletName(it)
        }
    }

    private fun setupWalletHistory(currentWallet: Wallet) {
        val adapter = HistoryWalletListAdapter(this)
        binding.rvWalletHistory.adapter = adapter
        val layoutManager = LinearLayoutManager(this)
        binding.rvWalletHistory.layoutManager = layoutManager
        val dividerItemDecoration = DividerItemDecoration(
            binding.rvWalletHistory.context,
            layoutManager.orientation
        )
        binding.rvWalletHistory.addItemDecoration(dividerItemDecoration)
        historyWalletViewModel = ViewModelProvider(this)[HistoryWalletViewModel::class.java]
        // Each list the dataset emits replaces the adapter's data.
        val dataset = historyWalletViewModel!!.getWalletHistory(currentWallet.id)
        dataset.observe(
            this
        ) { data: List<HistoryWallet> ->
            adapter.setData(data)
        }
        // registerForActivityResult has to be called before the activity is started; reaching it
        // from onCreate meets that.
        val getResult = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            if (result.resultCode == RESULT_OK) {
                val data = result.data
                var requestResult: HistoryWallet? = null
                if (data != null) {
                    requestResult = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        data.getSerializableExtra(
                            "historyWallet",
                            HistoryWallet::class.java
                        )
                    } else {
                        // Suppressing deprecation for old API versions
                        @Suppress("DEPRECATION")
                        data.getSerializableExtra("historyWallet") as? HistoryWallet
                    }
                }
                // Only a result carrying both a HistoryWallet and an action of "save" or "delete"
                // changes the history; anything else, including a cancelled editor, is ignored.
                if (data != null && requestResult != null) {
                    val action = data.getStringExtra("action")
                    if (action == "save") {
                        historyWalletViewModel?.update(requestResult)
                    } else if (action == "delete") {
                        historyWalletViewModel?.delete(requestResult)
                    }
                }
            }
        }
        // After confirmation, opens the history editor with the entry and this wallet; its answer
        // comes back to getResult above.
        adapter.onItemLongClick = {
                historyWallet: HistoryWallet ->
            val builder = AlertDialog.Builder(this)
            builder.setTitle(R.string.confirmation_title)
            builder.setMessage(R.string.confirmation_edit_history)
            builder.setPositiveButton(R.string.Yes) { dialog, which ->
                val editIntent = Intent(this, WalletHistoryEditActivity::class.java)
                Routines.logDebug("historyWallet = $historyWallet")
                editIntent.putExtra("historyWallet", historyWallet)
                editIntent.putExtra("wallet", currentWallet)
                getResult.launch(editIntent)
            }
            builder.setNegativeButton(R.string.No, null)
            builder.show()
        }
    }

    /**
     * Builds a fixed list of logos, tints them with the wallet's colour, and selects the wallet's
     * current icon.
     */
    private fun setupLogo(currentWallet: Wallet) {
        val logos: ArrayList<WalletLogo> = ArrayList()
        logos.add(WalletLogo("ic_logo_wallet", R.drawable.ic_logo_wallet))
        logos.add(WalletLogo("ic_logo_card", R.drawable.ic_logo_card))
        logos.add(WalletLogo("ic_logo_bank", R.drawable.ic_logo_bank))
        logos.add(WalletLogo("ic_logo_invest", R.drawable.ic_logo_invest))
        logos.add(WalletLogo("ic_logo_work", R.drawable.ic_logo_work))
        spinnerAdapter = WalletLogoSpinnerAdapter(this, R.layout.wallet_logo, logos)
        val color = Routines.getColorIdByName(currentWallet.color, R.attr.themedLabelColor)
        spinnerAdapter!!.setColor(color)
        binding.spinnerLogo.adapter = spinnerAdapter
        // Looks up the stored icon through WalletLogo equality against a probe with resource 0;
        // indexOf gives -1 when no entry is equal.
        val spinnerPosition = logos.indexOf(WalletLogo(currentWallet.icon, 0))
        binding.spinnerLogo.setSelection(spinnerPosition)
    }

    /**
     * Reverse lookup from colour int to name: the int of wallet_teal gives "wallet_teal". No match
     * gives an empty string, and mapOf keeps insertion order, so equal ints resolve to the
     * earliest name.
     */
    private fun getColorKey(valueToFind: Int): String {
        return walletColors.filterValues { it == valueToFind }.keys
            .firstOrNull() ?: ""
    }

    /**
     * Requires the button background to be a GradientDrawable, otherwise the cast throws.
     */
    private fun setColorPreview(value: Int) {
        (binding.btnSelectColor.background as GradientDrawable).setColor(value)
    }

    /**
     * Offers every colour in walletColors, four columns wide, with the session colour preselected.
     */
    private fun showColourPicker() {
        ColorPickerDialog()
            .apply {
                initialize(
                    R.string.color_picker_default_title,
                    walletColors.values.toIntArray(), // Array of color values
                    walletColors[walletColor] ?: 0,
                    4, // Number of columns to show
                    2 // Swatch size
                )
                // The picker reports a colour int, which is turned back into a name so walletColor
                // stays in the form Wallet.color stores; only the logo tint and preview change
                // until a save.
                setOnColorSelectedListener {
                    walletColor = getColorKey(it)
                    val newColor = Routines.getColorIdByName(walletColor, R.attr.themedLabelColor)
                    spinnerAdapter!!.setColor(
                        newColor
                    )
                    setColorPreview(it)
                }
            }.show(fragmentManager, "colorpicker")
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.wallet_view_menu, menu)
        return true
    }

    /**
     * Returns true for every item, handled or not.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_save -> saveWallet()
            R.id.action_delete -> deleteWallet()
            android.R.id.home -> {
                // app icon in action bar clicked; handle as back press.
                onBackPressedDispatcher.onBackPressed()
            }
        }
        return true
    }

    /**
     * Only returns the wallet with action "delete" after confirmation; the removal is left to
     * whoever receives the result.
     */
    private fun deleteWallet() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle(R.string.confirmation_title)
        builder.setMessage(R.string.confirmation_delete_wallet)
        builder.setPositiveButton(R.string.Yes) { dialog, which ->
            val intent = Intent()
            intent.putExtra("wallet", wallet as Serializable)
            intent.putExtra("action", "delete")
            this.setResult(RESULT_OK, intent)
            this.finish()
        }
        builder.setNegativeButton(R.string.No, null)
        builder.show()
        vibration()
    }

    private fun saveWallet() {
        // Fields are copied into wallet only when they are valid, so after a failed save later
        // change checks still compare against the stored values.
        if (isWalletValid()) wallet?.apply {
            name = binding.walletName.text.toString()
            value = binding.walletValue.money
            icon = (binding.spinnerLogo.selectedItem as WalletLogo).name
            color = walletColor
            accumulation = binding.walletSavings.money
            accumulationIncluded = if (binding.switchSavings.isChecked) 1 else 0
            // Stores the balance net of included savings: field 500, savings 200, switch on gives
            // value 300.
            if (accumulationIncluded == 1) value -= accumulation
        }
        // Checked again so an invalid form stays open with its errors instead of finishing.
        if (isWalletValid()) {
            val intent = Intent()
            intent.putExtra("wallet", wallet as Serializable)
            intent.putExtra("action", "save")
            this.setResult(RESULT_OK, intent)
            this.finish()
        }
    }

    /**
     * Normalises the inputs the same way saveWallet does before comparing: with savings 200
     * included, a balance field of 500 matches a stored value of 300.
     */
    private fun walletNotSaved(): Boolean {
        var walletNotSaved = false
        wallet?.let {
            val name = binding.walletName.text.toString()
            var value = binding.walletValue.money
            val accum = binding.walletSavings.money
            val accumIncluded = binding.switchSavings.isChecked
            if (accumIncluded) value -= accum
            val icon = binding.spinnerLogo.selectedItem as WalletLogo
            // A new wallet (id 0) with a blank name and zero amounts counts as unchanged, so
            // backing out of an empty form closes without a prompt whatever icon or colour was
            // picked.
            if (it.id != 0 || name.isNotBlank() || value != 0L || accum != 0L) {
                walletNotSaved = (it.name != name || it.value != value || it.icon != icon.name ||
                    it.accumulation != accum || it.accumulationIncluded == 1 != accumIncluded ||
                    it.color != walletColor)
            }
        }
        return walletNotSaved
    }

    /**
     * All three fields must pass; each field's state comes from its validator above.
     */
    private fun isWalletValid() =
        binding.walletValue.isValid && binding.walletSavings.isValid && binding.walletName.isValid

    /**
     * Returns an empty string when no rule fails, otherwise the first failing message. Example:
     * switch on, balance 100, savings 150 gives the value-smaller-than-savings error. The hint is
     * refreshed first because this runs on every balance validation.
     */
    fun validateWalletValue(value: Long): String {
        updateValueHint()
        var errorMessage = ""
        when {
            value > CurrencyFormatter.MAX_MONEY -> errorMessage = resources.getString(
                R.string.error_wallet_balance_large,
                currencyFormatter.moneyToString(CurrencyFormatter.MAX_MONEY)
            )

            binding.switchSavings.isChecked && value < binding.walletSavings.money ->
                errorMessage =
                    resources.getString(R.string.error_wallet_value_smaller_savings)
        }
        return errorMessage
    }

    /**
     * Only an upper bound applies; negative savings are allowed and count as debts.
     */
    fun validateWalletSavings(value: Long): String {
        var errorMessage = ""
        when {
            value > CurrencyFormatter.MAX_MONEY -> errorMessage = resources.getString(
                R.string.error_wallet_accum_large,
                currencyFormatter.moneyToString(CurrencyFormatter.MAX_MONEY)
            )
        }
        return errorMessage
    }

    /**
     * Returns the empty-name message for blank input, otherwise an empty string.
     */
    fun validateWalletName(value: String): String {
        var errorMessage = ""
        when {
            value.isBlank() -> errorMessage = resources.getString(R.string.error_wallet_name_empty)
        }
        return errorMessage
    }

    /**
     * With savings included, the hint shows a figure formatted by diffToString from the balance
     * and the savings; otherwise it is the plain balance label.
     */
    private fun updateValueHint() {
        if (binding.switchSavings.isChecked) {
            val spendable = binding.walletValue.money
            val accumulated = binding.walletSavings.money
            val diff = currencyFormatter.diffToString(spendable, accumulated)
            binding.walletValue.hint =
                getString(R.string.balance_for_spend, diff)
        } else
        binding.walletValue.hint = getString(R.string.balance)

    }
}
