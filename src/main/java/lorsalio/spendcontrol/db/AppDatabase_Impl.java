/*
 * Opens the SQLite database at schema version 21, creating, dropping and checking six tables:
 * wallets, wallet history, transfer history, and day, month and year statistics. createOpenHelper
 * hands a RoomOpenHelper callback to the configured factory. That callback creates the tables in a
 * new file, checks their shape after any migration and keeps the connection on every open.
 * createInvalidationTracker lists the same six tables, so writes through the DAOs notify observers
 * of those tables. Each of the four DAO getters builds its DAO once, lazily, and then returns that
 * same instance, which shares this database's connection and transactions.
 */
package lorsalio.spendcontrol.db;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomMasterTable;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Room's implementation of AppDatabase, loaded by name from Room.databaseBuilder. Schema version 21
 * as the migrations leave it: the *2 tables, with the two indices of the transfer table. The old
 * tables that the migrations keep are not checked.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Each DAO field is null until its getter first runs; volatile lets another thread see the
  // finished DAO without taking the lock.
  private volatile WalletDao _walletDao;

  private volatile HistoryWalletDao _historyWalletDao;

  private volatile HistoryTransferDao _historyTransferDao;

  private volatile StatDao _statisticsDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate(21) sets schema version 21. RoomOpenHelper calls createAllTables for a new file,
    // runs the migrations and then onValidateSchema when the file is older, and calls onOpen on
    // every open. It also checks the hash stored in room_master_table against the two hashes
    // passed after this delegate and refuses to open the file if they don't match.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(21) {
      @Override
      public void createAllTables(SupportSQLiteDatabase db) {
        // AUTOINCREMENT keeps ids from being reused after a delete; value and accumulation default
        // to 0, while accumulationIncluded has no default and must always be given.
        db.execSQL("CREATE TABLE IF NOT EXISTS `wallets_table2` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `icon` TEXT NOT NULL, `color` TEXT NOT NULL, `value` INTEGER DEFAULT 0 NOT NULL, `accumulation` INTEGER DEFAULT 0 NOT NULL, `accumulationIncluded` INTEGER NOT NULL)");
        // The key (idWallet, date) allows one history row per wallet per date, so a second row for
        // the same pair conflicts. No foreign key ties idWallet to wallets_table2, so deleting a
        // wallet leaves its history rows in place.
        db.execSQL("CREATE TABLE IF NOT EXISTS `wallets_history_table2` (`idWallet` INTEGER NOT NULL, `date` INTEGER NOT NULL, `value` INTEGER DEFAULT 0 NOT NULL, `accumulation` INTEGER DEFAULT 0 NOT NULL, PRIMARY KEY(`idWallet`, `date`))");
        // Each transfer row holds the names, icons and colors of both wallets beside their ids. No
        // foreign key links those ids to wallets_table2, and nothing in this schema updates or
        // removes these rows when a wallet row changes.
        db.execSQL("CREATE TABLE IF NOT EXISTS `transfer_history_table2` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `idWalletSrc` INTEGER NOT NULL, `accumulationSrc` INTEGER NOT NULL, `idWalletDst` INTEGER NOT NULL, `accumulationDst` INTEGER NOT NULL, `date` INTEGER NOT NULL, `srcWalletName` TEXT NOT NULL, `dstWalletName` TEXT NOT NULL, `srcWalletIcon` TEXT NOT NULL, `dstWalletIcon` TEXT NOT NULL, `srcWalletColor` TEXT NOT NULL, `dstWalletColor` TEXT NOT NULL)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_transfer_history_table2_date` ON `transfer_history_table2` (`date`)");
        // The unique index allows one transfer per combination of source, destination and both
        // accumulation values. For example, with a row of idWalletSrc 1, idWalletDst 2,
        // accumulationSrc 0 and accumulationDst 0 already present, a second such row fails. Its
        // name and column order must match the index declared in onValidateSchema.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_transfer_history_table2_idWalletSrc_idWalletDst_accumulationSrc_accumulationDst` ON `transfer_history_table2` (`idWalletSrc`, `idWalletDst`, `accumulationSrc`, `accumulationDst`)");
        // `limit` is an SQL keyword, so every statement on these tables must quote it. date is the
        // sole key, giving one row per period, and the five counters default to 0.
        db.execSQL("CREATE TABLE IF NOT EXISTS `stat_day_table2` (`date` INTEGER NOT NULL, `value` INTEGER DEFAULT 0 NOT NULL, `spending` INTEGER DEFAULT 0 NOT NULL, `accumulation` INTEGER DEFAULT 0 NOT NULL, `limit` INTEGER DEFAULT 0 NOT NULL, `debt` INTEGER DEFAULT 0 NOT NULL, PRIMARY KEY(`date`))");
        // Same columns, key and defaults as the day table; only the table name differs, and the
        // same holds for the year table.
        db.execSQL("CREATE TABLE IF NOT EXISTS `stat_month_table2` (`date` INTEGER NOT NULL, `value` INTEGER DEFAULT 0 NOT NULL, `spending` INTEGER DEFAULT 0 NOT NULL, `accumulation` INTEGER DEFAULT 0 NOT NULL, `limit` INTEGER DEFAULT 0 NOT NULL, `debt` INTEGER DEFAULT 0 NOT NULL, PRIMARY KEY(`date`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `stat_year_table2` (`date` INTEGER NOT NULL, `value` INTEGER DEFAULT 0 NOT NULL, `spending` INTEGER DEFAULT 0 NOT NULL, `accumulation` INTEGER DEFAULT 0 NOT NULL, `limit` INTEGER DEFAULT 0 NOT NULL, `debt` INTEGER DEFAULT 0 NOT NULL, PRIMARY KEY(`date`))");
        // room_master_table is created only if absent and its row is replaced. Running this again
        // after dropAllTables, which leaves that table in place, just rewrites the stored hash
        // that RoomOpenHelper checks on later opens.
        db.execSQL(RoomMasterTable.CREATE_QUERY);
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'f8bc0bae7fe9a1f307b41237a31464fa')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase db) {
        // Only these six tables are dropped; room_master_table and any other tables in the file
        // stay.
        db.execSQL("DROP TABLE IF EXISTS `wallets_table2`");
        db.execSQL("DROP TABLE IF EXISTS `wallets_history_table2`");
        db.execSQL("DROP TABLE IF EXISTS `transfer_history_table2`");
        db.execSQL("DROP TABLE IF EXISTS `stat_day_table2`");
        db.execSQL("DROP TABLE IF EXISTS `stat_month_table2`");
        db.execSQL("DROP TABLE IF EXISTS `stat_year_table2`");
        // Registered callbacks hear of the destructive migration only after all six tables are
        // gone.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase db) {
        // The tables already exist when these callbacks run, since RoomOpenHelper calls
        // createAllTables first.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase db) {
        // The connection is stored before the tracker starts and before the callbacks run, so both
        // can already use this database.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase db) {
        // Called once before the migration steps; it removes any FTS sync triggers so the
        // migrations start without them.
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase db) {
      }

      // Checks the six tables one at a time in a fixed order and returns at the first mismatch,
      // with an Expected/Found message naming the table and its entity class. RoomOpenHelper then
      // fails the open with that message, so later tables are never compared.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
        // Runs after migrations. Columns are matched by name, type, NOT NULL and primary key
        // position; defaults are not compared.
        final HashMap<String, TableInfo.Column> _columnsWalletsTable2 = new HashMap<String, TableInfo.Column>(7);
        // A primary-key position of 1 marks id as the only key column, and 0 means not part of the
        // key. These entries must stay in step with the CREATE statements in createAllTables.
        _columnsWalletsTable2.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWalletsTable2.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWalletsTable2.put("icon", new TableInfo.Column("icon", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWalletsTable2.put("color", new TableInfo.Column("color", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWalletsTable2.put("value", new TableInfo.Column("value", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWalletsTable2.put("accumulation", new TableInfo.Column("accumulation", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWalletsTable2.put("accumulationIncluded", new TableInfo.Column("accumulationIncluded", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysWalletsTable2 = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesWalletsTable2 = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoWalletsTable2 = new TableInfo("wallets_table2", _columnsWalletsTable2, _foreignKeysWalletsTable2, _indicesWalletsTable2);
        // TableInfo.read describes the table as it exists in the file; a missing table reads as
        // one with no columns and so fails the comparison.
        final TableInfo _existingWalletsTable2 = TableInfo.read(db, "wallets_table2");
        if (!_infoWalletsTable2.equals(_existingWalletsTable2)) {
          return new RoomOpenHelper.ValidationResult(false, "wallets_table2(lorsalio.spendcontrol.db.Wallet).\n"
                  + " Expected:\n" + _infoWalletsTable2 + "\n"
                  + " Found:\n" + _existingWalletsTable2);
        }
        final HashMap<String, TableInfo.Column> _columnsWalletsHistoryTable2 = new HashMap<String, TableInfo.Column>(4);
        _columnsWalletsHistoryTable2.put("idWallet", new TableInfo.Column("idWallet", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        // idWallet at key position 1 and date at 2 mirror PRIMARY KEY(idWallet, date); swapping
        // the order would fail the check.
        _columnsWalletsHistoryTable2.put("date", new TableInfo.Column("date", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWalletsHistoryTable2.put("value", new TableInfo.Column("value", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWalletsHistoryTable2.put("accumulation", new TableInfo.Column("accumulation", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysWalletsHistoryTable2 = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesWalletsHistoryTable2 = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoWalletsHistoryTable2 = new TableInfo("wallets_history_table2", _columnsWalletsHistoryTable2, _foreignKeysWalletsHistoryTable2, _indicesWalletsHistoryTable2);
        final TableInfo _existingWalletsHistoryTable2 = TableInfo.read(db, "wallets_history_table2");
        if (!_infoWalletsHistoryTable2.equals(_existingWalletsHistoryTable2)) {
          return new RoomOpenHelper.ValidationResult(false, "wallets_history_table2(lorsalio.spendcontrol.db.HistoryWallet).\n"
                  + " Expected:\n" + _infoWalletsHistoryTable2 + "\n"
                  + " Found:\n" + _existingWalletsHistoryTable2);
        }
        final HashMap<String, TableInfo.Column> _columnsTransferHistoryTable2 = new HashMap<String, TableInfo.Column>(12);
        _columnsTransferHistoryTable2.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTransferHistoryTable2.put("idWalletSrc", new TableInfo.Column("idWalletSrc", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTransferHistoryTable2.put("accumulationSrc", new TableInfo.Column("accumulationSrc", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTransferHistoryTable2.put("idWalletDst", new TableInfo.Column("idWalletDst", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTransferHistoryTable2.put("accumulationDst", new TableInfo.Column("accumulationDst", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTransferHistoryTable2.put("date", new TableInfo.Column("date", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTransferHistoryTable2.put("srcWalletName", new TableInfo.Column("srcWalletName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTransferHistoryTable2.put("dstWalletName", new TableInfo.Column("dstWalletName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTransferHistoryTable2.put("srcWalletIcon", new TableInfo.Column("srcWalletIcon", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTransferHistoryTable2.put("dstWalletIcon", new TableInfo.Column("dstWalletIcon", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTransferHistoryTable2.put("srcWalletColor", new TableInfo.Column("srcWalletColor", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTransferHistoryTable2.put("dstWalletColor", new TableInfo.Column("dstWalletColor", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTransferHistoryTable2 = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTransferHistoryTable2 = new HashSet<TableInfo.Index>(2);
        // Indices are compared by name, uniqueness, column list and sort order. The unique one
        // lists idWalletSrc, idWalletDst and then the two accumulation columns, exactly as its
        // CREATE statement does.
        _indicesTransferHistoryTable2.add(new TableInfo.Index("index_transfer_history_table2_date", false, Arrays.asList("date"), Arrays.asList("ASC")));
        _indicesTransferHistoryTable2.add(new TableInfo.Index("index_transfer_history_table2_idWalletSrc_idWalletDst_accumulationSrc_accumulationDst", true, Arrays.asList("idWalletSrc", "idWalletDst", "accumulationSrc", "accumulationDst"), Arrays.asList("ASC", "ASC", "ASC", "ASC")));
        final TableInfo _infoTransferHistoryTable2 = new TableInfo("transfer_history_table2", _columnsTransferHistoryTable2, _foreignKeysTransferHistoryTable2, _indicesTransferHistoryTable2);
        final TableInfo _existingTransferHistoryTable2 = TableInfo.read(db, "transfer_history_table2");
        if (!_infoTransferHistoryTable2.equals(_existingTransferHistoryTable2)) {
          return new RoomOpenHelper.ValidationResult(false, "transfer_history_table2(lorsalio.spendcontrol.db.HistoryTransfer).\n"
                  + " Expected:\n" + _infoTransferHistoryTable2 + "\n"
                  + " Found:\n" + _existingTransferHistoryTable2);
        }
        final HashMap<String, TableInfo.Column> _columnsStatDayTable2 = new HashMap<String, TableInfo.Column>(6);
        // date is the only key column here and in the month and year tables, which repeat these
        // six columns.
        _columnsStatDayTable2.put("date", new TableInfo.Column("date", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStatDayTable2.put("value", new TableInfo.Column("value", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStatDayTable2.put("spending", new TableInfo.Column("spending", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStatDayTable2.put("accumulation", new TableInfo.Column("accumulation", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStatDayTable2.put("limit", new TableInfo.Column("limit", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStatDayTable2.put("debt", new TableInfo.Column("debt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysStatDayTable2 = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesStatDayTable2 = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoStatDayTable2 = new TableInfo("stat_day_table2", _columnsStatDayTable2, _foreignKeysStatDayTable2, _indicesStatDayTable2);
        final TableInfo _existingStatDayTable2 = TableInfo.read(db, "stat_day_table2");
        if (!_infoStatDayTable2.equals(_existingStatDayTable2)) {
          return new RoomOpenHelper.ValidationResult(false, "stat_day_table2(lorsalio.spendcontrol.db.StatDay).\n"
                  + " Expected:\n" + _infoStatDayTable2 + "\n"
                  + " Found:\n" + _existingStatDayTable2);
        }
        final HashMap<String, TableInfo.Column> _columnsStatMonthTable2 = new HashMap<String, TableInfo.Column>(6);
        _columnsStatMonthTable2.put("date", new TableInfo.Column("date", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStatMonthTable2.put("value", new TableInfo.Column("value", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStatMonthTable2.put("spending", new TableInfo.Column("spending", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStatMonthTable2.put("accumulation", new TableInfo.Column("accumulation", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStatMonthTable2.put("limit", new TableInfo.Column("limit", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStatMonthTable2.put("debt", new TableInfo.Column("debt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysStatMonthTable2 = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesStatMonthTable2 = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoStatMonthTable2 = new TableInfo("stat_month_table2", _columnsStatMonthTable2, _foreignKeysStatMonthTable2, _indicesStatMonthTable2);
        final TableInfo _existingStatMonthTable2 = TableInfo.read(db, "stat_month_table2");
        if (!_infoStatMonthTable2.equals(_existingStatMonthTable2)) {
          return new RoomOpenHelper.ValidationResult(false, "stat_month_table2(lorsalio.spendcontrol.db.StatMonth).\n"
                  + " Expected:\n" + _infoStatMonthTable2 + "\n"
                  + " Found:\n" + _existingStatMonthTable2);
        }
        final HashMap<String, TableInfo.Column> _columnsStatYearTable2 = new HashMap<String, TableInfo.Column>(6);
        _columnsStatYearTable2.put("date", new TableInfo.Column("date", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStatYearTable2.put("value", new TableInfo.Column("value", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStatYearTable2.put("spending", new TableInfo.Column("spending", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStatYearTable2.put("accumulation", new TableInfo.Column("accumulation", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStatYearTable2.put("limit", new TableInfo.Column("limit", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStatYearTable2.put("debt", new TableInfo.Column("debt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysStatYearTable2 = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesStatYearTable2 = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoStatYearTable2 = new TableInfo("stat_year_table2", _columnsStatYearTable2, _foreignKeysStatYearTable2, _indicesStatYearTable2);
        final TableInfo _existingStatYearTable2 = TableInfo.read(db, "stat_year_table2");
        if (!_infoStatYearTable2.equals(_existingStatYearTable2)) {
          return new RoomOpenHelper.ValidationResult(false, "stat_year_table2(lorsalio.spendcontrol.db.StatYear).\n"
                  + " Expected:\n" + _infoStatYearTable2 + "\n"
                  + " Found:\n" + _existingStatYearTable2);
        }
        // Reached only when all six tables matched.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "f8bc0bae7fe9a1f307b41237a31464fa", "92e31dc6b9ea2d98cf3f112981620c93");
    // The configured name is the file name, and a null name gives an in-memory database. The
    // callback drives creation, migration, validation and open for the helper the factory builds.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // No shadow tables and no views: invalidation tracks exactly the six tables named below, so
    // writes to any other table in the file notify no observer.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "wallets_table2","wallets_history_table2","transfer_history_table2","stat_day_table2","stat_month_table2","stat_year_table2");
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread unless main-thread queries were allowed on the builder.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All six deletes share one transaction, so a failure in any of them rolls back the rest.
      // Rows go, but the AUTOINCREMENT counters in sqlite_sequence stay, so new wallets and
      // transfers keep counting from the highest id ever used.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `wallets_table2`");
      _db.execSQL("DELETE FROM `wallets_history_table2`");
      _db.execSQL("DELETE FROM `transfer_history_table2`");
      _db.execSQL("DELETE FROM `stat_day_table2`");
      _db.execSQL("DELETE FROM `stat_month_table2`");
      _db.execSQL("DELETE FROM `stat_year_table2`");
      super.setTransactionSuccessful();
    } finally {
      // This cleanup runs even when a delete throws. The transaction ends first, then a full WAL
      // checkpoint moves pending pages into the main file so VACUUM can shrink it.
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped while the caller still holds an
      // outer one.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Maps each DAO to the type converter classes it needs; Room uses this to check that those
    // converters were supplied to the builder.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(WalletDao.class, WalletDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(HistoryWalletDao.class, HistoryWalletDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(HistoryTransferDao.class, HistoryTransferDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(StatDao.class, StatDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // Empty: no auto-migrations are declared, so reaching version 21 depends on Migration objects
    // given to the builder or on destructive fallback.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    return new ArrayList<Migration>();
  }

  @Override
  public WalletDao walletDao() {
    // Double-checked locking. Once the DAO exists, the unlocked read returns it. Only early
    // callers take the lock, and the second null check stops two racing threads from building two
    // DAOs.
    if (_walletDao != null) {
      return _walletDao;
    } else {
      synchronized(this) {
        if(_walletDao == null) {
          _walletDao = new WalletDao_Impl(this);
        }
        return _walletDao;
      }
    }
  }

  @Override
  public HistoryWalletDao historyWalletDao() {
    // Same lazy, single-instance pattern as walletDao.
    if (_historyWalletDao != null) {
      return _historyWalletDao;
    } else {
      synchronized(this) {
        if(_historyWalletDao == null) {
          _historyWalletDao = new HistoryWalletDao_Impl(this);
        }
        return _historyWalletDao;
      }
    }
  }

  @Override
  public HistoryTransferDao historyTransferDao() {
    // Same lazy, single-instance pattern as walletDao.
    if (_historyTransferDao != null) {
      return _historyTransferDao;
    } else {
      synchronized(this) {
        if(_historyTransferDao == null) {
          _historyTransferDao = new HistoryTransferDao_Impl(this);
        }
        return _historyTransferDao;
      }
    }
  }

  @Override
  public StatDao statisticsDao() {
    // Same lazy, single-instance pattern as walletDao.
    if (_statisticsDao != null) {
      return _statisticsDao;
    } else {
      synchronized(this) {
        if(_statisticsDao == null) {
          _statisticsDao = new StatDao_Impl(this);
        }
        return _statisticsDao;
      }
    }
  }
}
