/*
 * Drives the data layer through its view models against a real database under Robolectric. Each
 * test writes rows, through the repositories or on worker threads, then pumps the main looper with
 * await until LiveData or a raw query shows the expected state. Amounts are whole cents, so 300_00
 * is 300.00. The tests cover daily statistics, the month-to-year roll-up, days to payday, trimming
 * transfer history, opening a schema-18 file and telling a corrupt file apart. freshDatabase runs
 * before each test so that no singleton still holds an earlier test's database.
 */
package lorsalio.spendcontrol.db

import android.database.sqlite.SQLiteDatabase
import android.os.Looper
import androidx.preference.PreferenceManager
import java.io.File
import java.util.TimeZone
import kotlin.concurrent.thread
import lorsalio.spendcontrol.AppSpendControl
import lorsalio.spendcontrol.utils.DateRoutines
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class DataLayerTest {
    private val app = RuntimeEnvironment.getApplication() as AppSpendControl

    @Before
    fun freshDatabase() {
        // The singletons outlive a test; each test opens the database of its own app.
        AppDatabase.closeDatabase()
        // Clears the private static field by reflection so the next view model builds a new
        // repository; if the field is renamed, getDeclaredField throws and every test here fails.
        WalletRepository::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }

    /** The repositories write on background threads: runs the main looper until [value] gives a result. */
    private fun <T> await(value: () -> T?): T {
        // 500 rounds with 20 ms sleeps allow about ten seconds; a null from value means the result
        // is not ready yet.
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            value()?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("timed out")
    }

    private fun addWallet(wallets: WalletViewModel, wallet: Wallet) {
        // Waiting for exactly one more row than before keeps the call from returning on the old
        // list; a list not loaded yet counts as zero.
        val count = wallets.walletsLiveData.value?.size ?: 0
        wallets.insert(wallet)
        await { wallets.walletsLiveData.value?.takeIf { it.size == count + 1 } }
    }

    @Test
    fun addingTwoWalletsWritesTodaysStatistics() {
        // A payday four days ahead counts as five days, today included, so the expected limit is
        // 1000_00 / 5 = 200_00.
        val payday = DateRoutines.getTimeAfterDays(4)
        PreferenceManager.getDefaultSharedPreferences(app).edit().putLong("payday", payday).apply()
        val wallets = WalletViewModel(app)
        addWallet(wallets, Wallet().apply { name = "Cash"; value = 300_00 })
        addWallet(wallets, Wallet().apply { name = "Card"; value = 700_00; accumulation = 50_00 })
        // The empty observer keeps allDays active without a lifecycle, so its value loads and
        // follows later writes.
        val stats = StatViewModel(app).apply { allDays.observeForever {} }
        stats.recalculateStat()
        val today = await { stats.allDays.value?.firstOrNull { it.date == DateRoutines.date } }
        assertEquals(1000_00L, today.value)
        assertEquals(50_00L, today.accumulation)
        assertEquals(1000_00L / DateRoutines.getDaysToPayday(payday), today.limit)
    }

    @Test
    fun loweringBalanceNextDayCountsAsSpending() {
        val yesterday = DateRoutines.getDateFromTimestamp(DateRoutines.getTimeAfterDays(-1))
        val stats = StatViewModel(app).apply { allDays.observeForever {} }
        // Yesterday's row is stored and awaited before the recalculation: 1000_00 then against
        // 800_00 now gives 200_00 spent.
        stats.updateDay(StatDay().apply { date = yesterday; value = 1000_00 })
        await { stats.allDays.value?.firstOrNull { it.date == yesterday } }
        addWallet(WalletViewModel(app), Wallet().apply { name = "Cash"; value = 800_00 })
        stats.recalculateStat()
        val today = await { stats.allDays.value?.firstOrNull { it.date == DateRoutines.date } }
        assertEquals(200_00L, today.spending)
    }

    @Test
    fun editingMonthUpdatesItsYear() {
        val stats = StatViewModel(app).apply { allYears.observeForever {} }
        // With one month stored, its year row, keyed by the first four digits of the yyyyMM key,
        // takes the same value and limit.
        stats.updateMonth(StatMonth().apply { date = 202403; value = 500_00; limit = 40_00 })
        val year = await { stats.allYears.value?.firstOrNull { it.date == 2024L } }
        assertEquals(500_00L, year.value)
        assertEquals(40_00L, year.limit)
    }

    @Test
    fun daysToPaydayCountsCalendarDaysOverClockChanges() {
        val zone = TimeZone.getDefault()
        // A zone with daylight saving puts a clock change inside the coming year; the finally
        // block restores the default for the other tests.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"))
        // A payday d days ahead must give d + 1, today included; stepping elapsed milliseconds by
        // 24 hours would come up one short past the shorter day.
        try {
            // A year ahead passes the spring change, whose day is an hour short.
            for (days in 1..366) assertEquals(days + 1, DateRoutines.getDaysToPayday(DateRoutines.getTimeAfterDays(days)))
        } finally {
            TimeZone.setDefault(zone)
        }
    }

    @Test
    fun clearingOldTransfersKeepsTheFiftyNewest() {
        // Runs on a worker thread because Room rejects main-thread queries by default; join waits
        // for all 55 rows.
        thread {
            val dao = AppDatabase.getDatabase(app)!!.historyTransferDao()
            // Dates rise with i, so clearing the five oldest leaves the base plus 6 as the
            // smallest date.
            for (i in 1..55) dao.insert(HistoryTransfer().apply { idWalletSrc = i; date = 20240100L + i })
        }.join()
        HistoryTransferViewModel(app).clearOldHistory()
        val db = AppDatabase.getDatabase(app)!!.openHelper.readableDatabase
        // HAVING count(*) = 50 returns no row until exactly fifty remain, so await keeps retrying
        // while the deletion runs.
        assertEquals(20240106L, await { db.query("SELECT min(date) FROM $TRANSFER_HISTORY_TABLE HAVING count(*) = 50").use { if (it.moveToFirst()) it.getLong(0) else null } })
    }

    @Test
    fun version18DatabaseOpensAtVersion21WithItsRows() {
        // Builds a schema-18 file by hand at the app's database path: money is stored as REAL
        // whole units instead of cents, and the stat tables have no debt column.
        SQLiteDatabase.openOrCreateDatabase(AppDatabase.getDatabasePath(app), null).apply {
            execSQL("CREATE TABLE wallets_table (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, name TEXT NOT NULL, value REAL NOT NULL, accumulation REAL DEFAULT 0 NOT NULL, icon TEXT DEFAULT 'ic_logo_wallet' NOT NULL, color TEXT DEFAULT 'wallet_gray' NOT NULL, accumulationIncluded INTEGER DEFAULT 0 NOT NULL)")
            execSQL("CREATE TABLE wallets_history_table (idWallet INTEGER NOT NULL, date INTEGER NOT NULL, value REAL NOT NULL, accumulation REAL NOT NULL, PRIMARY KEY(idWallet, date))")
            for (t in listOf("day", "month", "year")) {
                execSQL("CREATE TABLE stat_${t}_table (date INTEGER PRIMARY KEY NOT NULL, value REAL NOT NULL, accumulation REAL NOT NULL, `limit` REAL NOT NULL, spending REAL DEFAULT 0 NOT NULL)")
            }
            execSQL("CREATE TABLE transfer_history_table (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `idWalletSrc` INTEGER NOT NULL, `accumulationSrc` INTEGER NOT NULL, `idWalletDst` INTEGER NOT NULL, `accumulationDst` INTEGER NOT NULL, `date` INTEGER NOT NULL, `srcWalletName` TEXT NOT NULL, `dstWalletName` TEXT NOT NULL, `srcWalletIcon` TEXT NOT NULL, `dstWalletIcon` TEXT NOT NULL, `srcWalletColor` TEXT NOT NULL, `dstWalletColor` TEXT NOT NULL)")
            execSQL("INSERT INTO wallets_table (id, name, value, accumulation) VALUES (1, 'Cash', 12.5, 0.29)")
            execSQL("INSERT INTO wallets_history_table VALUES (1, 20240301, 12.5, 3.25)")
            execSQL("INSERT INTO stat_day_table VALUES (20240301, 12.5, 3.25, 2.5, 1.75)")
            execSQL("INSERT INTO transfer_history_table VALUES (1, 1, 0, -1, 0, 20240301, 'Cash', 'spending', 'ic_logo_wallet', 'ic_shopping_cart', 'wallet_gray', 'wallet_gray')")
            // Setting version writes SQLite's user_version, which the open helper compares with
            // the current schema to choose migrations; closing frees the file for Room.
            version = 18
            close()
        }
        val wallets = WalletViewModel(app).walletsLiveData
        val wallet = await { wallets.value?.singleOrNull() }
        // 0.29 × 100 in double arithmetic is just under 29, so getting 29 requires rounding, not
        // truncation.
        assertEquals(1250L, wallet.value)
        assertEquals(29L, wallet.accumulation)
        val history = HistoryWalletViewModel(app).getWalletHistory(1).apply { observeForever {} }
        assertEquals(20240301L, await { history.value?.singleOrNull() }.date)
        val days = StatViewModel(app).allDays.apply { observeForever {} }
        val day = await { days.value?.singleOrNull() }
        // 12.5, 2.5 and 1.75 become 1250, 250 and 175 cents, and the missing debt column starts at
        // 0.
        assertEquals(listOf(1250L, 250L, 175L, 0L), listOf(day.value, day.limit, day.spending, day.debt))
        val transfers = HistoryTransferViewModel(app).all.apply { observeForever {} }
        assertEquals("Cash", await { transfers.value?.singleOrNull() }.srcWalletName)
    }

    @Test
    fun checkDbTellsCorruptFromGoodFile() {
        val path = AppDatabase.getDatabasePath(app)
        File(path).writeText("not a database, ".repeat(100))
        app.checkDB()
        assertFalse(app.isDbValid)
        File(path).delete()
        // Opening the writable database makes Room create a real file in place of the deleted one.
        AppDatabase.getDatabase(app)!!.openHelper.writableDatabase
        app.checkDB()
        assertTrue(app.isDbValid)
    }
}
