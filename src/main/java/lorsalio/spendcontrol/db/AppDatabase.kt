/*
 * Defines the Room database over wallets, wallet history, transfers and day, month and year
 * statistics, and keeps one shared instance of it. getDatabase builds that instance once under a
 * class-wide lock, at the path made from the application object's dbPath and dbName, with every
 * migration registered. closeDatabase closes the instance and empties the slot, so the next
 * getDatabase builds a fresh one. isDbValid checks a file with SQLite's quick_check on its own
 * read-only connection, outside Room.
 */
package lorsalio.spendcontrol.db

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.util.Log
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import java.io.File
import lorsalio.spendcontrol.AppSpendControl
import lorsalio.spendcontrol.utils.DateRoutines

/**
 * Room chains the registered migrations from a file's stored version up to this number, so raising
 * it needs a migration that ends at the new value.
 */
@Database(entities = [Wallet::class, HistoryWallet::class, HistoryTransfer::class, StatDay::class, StatMonth::class, StatYear::class], version = 21)
abstract class AppDatabase : RoomDatabase() {
    abstract fun walletDao(): WalletDao
    abstract fun historyWalletDao(): HistoryWalletDao
    abstract fun historyTransferDao(): HistoryTransferDao
    abstract fun statisticsDao(): StatDao

    companion object Factory {
        /**
         * Volatile so the lock-free read at the start of getDatabase sees an instance that another
         * thread fully published inside the lock.
         */
        @Volatile
        private var INSTANCE: AppDatabase? = null
        /**
         * SQLite can add a NOT NULL column to a table that has rows only when the column has a
         * default, so every existing wallet starts with 0 here.
         */
        private val MIGRATION_1_2: Migration = object : Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE wallets_table ADD COLUMN accumulation REAL DEFAULT 0 NOT NULL")
            }
        }

        private val MIGRATION_13_14: Migration = object : Migration(13, 14) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE wallets_table ADD COLUMN icon TEXT DEFAULT 'ic_logo_wallet' NOT NULL")
                database.execSQL("ALTER TABLE wallets_table ADD COLUMN color TEXT DEFAULT 'wallet_gray' NOT NULL")
            }
        }

        /**
         * Room matches a migration by the start and end versions passed to Migration, here 14 and
         * 15, not by the property name, which counts the target version.
         */
        private val MIGRATION_15: Migration = object : Migration(14, 15) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE wallets_table ADD COLUMN accumulationIncluded INTEGER DEFAULT 0 NOT NULL")
            }
        }
        private val MIGRATION_16: Migration = object : Migration(15, 16) {
            override fun migrate(database: SupportSQLiteDatabase) {
                Log.d("MIGRATE", "MIGRATION_16")
                database.execSQL("ALTER TABLE stat_day_table ADD COLUMN spending REAL DEFAULT 0 NOT NULL")
                database.execSQL("ALTER TABLE stat_month_table ADD COLUMN spending REAL DEFAULT 0 NOT NULL")
                database.execSQL("ALTER TABLE stat_year_table ADD COLUMN spending REAL DEFAULT 0 NOT NULL")
            }
        }
        private val MIGRATION_17: Migration = object : Migration(16, 17) {
            override fun migrate(database: SupportSQLiteDatabase) {
                Log.d("MIGRATE", "MIGRATION_17")

                // FIXING DAY
                val cursorDay = database.query("SELECT * FROM stat_day_table ORDER BY date")
                // Rows come sorted by date, so rows whose values give the same result from
                // getDateFromTimestamp sit next to each other. The first row of each run is
                // rewritten to that result and the rest are deleted. For example, t1 < t2 both
                // giving d leaves t1 updated to d and t2 removed.
                var prevDay: Long = 0
                while (cursorDay.moveToNext()) {
                    // Column 0 is taken as the date, which relies on date being the table's first
                    // column.
                    val dateTimestamp = cursorDay.getLong(0)
                    // Rows at or below 30000000 are left as they are and do not change prevDay.
                    if (dateTimestamp > 30000000) {
                        val dateInt = DateRoutines.getDateFromTimestamp(dateTimestamp)
                        if (dateInt != prevDay) {
                            Log.d("MIGRATE", dateInt.toString() + " " + prevDay + " Update stat_day_table")
                            database.execSQL("UPDATE stat_day_table SET date = " + dateInt + " WHERE date = " + dateTimestamp)
                            prevDay = dateInt
                        } else {
                            Log.d("MIGRATE", dateInt.toString() + " " + prevDay + " Delete stat_day_table")
                            database.execSQL("DELETE FROM stat_day_table WHERE date = " + dateTimestamp)
                        }
                    }
                }
                cursorDay.close()

                // FIXING MONTH
                val cursorMonth = database.query("SELECT * FROM stat_month_table ORDER BY date")
                // This pass and the year pass below repeat the day logic, keyed on
                // getMonthFromTimestamp and getYearFromTimestamp.
                var prevMonth: Long = 0
                while (cursorMonth.moveToNext()) {
                    val dateTimestamp = cursorMonth.getLong(0)
                    if (dateTimestamp > 30000000) {
                        val dateInt = DateRoutines.getMonthFromTimestamp(dateTimestamp)
                        if (dateInt != prevMonth) {
                            Log.d("MIGRATE ", dateInt.toString() + " " + prevMonth + " Update stat_month_table")
                            database.execSQL("UPDATE stat_month_table SET date = " + dateInt + " WHERE date = " + dateTimestamp)
                            prevMonth = dateInt
                        } else {
                            Log.d("MIGRATE", dateInt.toString() + " " + prevMonth + " Delete stat_month_table")
                            database.execSQL("DELETE FROM stat_month_table WHERE date = " + dateTimestamp)
                        }
                    }
                }
                cursorMonth.close()

                // FIXING YEAR
                val cursorYear = database.query("SELECT * FROM stat_year_table ORDER BY date")
                var prevYear: Long = 0
                while (cursorYear.moveToNext()) {
                    val dateTimestamp = cursorYear.getLong(0)
                    if (dateTimestamp > 30000000) {
                        val dateInt = DateRoutines.getYearFromTimestamp(dateTimestamp)
                        if (dateInt != prevYear) {
                            Log.d("MIGRATE", dateInt.toString() + " " + prevYear + " Update stat_year_table")
                            database.execSQL("UPDATE stat_year_table SET date = " + dateInt + " WHERE date = " + dateTimestamp)
                            prevYear = dateInt
                        } else {
                            Log.d("MIGRATE", dateInt.toString() + " " + prevYear + " Delete stat_year_table")
                            database.execSQL("DELETE FROM stat_year_table WHERE date = " + dateTimestamp)
                        }
                    }
                }
                cursorYear.close()

                // FIXING WALLET HISTORY
                val cursorWallet = database.query("SELECT * FROM wallets_history_table ORDER BY idWallet, date")
                // Rows are sorted by wallet and then by date, so a new wallet or a new converted
                // date starts a run whose first row is kept. For example, wallet 3 with t1 and t2
                // giving d, followed by wallet 4 with t3 giving d, leaves t1 and t3 set to d and
                // deletes t2.
                var prevIdWallet = 0
                var prevDateWallet: Long = 0
                while (cursorWallet.moveToNext()) {
                    // Here date is column 1 and idWallet is column 0.
                    val dateTimestamp = cursorWallet.getLong(1)
                    if (dateTimestamp > 30000000) {
                        val dateInt = DateRoutines.getDateFromTimestamp(dateTimestamp)
                        val idWallet = cursorWallet.getInt(0)
                        if (idWallet != prevIdWallet || dateInt != prevDateWallet) {
                            Log.d("MIGRATE", dateInt.toString() + " " + prevDateWallet + " Update")
                            // Both the update and the delete also filter on idWallet, so another
                            // wallet's row with the same timestamp is not touched.
                            database.execSQL("UPDATE wallets_history_table SET date = " + dateInt + " WHERE date = " + dateTimestamp + " AND idWallet = " + idWallet)
                            prevDateWallet = dateInt
                            prevIdWallet = idWallet
                        } else {
                            Log.d("MIGRATE", dateInt.toString() + " " + prevDateWallet + " Delete")
                            database.execSQL("DELETE FROM wallets_history_table WHERE date = " + dateTimestamp + " AND idWallet = " + idWallet)
                        }
                    }
                }
                cursorWallet.close()
            }
        }

        private val MIGRATION_18: Migration = object : Migration(17, 18) {
            override fun migrate(database: SupportSQLiteDatabase) {
                Log.d("MIGRATE", "MIGRATION_18")
                // Room checks this table against the transfer entity after migrating, so the
                // columns, types, nullability and the two indexes below have to match what it
                // expects.
                database.execSQL("CREATE TABLE IF NOT EXISTS transfer_history_table (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `idWalletSrc` INTEGER NOT NULL, `accumulationSrc` INTEGER NOT NULL, `idWalletDst` INTEGER NOT NULL, `accumulationDst` INTEGER NOT NULL, `date` INTEGER NOT NULL, `srcWalletName` TEXT NOT NULL, `dstWalletName` TEXT NOT NULL, `srcWalletIcon` TEXT NOT NULL, `dstWalletIcon` TEXT NOT NULL, `srcWalletColor` TEXT NOT NULL, `dstWalletColor` TEXT NOT NULL)")
                database.execSQL("CREATE  INDEX `index_transfer_history_table_date` ON `transfer_history_table` (`date`)")
                // No two rows may share the same idWalletSrc, idWalletDst, accumulationSrc and
                // accumulationDst; SQLite rejects an insert that repeats the combination unless
                // the statement resolves the conflict.
                database.execSQL("CREATE UNIQUE INDEX `index_transfer_history_table_idWalletSrc_idWalletDst_accumulationSrc_accumulationDst` ON `transfer_history_table` (`idWalletSrc`, `idWalletDst`, `accumulationSrc`, `accumulationDst`)")
            }
        }

        /**
         * Goes from 18 straight to 20, so a database at 18 reaches 20 in this single step; no
         * 18-to-19 or 19-to-20 step is registered.
         */
        private val MIGRATION_20: Migration = object : Migration(18, 20) {
            override fun migrate(database: SupportSQLiteDatabase) {
                Log.d("MIGRATE", "MIGRATION_19")
                // Each amount table is rebuilt under a name ending in 2, with INTEGER amounts, and
                // filled from the old table in the next statement. The old tables are only read
                // and stay in place.
                database.execSQL("CREATE TABLE IF NOT EXISTS `stat_day_table2` (`date` INTEGER NOT NULL, `value` INTEGER DEFAULT 0 NOT NULL, `spending` INTEGER DEFAULT 0 NOT NULL, `accumulation` INTEGER DEFAULT 0 NOT NULL, `limit` INTEGER DEFAULT 0 NOT NULL, PRIMARY KEY(`date`));")
                // Amounts move from REAL to INTEGER hundredths, rounded to the nearest one, so
                // 0.29 becomes 29 and -1.999 becomes -200.
                database.execSQL("INSERT INTO stat_day_table2 (`date`, `value`, `spending`, `accumulation`, `limit`) SELECT `date`, CAST(ROUND(`value`*100) AS INTEGER), CAST(ROUND(`spending`*100) AS INTEGER), CAST(ROUND(`accumulation`*100) AS INTEGER), CAST(ROUND(`limit`*100) AS INTEGER) FROM stat_day_table;")
                database.execSQL("CREATE TABLE IF NOT EXISTS `stat_month_table2` (`date` INTEGER NOT NULL, `value` INTEGER DEFAULT 0 NOT NULL, `spending` INTEGER DEFAULT 0 NOT NULL, `accumulation` INTEGER DEFAULT 0 NOT NULL, `limit` INTEGER DEFAULT 0 NOT NULL, PRIMARY KEY(`date`))")
                database.execSQL("INSERT INTO stat_month_table2 (`date`, `value`, `spending`, `accumulation`, `limit`) SELECT `date`, CAST(ROUND(`value`*100) AS INTEGER), CAST(ROUND(`spending`*100) AS INTEGER), CAST(ROUND(`accumulation`*100) AS INTEGER), CAST(ROUND(`limit`*100) AS INTEGER) FROM stat_month_table;")
                database.execSQL("CREATE TABLE IF NOT EXISTS `stat_year_table2` (`date` INTEGER NOT NULL, `value` INTEGER DEFAULT 0 NOT NULL, `spending` INTEGER DEFAULT 0 NOT NULL, `accumulation` INTEGER DEFAULT 0 NOT NULL, `limit` INTEGER DEFAULT 0 NOT NULL, PRIMARY KEY(`date`))")
                database.execSQL("INSERT INTO stat_year_table2 (`date`, `value`, `spending`, `accumulation`, `limit`) SELECT `date`, CAST(ROUND(`value`*100) AS INTEGER), CAST(ROUND(`spending`*100) AS INTEGER), CAST(ROUND(`accumulation`*100) AS INTEGER), CAST(ROUND(`limit`*100) AS INTEGER) FROM stat_year_table;")
                // Copying id keeps each wallet's key, so the idWallet values in history and
                // transfer rows still point to the same wallet.
                database.execSQL("CREATE TABLE IF NOT EXISTS `wallets_table2` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `icon` TEXT NOT NULL, `color` TEXT NOT NULL, `value` INTEGER DEFAULT 0 NOT NULL, `accumulation` INTEGER DEFAULT 0 NOT NULL, `accumulationIncluded` INTEGER NOT NULL)")
                database.execSQL("INSERT INTO `wallets_table2` (`id`, `name`, `icon`, `color`, `value`, `accumulation`, `accumulationIncluded`) SELECT `id`, `name`, `icon`, `color`, CAST(ROUND(`value`*100) AS INTEGER), CAST(ROUND(`accumulation`*100) AS INTEGER), `accumulationIncluded` FROM `wallets_table`")
                // The composite key rejects a second row with the same idWallet and date, so if
                // the source still holds such a pair, this copy fails and takes the migration down
                // with it.
                database.execSQL("CREATE TABLE IF NOT EXISTS `wallets_history_table2` (`idWallet` INTEGER NOT NULL, `date` INTEGER NOT NULL, `value` INTEGER DEFAULT 0 NOT NULL, `accumulation` INTEGER DEFAULT 0 NOT NULL, PRIMARY KEY(`idWallet`, `date`))")
                database.execSQL("INSERT INTO `wallets_history_table2` (`idWallet`, `date`, `value`, `accumulation`) SELECT `idWallet`, `date`, CAST(ROUND(`value`*100) AS INTEGER), CAST(ROUND(`accumulation`*100) AS INTEGER) FROM `wallets_history_table`")
                // Dropped first because CREATE IF NOT EXISTS would otherwise keep an existing
                // table and its rows, and the copy below would then hit the unique index.
                database.execSQL("DROP TABLE IF EXISTS `transfer_history_table2`")
                database.execSQL("CREATE TABLE IF NOT EXISTS transfer_history_table2 (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `idWalletSrc` INTEGER NOT NULL, `accumulationSrc` INTEGER NOT NULL, `idWalletDst` INTEGER NOT NULL, `accumulationDst` INTEGER NOT NULL, `date` INTEGER NOT NULL, `srcWalletName` TEXT NOT NULL, `dstWalletName` TEXT NOT NULL, `srcWalletIcon` TEXT NOT NULL, `dstWalletIcon` TEXT NOT NULL, `srcWalletColor` TEXT NOT NULL, `dstWalletColor` TEXT NOT NULL)")
                database.execSQL("CREATE INDEX `index_transfer_history_table2_date` ON `transfer_history_table2` (`date`)")
                database.execSQL("CREATE UNIQUE INDEX `index_transfer_history_table2_idWalletSrc_idWalletDst_accumulationSrc_accumulationDst` ON `transfer_history_table2` (`idWalletSrc`, `idWalletDst`, `accumulationSrc`, `accumulationDst`)")
                // SELECT * copies by column position, so both transfer tables must keep the same
                // column order; the values are copied without the times-100 conversion.
                database.execSQL("INSERT INTO `transfer_history_table2` SELECT * FROM `transfer_history_table`")
            }
        }

        /**
         * Alters the tables ending in 2, so it relies on the step to 20 having created them; every
         * existing statistics row gets debt 0.
         */
        private val MIGRATION_21: Migration = object : Migration(20, 21) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE stat_day_table2 ADD COLUMN debt INTEGER DEFAULT 0 NOT NULL")
                database.execSQL("ALTER TABLE stat_month_table2 ADD COLUMN debt INTEGER DEFAULT 0 NOT NULL")
                database.execSQL("ALTER TABLE stat_year_table2 ADD COLUMN debt INTEGER DEFAULT 0 NOT NULL")
            }
        }

        /**
         * The application context must be AppSpendControl, or the cast throws. The method creates
         * dbPath with any missing parents, then joins dbPath and dbName with no separator added,
         * so 'dir/' and 'name.db' give 'dir/name.db'.
         */
        fun getDatabasePath(context: Context): String {
            (context.applicationContext as AppSpendControl).dbPath.let {
                File(it).mkdirs()
                return it + (context.applicationContext as AppSpendControl).dbName
            }
        }

        /**
         * Returns true for a missing file, so a path Room has not created yet counts as valid.
         * Returns true when quick_check's first row is exactly ok, and false when it reports
         * anything else, returns no row, or opening or querying throws.
         */
        fun isDbValid(filename: String): Boolean {
            return try {
                if (File(filename).exists()) {
                    SQLiteDatabase.openDatabase(filename, null, SQLiteDatabase.OPEN_READONLY).use { db ->
                        db.rawQuery("PRAGMA quick_check", null).use { res ->
                            var ret = false
                            if (res.moveToFirst()) {
                                ret = res.getString(0) == "ok"
                            }
                            ret
                        }
                    }
                } else {
                    true
                }
            } catch (ex: Throwable) {
                false
            }
        }

        fun getDatabase(context: Context): AppDatabase? {
            return getDatabase(context, getDatabasePath(context))
        }

        private fun getDatabase(context: Context, databasePath: String): AppDatabase? {
            // This is a lock-free fast path. The check is repeated inside the lock, so two threads
            // that both see null here do not build two instances.
            if (INSTANCE != null) return INSTANCE
            synchronized(AppDatabase::class.java) {
                // The instance built here is kept until closeDatabase clears it, so callers after
                // that get a fresh one; databasePath only matters when building.
                if (INSTANCE == null) {
                    // Room opens the file and runs any migrations on first access, not here, so a
                    // migration failure shows up at the first query.
                    INSTANCE = Room.databaseBuilder(context.applicationContext, AppDatabase::class.java, databasePath)
                        .addMigrations(MIGRATION_1_2)
                        .addMigrations(MIGRATION_13_14)
                        .addMigrations(MIGRATION_15)
                        .addMigrations(MIGRATION_16)
                        .addMigrations(MIGRATION_17)
                        .addMigrations(MIGRATION_18)
                        .addMigrations(MIGRATION_20)
                        .addMigrations(MIGRATION_21)
                        .build()
                }
            }
            return INSTANCE
        }

        /**
         * Uses the same lock as the build, so it cannot run in the middle of one; the slot is
         * emptied even when the instance was already closed.
         */
        fun closeDatabase() {
            synchronized(AppDatabase::class.java) {
                val database = INSTANCE
                if (database != null && database.isOpen) {
                    database.close()
                }
                INSTANCE = null
            }
        }
    }
}
