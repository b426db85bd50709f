/*
 * Starts MainActivity and drives the home screen, tabs, payday picker, backup and restore through
 * clicks, menu items and activity results, then checks the shown texts and charts. All tests share
 * one application, its default preferences and the database. end() stops the screens and clears
 * singletons that would carry state into the next test, and it runs both before and after each
 * test. Writes happen in the background, so results are polled with await and awaitEquals. Backup
 * and restore end in an app restart that restart() intercepts.
 */
package lorsalio.spendcontrol

import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface.BUTTON_POSITIVE
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.arch.core.internal.SafeIterableMap
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelProvider
import androidx.preference.PreferenceManager
import androidx.test.core.app.ApplicationProvider
import com.android.billingclient.api.BillingStandIn
import com.google.android.material.navigation.NavigationView
import java.io.File
import java.security.Permission
import java.util.Calendar
import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import java.util.zip.ZipOutputStream
import lorsalio.spendcontrol.db.AppDatabase
import lorsalio.spendcontrol.db.StatMonth
import lorsalio.spendcontrol.db.StatViewModel
import lorsalio.spendcontrol.db.Wallet
import lorsalio.spendcontrol.db.WalletRepository
import lorsalio.spendcontrol.db.WalletViewModel
import lorsalio.spendcontrol.statistics.HistoryFragment
import lorsalio.spendcontrol.utils.DateRoutines
import lorsalio.spendcontrol.utils.Routines
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class HomeScreenTest {
    private val app = ApplicationProvider.getApplicationContext<AppSpendControl>()
    private val prefs = PreferenceManager.getDefaultSharedPreferences(app)
    /**
     * Every started activity controller, so end() can take each one through pause, stop and
     * destroy.
     */
    private val started = mutableListOf<ActivityController<MainActivity>>()

    @Before
    fun fresh() {
        // Clears BillingStandIn's products and approvals, then runs end(), so the test starts with
        // no open database or cached singletons.
        BillingStandIn.reset()
        end()
    }

    /** Ends the started screens and the singletons that outlive them (the view model factory keeps its first app). */
    @After
    fun end() {
        started.forEach { it.pause().stop().destroy() }
        started.clear()
        // sInstance and instance are private static fields, so they are reset through reflection.
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
        AppDatabase.closeDatabase()
        WalletRepository::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }

    /**
     * Runs every task queued on the main looper.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Up to 500 rounds of idle, check and a 20 ms sleep, about 10 seconds. The first non-null
     * value is returned; otherwise an AssertionError is thrown.
     */
    private fun <T> await(value: () -> T?): T {
        repeat(500) {
            idle()
            value()?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("timed out")
    }

    /** Waits for the background writes and the screen to settle on [expected]. */
    private fun <T> awaitEquals(expected: T, actual: () -> T?) {
        // A timeout is swallowed so the final assertEquals reports the expected value against the
        // last actual one.
        runCatching { await { actual().takeIf { it == expected } } }
        assertEquals(expected, actual())
    }

    private fun start(intent: Intent? = null): MainActivity {
        // An Intent given here is the restart intent returned by restart().
        started += Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        idle()
        return started.last().get()
    }

    private fun tab(main: MainActivity) = main.supportFragmentManager.findFragmentById(R.id.fl_content)

    private fun home(main: MainActivity) = tab(main) as HomeFragment

    /**
     * Left-to-right marks are removed so the shown amount compares as plain text.
     */
    private fun TextView.shown() = text.toString().replace("\u200E", "")

    /** Buys the full version through the store stand-in, as the purchase screen does. */
    private fun startFull(): MainActivity {
        // The product and an approved next purchase are set up before makePurchase; the assert
        // checks that the app switched to the full version.
        BillingStandIn.addProduct("full_version", "1.00")
        val main = start()
        BillingStandIn.approveNextPurchase("GPA.1")
        app.billingClientLifecycle.makePurchase(main, "full_version")
        idle()
        assertTrue(app.isFullVersion)
        return main
    }

    /** Adds the wallets one by one, as the wallet screen does. */
    private fun addWallets(main: MainActivity, vararg wallets: Wallet) {
        val model = ViewModelProvider(main)[WalletViewModel::class.java]
        for ((i, wallet) in wallets.withIndex()) {
            model.insert(wallet)
            // Each insert is awaited until the list holds i + 1 wallets, so the inserts land one
            // at a time and in order.
            await { model.walletsLiveData.value?.takeIf { it.size == i + 1 } }
        }
    }

    /** Picks [item] in Home's menu and answers the document picker with [file]. */
    private fun pickFile(main: MainActivity, item: Int, action: String, file: File) {
        shadowOf(main).clickMenuItem(item)
        // The menu item must have started an activity for a result with the expected document
        // action. The result hands back the file as a file Uri.
        val request = shadowOf(main).nextStartedActivityForResult
        assertEquals(action, request.intent.action)
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
    }

    /** Runs [action], which restarts the app (the process exit is stopped); gives the restart intent. */
    private fun restart(action: () -> Unit): Intent {
        // Every permission is allowed, but System.exit throws, so the test process survives the
        // app's restart.
        System.setSecurityManager(object : SecurityManager() {
            override fun checkPermission(perm: Permission) {}
            override fun checkExit(status: Int) = throw SecurityException("exit")
        })
        val thrown = try { runCatching(action).exceptionOrNull() } finally { System.setSecurityManager(null) }
        // The SecurityException may arrive wrapped, so the whole cause chain is searched.
        assertTrue(generateSequence(thrown) { it.cause }.any { it is SecurityException })
        val intent = shadowOf(app).nextStartedActivity
        // The restart intent must clear the old task.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK)
        // The ended run's screens and singletons are dropped before the caller starts again with
        // the returned intent.
        end()
        return intent
    }

    @Test
    fun startShowsHomeAndBottomNavigationSwitchesTabs() {
        val main = start()
        assertEquals(main.getString(R.string.app_name), main.supportActionBar!!.title)
        assertTrue(tab(main) is HomeFragment)
        val header = main.findViewById<NavigationView>(R.id.nav_view).getHeaderView(0)
        assertEquals("Version 2.2.0", header.findViewById<TextView>(R.id.appName).text)
        main.findViewById<View>(R.id.navigation_history).performClick()
        idle()
        assertEquals(main.getString(R.string.title_history), main.supportActionBar!!.title)
        assertTrue(tab(main) is HistoryFragment)
        main.findViewById<View>(R.id.navigation_wallets).performClick()
        idle()
        assertEquals(main.getString(R.string.title_accounts), main.supportActionBar!!.title)
        assertTrue(tab(main) is WalletsFragment)
        // Coming back to the tabs leaves no observer of their left views behind.
        val stats = ViewModelProvider(main)[StatViewModel::class.java]
        val data = listOf(stats.allDays, stats.allMonths, stats.allYears, ViewModelProvider(main)[WalletViewModel::class.java].walletsLiveData)
        // Observer counts are read from LiveData's private mObservers map through reflection.
        val field = LiveData::class.java.getDeclaredField("mObservers").apply { isAccessible = true }
        fun observers() = data.map { (field.get(it) as SafeIterableMap<*, *>).size() }
        // Counted after each tab was visited once; another round of visits must leave every count
        // unchanged.
        val once = observers()
        for (item in listOf(R.id.navigation_home, R.id.navigation_history, R.id.navigation_wallets)) {
            main.findViewById<View>(item).performClick()
            idle()
        }
        assertEquals(once, observers())
    }

    @Test
    fun paydayPickedOnHomeRecalculatesLimitAndDays() {
        val main = start()
        addWallets(main, Wallet().apply { name = "Cash"; value = 1000_00 })
        home(main).binding.imgPayday.performClick()
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        // Payday is four days ahead, which the screen must show as 5 days.
        val payday = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, 4) }
        picker.updateDate(payday[Calendar.YEAR], payday[Calendar.MONTH], payday[Calendar.DAY_OF_MONTH])
        picker.getButton(BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(DateRoutines.roundToDay(payday.timeInMillis), prefs.getLong("payday", 0))
        awaitEquals("5 days") { home(main).binding.daysToPayday.text }
        // 1,000.00 spread over those 5 days gives 200.00.
        assertEquals("200.00", home(main).binding.limit.shown())
    }

    @Test
    fun homeShowsFiguresAndChartsOfWallets() {
        // Payday three days ahead gives 4 days. A month of stats from 31 days back carries a past
        // limit of 100.00.
        prefs.edit().putLong("payday", DateRoutines.getTimeAfterDays(3)).commit()
        val lastMonth = DateRoutines.getMonthFromTimestamp(DateRoutines.getTimeAfterDays(-31))
        StatViewModel(app).updateMonth(StatMonth().apply { date = lastMonth; value = 500_00; limit = 100_00 })
        val main = start()
        addWallets(main, Wallet().apply { name = "Cash"; value = 250_00 },
            Wallet().apply { name = "Card"; value = 500_00; accumulation = 250_00 },
            Wallet().apply { name = "Loan"; accumulation = -20_00 })
        val binding = home(main).binding
        // Waits on the debt, which the Loan's accumulation of -20.00 turns into 20.00.
        awaitEquals("20.00") { binding.balanceLayout.debt.shown() }
        // The balance is 250.00 + 500.00 = 750.00, accumulated is 250.00, and the total is
        // 1,000.00. 750.00 over 4 days gives the 187.50 limit.
        assertEquals(listOf("187.50", "750.00", "250.00", "1,000.00"), listOf(binding.limit, binding.balanceLayout.balance, binding.balanceLayout.accumulated,
            binding.balanceLayout.total).map { it.shown() })
        assertEquals(View.VISIBLE, binding.balanceLayout.groupDebts.visibility)
        val pie = binding.chartBalance.data.dataSet
        // The pie holds hundredths: balance, accumulated and debt.
        assertEquals(listOf(750_00f, 250_00f, 20_00f), (0..2).map { pie.getEntryForIndex(it).y })
        // 250.00 of 1,000.00 is 25%.
        assertEquals("25%", binding.chartBalance.centerText)
        awaitEquals(listOf(187.5f, 250f, 20f)) { binding.chartLimit.data?.dataSets?.map { it.getEntryForIndex(it.entryCount - 1).y } }
        // The average chart's first set holds the past month's limit, 100, then today's 187.5.
        awaitEquals(listOf(100f, 187.5f)) { binding.chartStatAverage.data?.dataSets?.get(0)?.let { set -> (0 until set.entryCount).map { set.getEntryForIndex(it).y } } }
    }

    @Test
    fun exportedBackupRestoresTheData() {
        var main = startFull()
        addWallets(main, Wallet().apply { name = "Cash"; value = 300_00 })
        val backup = File(app.cacheDir, Routines.getBackupName())
        // The backup goes to a cache file and ends in a restart; the archive must hold an entry
        // named after the database.
        val restart = restart { pickFile(main, R.id.nav_backup, Intent.ACTION_CREATE_DOCUMENT, backup) }
        assertTrue(ZipFile(backup).use { zip -> zip.entries().toList().any { it.name == app.dbName } })
        // Deleting the database folder makes the restarted app start empty, shown as 0.00.
        File(app.dbPath).deleteRecursively()
        main = start(restart)
        awaitEquals("0.00") { home(main).binding.balanceLayout.balance.shown() }
        pickFile(main, R.id.nav_restore, Intent.ACTION_OPEN_DOCUMENT, backup)
        val confirm = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(main.getString(R.string.confirmation_restore), confirm.findViewById<TextView>(android.R.id.message)!!.text)
        // Confirming the restore restarts the app again; the restored wallet then shows 300.00.
        main = start(restart { confirm.getButton(BUTTON_POSITIVE).performClick(); idle() })
        awaitEquals("300.00") { home(main).binding.balanceLayout.balance.shown() }
    }

    @Test
    fun fileThatIsNoDatabaseIsRefused() {
        val main = startFull()
        // A text file and a zip holding it, neither of them a database; both must be refused with
        // the same message.
        val file = File(app.cacheDir, "notes.txt").apply { writeText("not a database, ".repeat(100)) }
        val archive = File(app.cacheDir, "notes.zip")
        ZipOutputStream(archive.outputStream()).use { it.putNextEntry(ZipEntry(file.name)); it.write(file.readBytes()) }
        for (picked in listOf(file, archive)) {
            pickFile(main, R.id.nav_restore, Intent.ACTION_OPEN_DOCUMENT, picked)
            val dialog = ShadowDialog.getLatestDialog() as AlertDialog
            assertEquals(main.getString(R.string.invalid_restore_file), dialog.findViewById<TextView>(android.R.id.message)!!.text)
            // A refusal must leave no -tmp copy beside the database and must keep the existing
            // database file.
            assertFalse(File(app.dbPath.removeSuffix("/") + "-tmp").exists())
            assertTrue(File(AppDatabase.getDatabasePath(app)).exists())
        }
    }

    @Test
    fun freeVersionIsAskedToBuyBeforeBackup() {
        val main = start()
        // Without the full version, the backup item opens a purchase dialog instead of the
        // document picker, and its positive button starts PurchaseActivity.
        shadowOf(main).clickMenuItem(R.id.nav_backup)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(main.getString(R.string.purchase_required), dialog.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text)
        dialog.getButton(BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(PurchaseActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }
}
