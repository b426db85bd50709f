/*
 * Moves an amount between two wallet slots that the user picks on two ViewPagers. The source pager
 * shows an "income" page, then each wallet's balance or accumulation slot that holds at least 1.
 * The destination pager shows a "spending" page, then both slots of every wallet. Each wallet
 * LiveData emission rebuilds both pagers and restores the earlier picks by wallet id and slot
 * type. Amount edits and page changes refresh the preview on the selected fragments and feed
 * validate. makeTransfer re-validates, writes both wallets through WalletViewModel, records the
 * pair in history, emits StatOutDateEvent and clears the input.
 */
package lorsalio.spendcontrol

import android.annotation.SuppressLint
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager.widget.ViewPager
import lorsalio.spendcontrol.adapters.HistoryTransferListAdapter
import lorsalio.spendcontrol.adapters.WalletPagerAdapter
import lorsalio.spendcontrol.databinding.ActivityTransferBinding
import lorsalio.spendcontrol.db.HistoryTransferViewModel
import lorsalio.spendcontrol.db.StatViewModel
import lorsalio.spendcontrol.db.Wallet
import lorsalio.spendcontrol.db.WalletViewModel
import lorsalio.spendcontrol.events.StatOutDateEvent
import lorsalio.spendcontrol.utils.CurrencyFormatter

class TransferActivity : MyActivity(), WalletListItemFragment.OnFragmentInteractionListener {
    override fun onFragmentInteraction(uri: Uri) {
        throw NotImplementedError("An operation is not implemented: not implemented")
    }

    private lateinit var binding: ActivityTransferBinding
    private lateinit var currencyFormatter : CurrencyFormatter

    /**
     * Selections taken just before the adapters are rebuilt, in the form made by
     * getViewPagerCurrentWallet: id is the wallet id and name holds the slot type, not a wallet
     * name.
     */
    private var currentWalletFrom : Wallet? = null
    private var currentWalletTo : Wallet? = null

    private var walletViewModel: WalletViewModel? = null


    /**
     * Used as the AlertDialog context inside the back callback, where a bare this would be the
     * callback object.
     */
    private val mContext:TransferActivity = this

    /**
     * Both adapters live as long as the activity; each wallet emission clears and refills them
     * instead of making new ones.
     */
    private val adapterFrom = WalletPagerAdapter(supportFragmentManager)
    private val adapterTo = WalletPagerAdapter(supportFragmentManager)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityTransferBinding.inflate(
            layoutInflater
        )
        setContentView(binding.root)

        currencyFormatter = CurrencyFormatter(applicationContext)

        // Optional wallet to preselect on the source pager. Below API 33 the untyped getter is
        // used, and an extra that is not a Wallet gives null.
        val wallet: Wallet? = intent.extras?.let {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                 it.getSerializable("wallet", Wallet::class.java)
            } else {
                @Suppress("DEPRECATION")
                val extra = it.getSerializable("wallet")
                if (extra is Wallet?) extra else null
            }
        }

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = getString(R.string.transfers_title)

        setupValueInput()

        // Инициализация ViewPager
        binding.transferFrom.adapter = adapterFrom
        binding.transferTo.adapter = adapterTo

        binding.transferFrom.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageScrollStateChanged(state: Int) {}

            // The same-slot check and the balance limit both depend on the source page, so the
            // amount is validated again after the preview refresh.
            override fun onPageSelected(position: Int) {
                // После перелистывания списка, перепроверяем валидность ввода
                updateChangeValue(binding.transferValue.money)
                binding.transferValue.validate()
            }
        })
        binding.transferTo.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageSelected(position: Int) {
                // A destination change only refreshes the preview.
                updateChangeValue(binding.transferValue.money)
            }
        })

        // заполняем слайдеры данными
        walletViewModel = ViewModelProvider(this)[WalletViewModel::class.java]

        // Default source page. It is declared outside the observer, so once it is set to a nonzero
        // value it keeps that value on later emissions, and the idx==0 guards keep the first
        // match.
        var idx = 0
        walletViewModel!!.walletsLiveData.observe(this) { wallets ->
            currentWalletFrom = getViewPagerCurrentWallet(binding.transferFrom)
            currentWalletTo = getViewPagerCurrentWallet(binding.transferTo)

            adapterFrom.clear()
            adapterTo.clear()

            // Fixed first pages with id -1. validate treats the "income" source as unlimited, and
            // makeTransfer's slot branches match neither type.
            adapterFrom.addFragment(WalletListItemFragment.newInstance(-1,getString(R.string.income),"ic_money", "wallet_teal","income"))
            adapterTo.addFragment(WalletListItemFragment.newInstance(-1,getString(R.string.spending),"ic_shopping_cart", "wallet_red","spending"))

            wallets?.forEach { walletItem ->

                if (walletItem.value >= 1) {
                    adapterFrom.addFragment(WalletListItemFragment.newInstance(walletItem.id,walletItem.name,walletItem.icon, walletItem.color, "balance", walletItem.value))
                    // count-1 is the index of the page just added. If the passed wallet has both
                    // slots, its balance page wins.
                    if (idx==0 && wallet != null && wallet.id == walletItem.id){ idx = adapterFrom.count-1 }
                }
                if (walletItem.accumulation >= 1) {
                    adapterFrom.addFragment(WalletListItemFragment.newInstance(walletItem.id,walletItem.name,walletItem.icon, walletItem.color, "accumulation", walletItem.accumulation))
                    if (idx==0 && wallet != null && wallet.id == walletItem.id){ idx = adapterFrom.count-1 }
                }
                adapterTo.addFragment(WalletListItemFragment.newInstance(walletItem.id,walletItem.name,walletItem.icon, walletItem.color, "balance", walletItem.value))
                adapterTo.addFragment(WalletListItemFragment.newInstance(walletItem.id,walletItem.name,walletItem.icon, walletItem.color, "accumulation", walletItem.accumulation))
            }

            if (idx==0) {
                // With no matching wallet, the default is index 1, the first real wallet page,
                // rather than the income page.
                if (wallets!!.isNotEmpty()) { idx = 1 }
            }

            adapterFrom.notifyDataSetChanged()
            adapterTo.notifyDataSetChanged()

            // Инициализация ViewPager
            binding.transferFrom.adapter = adapterFrom
            binding.transferTo.adapter = adapterTo


            // A restored selection takes priority over the intent wallet. The destination has no
            // fallback when its earlier slot is not found.
            if (!setViewPagerCurrentWallet(binding.transferFrom, currentWalletFrom)) {
                // Устанавливаем первый элемент по умолчанию
                binding.transferFrom.currentItem = idx
            }
            setViewPagerCurrentWallet(binding.transferTo, currentWalletTo)


            // Привязка индикаторов к ViewPager
            binding.indicatorFrom.setViewPager(binding.transferFrom)
            binding.indicatorTo.setViewPager(binding.transferTo)

            val callback: OnBackPressedCallback = object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    // Only a nonzero amount asks for confirmation. NotSave closes the screen, Save
                    // does once the amount is valid, and Cancel stays on it.
                    if(binding.transferValue.money > 0) {
                        val msgDialogBuilder = AlertDialog.Builder(mContext)
                        msgDialogBuilder.setTitle(R.string.confirmation_title)
                        msgDialogBuilder.setMessage(R.string.confirmation_save)

                        msgDialogBuilder.setPositiveButton(R.string.Save) {
                                dialog, which -> run {
                            // makeTransfer returns early on an invalid amount, so the screen stays
                            // open with the error shown.
                            makeTransfer()
                            if (binding.transferValue.isValid) finish()
                        }
                        }
                        msgDialogBuilder.setNeutralButton(R.string.Cancel,null)

                        msgDialogBuilder.setNegativeButton(R.string.NotSave) {
                                dialog, which -> run {
                            finish()
                        }
                        }
                        msgDialogBuilder.show()
                        vibration()
                    }
                    else {
                        finish()
                    }
                }
            }
            this.onBackPressedDispatcher.addCallback(this,callback)
        }

        // The button passes itself as the unused view argument.
        binding.btnOK.setOnClickListener{ makeTransfer(it) }
        binding.arrowTransfer.setOnClickListener{ }



        val adapter = HistoryTransferListAdapter(this)
        // Tapping a history row selects its stored source and destination. When a slot is not
        // found, for example a source slot that dropped below 1, that pager keeps its page.
        adapter.onItemClick = {
            setViewPagerCurrentWallet(binding.transferFrom, it.asWalletSrc())
            binding.indicatorFrom.setViewPager(binding.transferFrom)

            setViewPagerCurrentWallet(binding.transferTo, it.asWalletDst())
            binding.indicatorTo.setViewPager(binding.transferTo)
        }

        val historyTransferViewModel = ViewModelProvider(this)[HistoryTransferViewModel::class.java]
        historyTransferViewModel.all.observe(this) { items ->
            binding.tvHistoryTitle.visibility = if (items.isEmpty()) View.GONE else View.VISIBLE
            adapter.setHistoryTransfers(items)
        }
        val layoutManager = LinearLayoutManager(this)
        binding.rvHistoryTransfer.addItemDecoration(
            DividerItemDecoration(
                binding.rvHistoryTransfer.context,
                layoutManager.orientation
            )
        )
        binding.rvHistoryTransfer.layoutManager = layoutManager
        binding.rvHistoryTransfer.adapter = adapter

        // пересчитываем статистику при её устаревании
        StatOutDateEvent.subscribe("TransferActivity") {
            Log.d(TAG, "StatOutDateEvent on TransferActivity")
            // Each delivered event asks StatViewModel to recalculate, including after this
            // screen's own transfers.
            ViewModelProvider(this)[StatViewModel::class.java].recalculateStat()
        }
    }


    @SuppressLint("ClickableViewAccessibility")
    private fun setupValueInput() {
        // Done, Next, Go and Send all submit the transfer. Returning true marks the action as
        // consumed.
        binding.transferValue.editText?.setOnEditorActionListener{ _, actionId, _ ->
            var handled = false
            if (actionId in arrayOf(
                    EditorInfo.IME_ACTION_DONE,
                    EditorInfo.IME_ACTION_NEXT,
                    EditorInfo.IME_ACTION_GO,
                    EditorInfo.IME_ACTION_SEND
                )
            ) {
                makeTransfer()
                handled = true
            }
            handled
        }
        binding.transferValue.onValueChanged{ _, _, _ ->
            updateChangeValue(binding.transferValue.money)
        }
        // The validator returns an empty string for a valid amount and a message otherwise.
        binding.transferValue.setMoneyValidator { validate(it) }

    }

    /**
     * Two pages count as the same when both wallet id and slot type match. The income and spending
     * pages share id -1 but differ in type, so they never match. Example: "3balance" vs
     * "3accumulation" gives false.
     */
    private fun isSameWallets(): Boolean {
        val walletFrom = adapterFrom.getItem(binding.transferFrom.currentItem)
        val walletTo = adapterTo.getItem(binding.transferTo.currentItem)

        //переход на ту же строку "приток"?
        return "${walletFrom.walletId}${walletFrom.type}" == "${walletTo.walletId}${walletTo.type}"
    }

    private fun updateChangeValue(currentValue:Long) {
        val walletFrom = adapterFrom.getItem(binding.transferFrom.currentItem)
        val walletTo = adapterTo.getItem(binding.transferTo.currentItem)

        // A same-slot pair previews 0 on both sides. Otherwise an amount of 150 shows -150 on the
        // source and +150 on the destination.
        val valueIntro = if (isSameWallets()) 0L else currentValue

        walletFrom.onChangeValue(-valueIntro)
        walletTo.onChangeValue(valueIntro)
    }

    /**
     * Checks run in a fixed order, and the first failure returns its message: empty text gives ""
     * (no error shown), then same slot, then amount <= 0, then amount above the source.
     */
    fun validate(val_new: Long):String {
        var result = ""

        //проверка заполненности
        if (binding.transferValue.text.isNullOrEmpty()) { return "" }

        //проверка совпадения пар кошелек-строка при переводе
        if (isSameWallets()) {
            result = resources.getString(R.string.error_same_wallets)
            return result
        }

        //проверка != 0
        if (val_new <= 0) {
            result = resources.getString(R.string.error_amount_empty)
            return result
        }

        //проверка на >balance
        val walletFrom = adapterFrom.getItem(binding.transferFrom.currentItem)
        // The income source is capped only at MAX_MONEY. Other pages use the slot value captured
        // when the fragment was built, with null taken as 0. Example: value 200 and amount 250
        // fail with 200 formatted in the message.
        val balanceFrom = if (walletFrom.type =="income") CurrencyFormatter.MAX_MONEY else walletFrom.value ?: 0L
        if (val_new > balanceFrom) {
            result = resources.getString(R.string.error_amount_large,currencyFormatter.moneyToString(balanceFrom))
            return result
        }

        return result
    }

    override fun onOptionsItemSelected(item: MenuItem):Boolean {
        when (item.itemId) {
            // The home arrow goes through the back dispatcher, so a pending amount gets the same
            // confirmation. Every item returns true.
            android.R.id.home -> this.onBackPressedDispatcher.onBackPressed()
        }
        return true
    }

    private fun makeTransfer(@Suppress("UNUSED_PARAMETER") view: View?=null) {
        binding.transferValue.validate()
        // Text is checked separately because validate returns no error for empty text.
        if (!binding.transferValue.isValid || binding.transferValue.text.isNullOrEmpty())
        {
            return
        }

        val value = binding.transferValue.money

        val walletFrom = adapterFrom.getItem(binding.transferFrom.currentItem)
        val walletTo = adapterTo.getItem(binding.transferTo.currentItem)

        walletViewModel?.let {
            // Both wallets are fetched by the ids of the selected pages. The type chooses which
            // field changes, so moving balance to accumulation within one wallet touches two
            // fields.
            val sWalletFrom = it.get(walletFrom.walletId)
            val sWalletTo = it.get(walletTo.walletId)

            // уменьшаем кошелек
            sWalletFrom?.apply {
                // The types "income" and "spending" match no branch, so those pages change no
                // field here.
                when(walletFrom.type) {
                    "balance" -> this@apply.value -= value
                    "accumulation" -> accumulation -= value
                }
                it.update(this)
            }
            // увеличиваем кошелек
            sWalletTo?.apply {
                when (walletTo.type) {
                    "balance" -> this@apply.value += value
                    "accumulation" -> accumulation += value
                }
                it.update(this)
            }
        }

        val historyTransferViewModel = ViewModelProvider(this)[HistoryTransferViewModel::class.java]
        // Only the two selected pages are passed, not the amount.
        historyTransferViewModel.updateTransfer(walletFrom, walletTo)

        StatOutDateEvent().emit()

        binding.transferValue.setText("")

        // The keyboard is hidden only when a view has focus. Clearing focus takes the cursor off
        // the emptied field.
        currentFocus?.let { focus->
            // достаем IMM
            val imm = getSystemService(INPUT_METHOD_SERVICE) as? InputMethodManager

            if (imm!=null) {
                // закрываем клавиатуру
                imm.hideSoftInputFromWindow(focus.windowToken,0)
            }
            binding.transferValue.clearFocus()
        }
    }

    /**
     * Returns null for a missing or empty pager. A null walletId becomes 0, and the slot type goes
     * into name.
     */
    private fun getViewPagerCurrentWallet(vp: ViewPager?) : Wallet? {
        var wallet: Wallet? = null
        if (vp != null && vp.adapter!!.count>0) {
            val fragment: WalletListItemFragment = (vp.adapter as WalletPagerAdapter).getItem(vp.currentItem)
            wallet = Wallet()
            wallet.id = fragment.walletId ?: 0
            wallet.name = fragment.type ?: ""      //balance, accumulation
        }
        return wallet
    }

    /**
     * Moves the pager to the first page whose id and slot type match, and returns true when it
     * does. Returns false and leaves the pager alone when the pager, its adapter or the wallet is
     * null, or nothing matches.
     */
    private fun setViewPagerCurrentWallet(vp: ViewPager?, wallet: Wallet?): Boolean {
        if (vp != null && wallet != null && vp.adapter != null) {
            for ((idx, fragment) in (vp.adapter as WalletPagerAdapter).getItems().withIndex()) {
                // Logs every comparison, whether or not it matches.
                Log.d(
                    TAG,
                    "${fragment.walletId != null && fragment.walletId == wallet.id && fragment.type == wallet.name} => ${fragment.walletId} == ${wallet.id} && ${fragment.type} == ${wallet.name}"
                )
                if (fragment.walletId != null && fragment.walletId == wallet.id && fragment.type == wallet.name) {
                    vp.currentItem = idx
                    return true
                }
            }
        }
        return false
    }
}
