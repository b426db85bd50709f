/*
 * Drives the app under Robolectric to check the History screen's day, month and year tabs and the
 * purchase screen. Each test starts from a new database, repository and billing singleton, which
 * freshSingletons sets up. The History tests seed two 2023 days through StatViewModel and wait on
 * its LiveData after each write, because aggregation finishes off the main thread. They then read
 * rows from the ViewPager2 tabs and edit them through HistoryEditActivity, with results handed
 * back by hand. The purchase tests load products and an approved purchase into BillingStandIn
 * before starting the screens.
 */
package lorsalio.spendcontrol

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.android.billingclient.api.BillingStandIn
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.navigation.NavigationView
import com.google.android.material.tabs.TabLayout
import lorsalio.spendcontrol.billing.BillingClientLifecycle
import lorsalio.spendcontrol.components.MyCurrencyEditText
import lorsalio.spendcontrol.db.AppDatabase
import lorsalio.spendcontrol.db.StatDay
import lorsalio.spendcontrol.db.StatViewModel
import lorsalio.spendcontrol.db.WalletRepository
import lorsalio.spendcontrol.statistics.HistoryEditActivity
import lorsalio.spendcontrol.utils.DateRoutines
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
class StatisticsAndPurchaseTest {
    /**
     * The application object of the running test; freshSingletons swaps its billing field.
     */
    private val app = RuntimeEnvironment.getApplication() as AppSpendControl
    /**
     * Today's date as a yyyymmdd number, the form the day rows use, so today / 100 is its month
     * and today / 10000 its year, as the assertions compare them.
     */
    private val today = DateRoutines.date
    private lateinit var main: MainActivity
    private lateinit var stats: StatViewModel

    @Before
    fun freshSingletons() {
        // Clearing the static instance fields by reflection makes the next getInstance build a new
        // repository over a new database, so no rows carry over between tests.
        AppDatabase.closeDatabase()
        WalletRepository::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        // The billing singleton outlives a test, with the observers of earlier tests' activities.
        BillingClientLifecycle::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        // The static instance is cleared first so that getInstance here builds a new client, which
        // then replaces the one the application holds.
        AppSpendControl::class.java.getDeclaredField("billingClientLifecycle").apply { isAccessible = true }
            .set(app, BillingClientLifecycle.getInstance(app))
        BillingStandIn.reset()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Polls up to 500 times, idling the main looper and sleeping 20 ms between tries (about 10 s),
     * and returns the first non-null value; database work finishes on other threads and reaches
     * the LiveData only through main-looper posts.
     */
    private fun <T> await(value: () -> T?): T {
        repeat(500) {
            idle()
            value()?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("timed out")
    }

    /** Starts the app, adds two days of 2023 after its start-up clean-up, and opens History. */
    private fun openHistory() {
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        stats = ViewModelProvider(main)[StatViewModel::class.java].apply {
            // Empty forever-observers keep the three LiveData active, so their values are computed
            // and readable without a fragment observing them.
            allDays.observeForever {}; allMonths.observeForever {}; allYears.observeForever {}
        }
        // Waits for today's row, which start-up creates, so the seeded days are written only after
        // the start-up work.
        await { stats.allDays.value?.firstOrNull { it.date == today } }
        stats.updateDay(StatDay().apply { date = 20230110; value = 100_00; limit = 10_00 })
        // The year's value is expected to be the mean of its days: 100_00 after one day, then
        // (100_00 + 300_00) / 2 = 200_00 after the second, which is why each update waits for its
        // own figure.
        await { year(2023)?.takeIf { it.value == 100_00L } }
        stats.updateDay(StatDay().apply { date = 20230215; value = 300_00; limit = 30_00 })
        await { year(2023)?.takeIf { it.value == 200_00L } }
        main.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.navigation_history
        idle()
    }

    private fun year(date: Long) = stats.allYears.value?.firstOrNull { it.date == date }

    /** The rows of a tab of History, laid out. */
    private fun tab(position: Int): RecyclerView {
        // Idling after the selection lets ViewPager2 create the page's fragment before it is
        // looked up.
        main.findViewById<ViewPager2>(R.id.viewpagerHistory).currentItem = position
        idle()
        val history = main.supportFragmentManager.findFragmentById(R.id.fl_content)!!
        // ViewPager2's FragmentStateAdapter tags its fragments "f" plus the item id; the test
        // relies on that id equalling the position.
        return history.childFragmentManager.findFragmentByTag("f$position")!!.requireView().findViewById(R.id.rvHistory)
    }

    /**
     * Strips U+200E left-to-right marks that the formatted texts may carry, so plain strings
     * compare equal.
     */
    private fun RecyclerView.text(row: Int, id: Int) =
        findViewHolderForAdapterPosition(row)!!.itemView.findViewById<TextView>(id).text.toString().replace("\u200E", "")

    /** Long-presses a row, confirms, and returns what HistoryEditActivity gives back to the list. */
    private fun editRow(list: RecyclerView, row: Int, action: Int, change: (HistoryEditActivity) -> Unit = {}) {
        // The long press opens a confirmation dialog, and its positive button makes main start
        // HistoryEditActivity for a result; Robolectric only records that start, so the test
        // builds the screen from the recorded intent.
        list.findViewHolderForAdapterPosition(row)!!.itemView.performLongClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        val request = shadowOf(main).nextStartedActivityForResult
        val edit = Robolectric.buildActivity(HistoryEditActivity::class.java, request.intent).setup().get()
        change(edit)
        shadowOf(edit).clickMenuItem(action)
        assertTrue(edit.isFinishing)
        // Robolectric delivers no results by itself, so the edit screen's result code and intent
        // are handed back to main.
        shadowOf(main).receiveResult(request.intent, shadowOf(edit).resultCode, shadowOf(edit).resultIntent)
        idle()
    }

    @Test
    fun historyShowsDaysMonthsAndYearsNewestFirst() {
        openHistory()
        val tabs = main.findViewById<TabLayout>(R.id.tab_stat)
        assertEquals(listOf("Days", "Months", "Years"), (0..2).map { tabs.getTabAt(it)!!.text.toString() })
        val days = tab(0)
        // Rows run newest first: today, then Feb 15 and Jan 10 of 2023.
        assertEquals(listOf(DateRoutines.getDateView(main, today), "Feb 15", "Jan 10"), (0..2).map { days.text(it, R.id.tvDate) })
        assertEquals("+20.00", days.text(1, R.id.limitDiff))
        val months = tab(1)
        assertEquals(listOf(DateRoutines.getMonthView(main, today / 100), "Feb\n2023", "Jan\n2023"), (0..2).map { months.text(it, R.id.tvDate) })
        val years = tab(2)
        assertEquals(listOf("${today / 10000}", "2023"), (0..1).map { years.text(it, R.id.tvDate) })
        // The 2023 limit reads 20.00, the mean of the seeded 10.00 and 30.00 limits.
        assertEquals("20.00", years.text(1, R.id.limit))
    }

    @Test
    fun editedDayAndDeletedMonthReaggregateTheYear() {
        openHistory()
        val days = tab(0)
        // Row 1 is Feb 15; its amount becomes 50.00, so the year's mean falls to (100_00 + 50_00)
        // / 2 = 75_00.
        editRow(days, 1, R.id.action_save) { it.findViewById<MyCurrencyEditText>(R.id.walletValue).money = 50_00 }
        await { year(2023)?.takeIf { it.value == 75_00L } }
        idle()
        assertEquals("50.00", days.text(1, R.id.spending))
        assertEquals(50_00L, stats.allMonths.value!!.single { it.date == 202302L }.value)
        // Deleting the Feb 2023 month leaves only January, so the year returns to 100_00 and its
        // limit to 10.00.
        editRow(tab(1), 1, R.id.action_delete)
        await { year(2023)?.takeIf { it.value == 100_00L } }
        // Months from 2024 on are filtered out, so today's month drops away and only the seeded
        // months are compared.
        assertEquals(listOf(202301L), stats.allMonths.value!!.map { it.date }.filter { it < 202400 })
        val years = tab(2)
        idle()
        assertEquals("10.00", years.text(1, R.id.limit))
    }

    @Test
    fun clearEmptiesHistoryButTodaysRecalculatedRow() {
        openHistory()
        shadowOf(main).clickMenuItem(R.id.action_clear)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Clearing removes the seeded days; today's row comes back with zero spending, and months
        // and years are recalculated to hold only today's month and year.
        await { stats.allDays.value?.takeIf { d -> d.map { it.date } == listOf(today) && d[0].spending == 0L } }
        await { stats.allYears.value?.takeIf { y -> y.map { it.date } == listOf(today / 10000) } }
        assertEquals(listOf(today / 100), stats.allMonths.value!!.map { it.date })
        val days = tab(0)
        assertEquals(1, days.adapter!!.itemCount)
        assertEquals(DateRoutines.getDateView(main, today), days.text(0, R.id.tvDate))
    }

    /**
     * Idled once after setup so posted work has run before the views are read.
     */
    private fun purchaseScreen() = Robolectric.buildActivity(PurchaseActivity::class.java).setup().get().also { idle() }

    @Test
    fun purchaseScreenWithoutProductsShowsError() {
        // No product has been added since the reset, so the screen is expected to show its error
        // text instead of the purchase item.
        val screen = purchaseScreen()
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.errorText).visibility)
        assertEquals(View.GONE, screen.findViewById<View>(R.id.purchaseItem).visibility)
    }

    @Test
    fun purchaseScreenOffersThreePrices() {
        // Products are loaded before the screen starts, and the three buttons are expected to show
        // their prices in this order.
        listOf("full_version" to "$1.99", "full_version2" to "$4.99", "full_version3" to "$9.99")
            .forEach { BillingStandIn.addProduct(it.first, it.second) }
        val screen = purchaseScreen()
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.purchaseItem).visibility)
        assertEquals(listOf("$1.99", "$4.99", "$9.99"),
            listOf(R.id.buyButton, R.id.buyButton2, R.id.buyButton3).map { screen.findViewById<TextView>(it).text.toString() })
    }

    @Test
    fun purchaseFromDrawerGivesFullVersionAndHidesPurchaseItem() {
        BillingStandIn.addProduct("full_version2", "$4.99")
        // The next purchase is approved with this order id before the flow begins.
        BillingStandIn.approveNextPurchase("GPA.1")
        val mainController = Robolectric.buildActivity(MainActivity::class.java).setup()
        val drawer = mainController.get().findViewById<NavigationView>(R.id.nav_view).menu
        assertTrue(drawer.findItem(R.id.nav_purchase).isVisible)
        // Selecting the drawer's purchase item starts PurchaseActivity; its recorded intent is
        // taken and built by hand.
        mainController.get().onNavigationItemSelected(drawer.findItem(R.id.nav_purchase))
        val intent = shadowOf(mainController.get()).nextStartedActivity
        val screen = Robolectric.buildActivity(PurchaseActivity::class.java, intent).create().start().resume().get()
        // Main is paused and stopped while the purchase screen is in front, as in a real back
        // stack, and restarted before its drawer is checked again.
        mainController.pause().stop()
        idle()
        // buyButton2 matches full_version2, the one product loaded here.
        screen.findViewById<View>(R.id.buyButton2).performClick()
        idle()
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.thanksText).visibility)
        assertTrue(app.isFullVersion)
        mainController.restart().resume()
        assertFalse(drawer.findItem(R.id.nav_purchase).isVisible)
    }
}
