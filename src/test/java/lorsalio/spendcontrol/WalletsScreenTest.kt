/*
 * Drives the Wallets tab and its editor, history-edit and transfer screens under Robolectric,
 * checking both the views and the rows the repositories write. Each test gets a new database and
 * WalletRepository from fresh, seeds wallets through the repository and then acts through the
 * screens. Writes happen on background threads, so every check goes through await, which advances
 * the main looper until a condition holds. Screens started for a result are built from the
 * recorded intent and driven, and finish then passes their result back, since Robolectric delivers
 * nothing by itself. History and transfer tables are checked with raw SQL reads on the same
 * database.
 */
package lorsalio.spendcontrol

import android.app.Activity
import android.content.DialogInterface
import android.graphics.drawable.GradientDrawable
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.GridLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.android.billingclient.api.BillingStandIn
import com.android.colorpicker.ColorPickerDialog
import com.github.mikephil.charting.charts.PieChart
import java.time.Duration
import lorsalio.spendcontrol.adapters.HistoryTransferListAdapter
import lorsalio.spendcontrol.components.MyCurrencyEditText
import lorsalio.spendcontrol.components.MyMaterialEditText
import lorsalio.spendcontrol.db.AppDatabase
import lorsalio.spendcontrol.db.HistoryTransfer
import lorsalio.spendcontrol.db.HistoryTransferViewModel
import lorsalio.spendcontrol.db.HistoryWallet
import lorsalio.spendcontrol.db.HistoryWalletViewModel
import lorsalio.spendcontrol.db.Wallet
import lorsalio.spendcontrol.db.WalletRepository
import lorsalio.spendcontrol.utils.CurrencyFormatter
import lorsalio.spendcontrol.utils.DateRoutines
import me.relex.circleindicator.CircleIndicator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class WalletsScreenTest {
    private val app = RuntimeEnvironment.getApplication() as AppSpendControl
    private lateinit var repo: WalletRepository
    private lateinit var main: MainActivity

    @Before
    fun fresh() {
        // Closing the database and clearing the repository's static instance gives this test an
        // empty database and a new repository.
        AppDatabase.closeDatabase()
        WalletRepository::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        BillingStandIn.reset()
        repo = WalletRepository.getInstance(app)
    }

    /** Runs the main looper until [value] gives a result (the repositories write on background threads). */
    private fun <T> await(value: () -> T?): T {
        // Runs up to 300 rounds, each advancing the looper clock 20 ms so delayed posts run, then
        // sleeping 20 ms of real time for the background writes; it fails after about 6 s.
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            value()?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("timed out")
    }

    private fun addWallet(name: String, value: Long, savings: Long = 0): Wallet {
        repo.insert(Wallet().apply { this.name = name; this.value = value; accumulation = savings })
        // Returns the stored wallet, which carries the id the database gave it.
        return await { repo.wallets?.find { it.name == name } }
    }

    /** A read of the first column of the first row, straight from the table that the repositories write. */
    private fun read(sql: String, vararg args: Any): Long? =
        AppDatabase.getDatabase(app)!!.openHelper.readableDatabase.query(sql, args).use { if (it.moveToFirst()) it.getLong(0) else null }

    /**
     * The history value of one wallet on one date, or null while no such row is stored.
     */
    private fun historyValue(wallet: Int, date: Long) = read("SELECT value FROM wallets_history_table2 WHERE idWallet = ? AND date = ?", wallet, date)

    private fun transfers() = read("SELECT COUNT(*) FROM transfer_history_table2")

    /**
     * Waits until the wallets' values, in the repository's order, equal exactly the expected list.
     */
    private fun values(vararg expected: Long) = await { repo.wallets?.map { it.value }?.takeIf { it == expected.toList() } }

    /** The Wallets tab of a freshly started app: its list. */
    private fun walletsTab(): RecyclerView {
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // After the switch to the Wallets page, await covers the list view appearing only once
        // that page is shown.
        main.showWalletsPage()
        return await { main.findViewById<RecyclerView>(R.id.rvWallets) }
    }

    /**
     * Waits for the adapter position to be laid out, since rows bind only after the repository's
     * data arrives.
     */
    private fun row(list: RecyclerView, position: Int) = await { list.findViewHolderForAdapterPosition(position)?.itemView }

    /**
     * Reads the names of the rows currently attached, in on-screen order, not every adapter item.
     */
    private fun names(list: RecyclerView) = (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.tvWalletName).text.toString() }

    /**
     * Sets text on the inner EditText, as typing would, instead of setting a money value directly.
     */
    private fun amount(screen: Activity, id: Int, text: String) = screen.findViewById<MyCurrencyEditText>(id).editText!!.setText(text)

    /**
     * Presses the positive button of the most recent dialog and runs what it posts.
     */
    private fun confirm() {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Starts the screen [host] asked a result of, lets [act] finish it and gives its result back to [host]. */
    private fun <A : Activity> finish(host: Activity, type: Class<A>, act: (A) -> Unit) {
        // Takes the intent the host recorded for a result; the screen must be finishing after act,
        // and its code and data are then delivered to the host.
        val request = shadowOf(host).nextStartedActivityForResult
        val screen = Robolectric.buildActivity(type, request.intent).setup().get()
        act(screen)
        assertTrue(screen.isFinishing)
        shadowOf(host).receiveResult(request.intent, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
    }

    @Test
    fun addedWalletWithPickedColourShowsInListAndPie() {
        // Cash is 300_00 with -100_00 savings; its pie slice is expected to be 400_00.
        addWallet("Cash", 300_00, -100_00)
        val list = walletsTab()
        shadowOf(main).clickMenuItem(R.id.action_add_wallet)
        finish(main, WalletActivity::class.java) {
            it.findViewById<MyMaterialEditText>(R.id.walletName).setText("Card")
            amount(it, R.id.walletValue, "600")
            it.findViewById<View>(R.id.btnSelectColor).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            val picker = it.fragmentManager.findFragmentByTag("colorpicker") as ColorPickerDialog
            val swatches = picker.dialog!!.findViewById<FrameLayout>(android.R.id.custom).getChildAt(0) as GridLayout
            swatches.getChildAt(5).performClick() // the editor's sixth colour, wallet_blue
            val button = it.findViewById<View>(R.id.btnSelectColor)
            // The chosen colour has to land on the button's GradientDrawable, with no tint list
            // over it.
            assertEquals(listOf(null, it.getColor(R.color.wallet_blue)), listOf(button.backgroundTintList, (button.background as GradientDrawable).color!!.defaultColor))
            shadowOf(it).clickMenuItem(R.id.action_save)
        }
        val card = await { repo.wallets?.find { it.name == "Card" } }
        // A new wallet starts with no savings and stores its colour by resource name.
        assertEquals(listOf(600_00L, 0L, "wallet_blue"), listOf(card.value, card.accumulation, card.color))
        assertEquals(listOf("Cash", "Card"), await { names(list).takeIf { it.size == 2 } })
        val pie = main.findViewById<PieChart>(R.id.chartWallets)
        // Slices of 400_00 and 600_00 total 1000_00, so Card's 600_00 reads 60% in the centre
        // text.
        assertEquals(listOf(400_00f, 600_00f), pie.data.dataSet.let { set -> (0 until set.entryCount).map { set.getEntryForIndex(it).y } })
        assertEquals("60%", pie.centerText)
    }

    @Test
    fun offsettingBalancesGiveThePositiveWalletTheWholePie() {
        addWallet("Cash", 100_00)
        addWallet("Loan", -100_00)
        walletsTab()
        // With 100_00 and -100_00 the balances sum to zero, yet the centre text must read 100%;
        // await skips the empty text shown before the data loads.
        assertEquals("100%", await { main.findViewById<PieChart>(R.id.chartWallets).centerText?.toString()?.takeIf { it.isNotEmpty() } })
    }

    @Test
    fun invalidEditKeepsTheEditorOpenAndAsksAgainOnBack() {
        addWallet("Cash", 500_00)
        row(walletsTab(), 0).performClick()
        val editor = Robolectric.buildActivity(WalletActivity::class.java, shadowOf(main).nextStartedActivityForResult.intent).setup().get()
        // An empty name makes save refuse, the back press then raises a dialog, and the editor is
        // expected to stay open after that dialog's positive button.
        editor.findViewById<MyMaterialEditText>(R.id.walletName).setText("")
        shadowOf(editor).clickMenuItem(R.id.action_save)
        editor.onBackPressedDispatcher.onBackPressed()
        confirm()
        assertFalse(editor.isFinishing)
    }

    @Test
    fun fourthWalletInFreeVersionAsksForPurchase() {
        // Three wallets reach the free version's limit, so adding another shows the restriction
        // dialog, whose positive button opens PurchaseActivity.
        repeat(3) { addWallet("W$it", 100_00) }
        walletsTab()
        shadowOf(main).clickMenuItem(R.id.action_add_wallet)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(main.getString(R.string.wallets_restriction), dialog.findViewById<TextView>(android.R.id.message)!!.text)
        confirm()
        assertEquals(PurchaseActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    @Test
    fun editedBalanceAndItsHistoryEntryAreSaved() {
        val cash = addWallet("Cash", 500_00)
        // Yesterday's date number, seeded with a 400_00 history entry so the editor's history list
        // has a second row.
        val yesterday = DateRoutines.getDateFromTimestamp(DateRoutines.getTimeAfterDays(-1))
        HistoryWalletViewModel(app).update(HistoryWallet().apply { idWallet = cash.id; date = yesterday; value = 400_00 })
        await { historyValue(cash.id, yesterday) }
        val list = walletsTab()
        row(list, 0).performClick()
        finish(main, WalletActivity::class.java) {
            amount(it, R.id.walletValue, "450")
            shadowOf(it).clickMenuItem(R.id.action_save)
        }
        values(450_00)
        // Saving 450 also records today's history entry as 450_00.
        await { historyValue(cash.id, DateRoutines.date)?.takeIf { it == 450_00L } }

        row(list, 0).performClick()
        val request = shadowOf(main).nextStartedActivityForResult
        val editor = Robolectric.buildActivity(WalletActivity::class.java, request.intent).setup().get()
        // Row 1 of the editor's history is yesterday's entry, below today's; the long press and
        // its confirmation open WalletHistoryEditActivity for a result.
        row(editor.findViewById(R.id.rvWalletHistory), 1).performLongClick()
        confirm()
        finish(editor, WalletHistoryEditActivity::class.java) {
            assertEquals("Cash", it.findViewById<TextView>(R.id.tvTitle).text)
            amount(it, R.id.walletValue, "420")
            shadowOf(it).clickMenuItem(R.id.action_save)
        }
        await { historyValue(cash.id, yesterday)?.takeIf { it == 420_00L } }
        // Editing a past entry changes only that entry: yesterday becomes 420_00 while the balance
        // stays 450_00.
        values(450_00)
    }

    @Test
    fun deletedWalletTakesItsHistoryAndTransfers() {
        val cash = addWallet("Cash", 500_00)
        addWallet("Card", 100_00)
        // A transfer from Cash with destination -1, so deleting Cash has a transfer row to remove.
        HistoryTransferViewModel(app).update(HistoryTransfer().apply { idWalletSrc = cash.id; idWalletDst = -1 })
        // Waits for both today's history row of Cash and the stored transfer before the delete.
        await { historyValue(cash.id, DateRoutines.date)?.takeIf { transfers() == 1L } }
        val list = walletsTab()
        row(list, 0).performClick()
        finish(main, WalletActivity::class.java) {
            shadowOf(it).clickMenuItem(R.id.action_delete)
            confirm()
        }
        assertEquals("Card", await { repo.wallets?.singleOrNull() }.name)
        // Deleting Cash has to remove its history rows and its transfer, leaving both counts at
        // zero.
        await { read("SELECT COUNT(*) FROM wallets_history_table2 WHERE idWallet = ?", cash.id)?.takeIf { it == 0L && transfers() == 0L } }
        assertEquals(listOf("Card"), await { names(list).takeIf { it.size == 1 } })
    }

    /** Opens the transfer screen with a long tap on the wallet at [position], as the Wallets tab does by default. */
    private fun transferScreen(position: Int): TransferActivity {
        row(walletsTab(), position).performLongClick()
        // The long tap starts TransferActivity with a plain start, not for a result, so
        // nextStartedActivity holds its intent.
        return Robolectric.buildActivity(TransferActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
    }

    @Test
    fun transferIncomeAndSpendingMoveMoneyAndRecordPairs() {
        addWallet("Cash", 1000_00)
        addWallet("Card", 200_00)
        val screen = transferScreen(0)
        val from = screen.findViewById<ViewPager>(R.id.transferFrom)
        val to = screen.findViewById<ViewPager>(R.id.transferTo)
        // From: income, Cash, Card; To: spending, Cash, Cash savings, Card, Card savings.
        assertEquals(1, await { from.currentItem.takeIf { to.adapter!!.count == 5 } })
        val dots = screen.findViewById<CircleIndicator>(R.id.indicatorFrom)
        // Three dots for the three From pages, the selected one coloured colorAccent.
        assertEquals(listOf(3, app.getColor(R.color.colorAccent)), listOf(dots.childCount, (dots.getChildAt(1).background as GradientDrawable).color!!.defaultColor))
        // Each move selects both pages, types the amount, presses OK and waits for the balances.
        fun move(source: Int, target: Int, text: String, vararg expected: Long) {
            from.currentItem = source
            to.currentItem = target
            amount(screen, R.id.transferValue, text)
            screen.findViewById<View>(R.id.btnOK).performClick()
            values(*expected)
        }
        // Cash to Card, 300: the balances 1000_00 and 200_00 become 700_00 and 500_00.
        move(1, 3, "300", 700_00, 500_00)
        // Income into Cash, 50: Cash rises to 750_00 and no wallet pays.
        move(0, 1, "50", 750_00, 500_00)
        // Cash to spending, 120: Cash falls to 630_00 and no wallet receives.
        move(1, 0, "120", 630_00, 500_00)
        // Each of the three moves records one transfer row.
        await { transfers()?.takeIf { it == 3L } }
    }

    @Test
    fun transferRefusedForEmptyAmountAndAboveSource() {
        addWallet("Cash", 100_00)
        val screen = transferScreen(0)
        val value = screen.findViewById<MyCurrencyEditText>(R.id.transferValue)
        await { screen.findViewById<ViewPager>(R.id.transferFrom).currentItem.takeIf { it == 1 } }
        // OK with no amount is expected to change nothing, which the final balance and count
        // checks confirm.
        screen.findViewById<View>(R.id.btnOK).performClick()
        amount(screen, R.id.transferValue, "150")
        // 150 exceeds Cash's 100_00, so the error names the source balance as CurrencyFormatter
        // writes it.
        assertEquals(screen.getString(R.string.error_amount_large, CurrencyFormatter(app).moneyToString(100_00)), value.error)
        screen.findViewById<View>(R.id.btnOK).performClick()
        // The refused OK keeps the typed text, and the screen has to stay open after the
        // back-press dialog.
        assertEquals("150", value.text.toString())
        screen.onBackPressedDispatcher.onBackPressed()
        confirm()
        assertFalse(screen.isFinishing)
        // Gives any stray background write about 400 ms to land before checking that nothing
        // changed.
        repeat(10) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); Thread.sleep(20) }
        values(100_00)
        assertEquals(0L, transfers())
    }

    @Test
    fun recentPairSelectsBothPagersAgain() {
        // Cash has savings, so From gets a Cash savings page; Card has none and gets no savings
        // page in From.
        val cash = addWallet("Cash", 100_00, 50_00)
        val card = addWallet("Card", 100_00)
        HistoryTransferViewModel(app).update(HistoryTransfer().apply {
            idWalletSrc = cash.id; accumulationSrc = true; idWalletDst = card.id; srcWalletName = "Cash"; dstWalletName = "Card"
        })
        // Long-tapping Card, the second row, opens the screen with From on Card at position 3.
        val screen = transferScreen(1)
        val from = screen.findViewById<ViewPager>(R.id.transferFrom)
        val to = screen.findViewById<ViewPager>(R.id.transferTo)
        // From: income, Cash, Cash savings, Card; To: spending, Cash, Cash savings, Card, Card savings.
        assertEquals(3, await { from.currentItem.takeIf { to.adapter!!.count == 5 } })
        row(screen.findViewById(R.id.rvHistoryTransfer), 0).performClick()
        // The stored pair, Cash savings to Card, selects From page 2 and To page 3.
        assertEquals(listOf(2, 3), listOf(from.currentItem, to.currentItem))
        // A recycled row bound to an income transfer shows no type icon of the savings row before.
        val adapter = HistoryTransferListAdapter(screen).apply { setHistoryTransfers(listOf(HistoryTransfer().apply { accumulationSrc = true }, HistoryTransfer())) }
        val holder = adapter.onCreateViewHolder(FrameLayout(screen), 0)
        adapter.onBindViewHolder(holder, 0)
        adapter.onBindViewHolder(holder, 1)
        assertNull(holder.srcTypeImage.drawable)
    }
}
