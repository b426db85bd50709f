/*
 * Stores and reads daily, monthly and yearly spending statistics in three SQLite tables that share
 * one six-column layout, all through a single Room RoomDatabase. Writes go through insertion
 * adapters and reusable delete statements, and each one runs inside its own transaction on that
 * shared database object. Reads map every cursor row, column by column, into a new entity. Three
 * reads return LiveData that re-queries when its table changes, one suspends through coroutines,
 * and the rest block the calling thread. The age-based deletes compute their cutoff inside SQLite
 * from the device clock, so stored date values must use the same digit layout as the strftime
 * output for those deletes to remove the intended rows.
 */
package lorsalio.spendcontrol.db;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.lifecycle.LiveData;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.coroutines.Continuation;

/**
 * Silences unchecked and deprecation warnings for the whole class and has no effect at run time.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class StatDao_Impl implements StatDao {
  // Every adapter, shared statement and query in this class is bound to this database, and every
  // transaction here begins and ends on it.
  private final RoomDatabase __db;

  // Holds one compiled INSERT OR REPLACE for day rows, which is reused on every insert call
  // instead of being recompiled each time.
  private final EntityInsertionAdapter<StatDay> __insertionAdapterOfStatDay;

  private final EntityInsertionAdapter<StatMonth> __insertionAdapterOfStatMonth;

  private final EntityInsertionAdapter<StatYear> __insertionAdapterOfStatYear;

  // Delete-all for the day table. Callers must acquire it before use and release it afterwards, so
  // the compiled statement can be handed out again.
  private final SharedSQLiteStatement __preparedStmtOfClearStatDays;

  // Delete by date with one placeholder, which is rebound on every call because the same statement
  // object is shared between calls.
  private final SharedSQLiteStatement __preparedStmtOfDeleteDay;

  private final SharedSQLiteStatement __preparedStmtOfDeleteMonth;

  private final SharedSQLiteStatement __preparedStmtOfDeleteYear;

  private final SharedSQLiteStatement __preparedStmtOfClearStatMonth;

  private final SharedSQLiteStatement __preparedStmtOfClearStatYear;

  // Age-based delete whose cutoff is computed in SQL, so it has no bound parameters.
  private final SharedSQLiteStatement __preparedStmtOfClearOldStatDays;

  private final SharedSQLiteStatement __preparedStmtOfClearOldStatMonth;

  public StatDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The anonymous subclasses supply the SQL text and the binding code. The base adapter owns
    // compiling and reusing the statement.
    this.__insertionAdapterOfStatDay = new EntityInsertionAdapter<StatDay>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means a new row that collides with an existing row on a unique or primary-key
        // constraint makes SQLite delete the old row and write the new one. Inserting the same key
        // twice leaves one row holding the later values instead of throwing.
        return "INSERT OR REPLACE INTO `stat_day_table2` (`date`,`value`,`spending`,`accumulation`,`debt`,`limit`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, StatDay value) {
        // Parameter indexes start at 1 and follow the column list in the query above: date binds
        // to 1 and limit to 6. Reordering either side without the other writes values into the
        // wrong columns.
        stmt.bindLong(1, value.getDate());
        stmt.bindLong(2, value.getValue());
        stmt.bindLong(3, value.getSpending());
        stmt.bindLong(4, value.getAccumulation());
        stmt.bindLong(5, value.getDebt());
        stmt.bindLong(6, value.getLimit());
      }
    };
    // Same column list and binding order as the day adapter, aimed at the month table.
    this.__insertionAdapterOfStatMonth = new EntityInsertionAdapter<StatMonth>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `stat_month_table2` (`date`,`value`,`spending`,`accumulation`,`debt`,`limit`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, StatMonth value) {
        stmt.bindLong(1, value.getDate());
        stmt.bindLong(2, value.getValue());
        stmt.bindLong(3, value.getSpending());
        stmt.bindLong(4, value.getAccumulation());
        stmt.bindLong(5, value.getDebt());
        stmt.bindLong(6, value.getLimit());
      }
    };
    // Same column list and binding order again, aimed at the year table.
    this.__insertionAdapterOfStatYear = new EntityInsertionAdapter<StatYear>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `stat_year_table2` (`date`,`value`,`spending`,`accumulation`,`debt`,`limit`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, StatYear value) {
        stmt.bindLong(1, value.getDate());
        stmt.bindLong(2, value.getValue());
        stmt.bindLong(3, value.getSpending());
        stmt.bindLong(4, value.getAccumulation());
        stmt.bindLong(5, value.getDebt());
        stmt.bindLong(6, value.getLimit());
      }
    };
    // Unconditional delete that removes every day row, whatever its date.
    this.__preparedStmtOfClearStatDays = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM stat_day_table2";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteDay = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Matches rows by exact equality. A date with no matching row deletes nothing and raises
        // no error.
        final String _query = "DELETE FROM stat_day_table2 WHERE date=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteMonth = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM stat_month_table2 WHERE date=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteYear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM stat_year_table2 WHERE date=?";
        return _query;
      }
    };
    this.__preparedStmtOfClearStatMonth = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM stat_month_table2";
        return _query;
      }
    };
    this.__preparedStmtOfClearStatYear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM stat_year_table2";
        return _query;
      }
    };
    this.__preparedStmtOfClearOldStatDays = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // SQLite takes the current UTC time, moves it back 60 days, converts the result to local
        // time, and formats it as eight year-month-day digits with no separators. Rows whose date
        // is strictly below that cutoff are deleted, and a row exactly on the cutoff stays. The
        // removal follows calendar order only when stored dates use the same year-month-day digit
        // layout.
        final String _query = "DELETE FROM stat_day_table2 WHERE date < strftime('%Y%m%d', 'now', '-60 day', 'localtime')";
        return _query;
      }
    };
    this.__preparedStmtOfClearOldStatMonth = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Same pattern for months: six year-month digits, 24 months back, in local time. Months
        // before the cutoff month are deleted, and the cutoff month and later are kept.
        final String _query = "DELETE FROM stat_month_table2 WHERE date < strftime('%Y%m', 'now', '-24 month', 'localtime')";
        return _query;
      }
    };
  }

  // Returns the rowid that SQLite reports for the written row. A conflicting row with the same key
  // is replaced rather than duplicated.
  @Override
  public long insert(final StatDay statDay) {
    // Refuses the call when it arrives from inside a coroutine-based Room transaction, where this
    // blocking path must not run.
    __db.assertNotSuspendingTransaction();
    // The commit depends on setTransactionSuccessful running before endTransaction in the finally
    // block. An exception from the insert skips that call, so endTransaction rolls the write back.
    __db.beginTransaction();
    try {
      // The adapter acquires its compiled statement, binds the entity through bind above, executes
      // the insert and releases the statement, all within this transaction.
      long _result = __insertionAdapterOfStatDay.insertAndReturnId(statDay);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // Same transaction wrapping and return value as the day insert, against the month table.
  @Override
  public long insert(final StatMonth statMonth) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfStatMonth.insertAndReturnId(statMonth);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // Same transaction wrapping and return value as the day insert, against the year table.
  @Override
  public long insert(final StatYear statYear) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfStatYear.insertAndReturnId(statYear);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // Empties the day table inside one transaction, so either every row goes or, on failure, none
  // does.
  @Override
  public void clearStatDays() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction begins and released only after
    // endTransaction in the finally block. This returns it to the shared slot even when the delete
    // throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearStatDays.acquire();
    __db.beginTransaction();
    try {
      // The deleted-row count returned by executeUpdateDelete is discarded, so callers cannot tell
      // whether anything was removed.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearStatDays.release(_stmt);
    }
  }

  // The int argument is widened to long when bound. Dates outside int range cannot be targeted
  // through this method, even though reads treat date as long.
  @Override
  public void deleteDay(final int day) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteDay.acquire();
    // Binding happens on every call before execution, which overwrites any value left on the
    // shared statement by an earlier caller.
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, day);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteDay.release(_stmt);
    }
  }

  // Same acquire, bind, transaction and release sequence as deleteDay, against the month table,
  // with an int key widened to long.
  @Override
  public void deleteMonth(final int month) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteMonth.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, month);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteMonth.release(_stmt);
    }
  }

  // Same acquire, bind, transaction and release sequence as deleteDay, against the year table.
  @Override
  public void deleteYear(final int year) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteYear.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, year);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteYear.release(_stmt);
    }
  }

  // Empties the month table in one transaction. The statement is released in finally after the
  // transaction ends.
  @Override
  public void clearStatMonth() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearStatMonth.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearStatMonth.release(_stmt);
    }
  }

  // Empties the year table in one transaction, following the same acquire and release order as the
  // other clears.
  @Override
  public void clearStatYear() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearStatYear.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearStatYear.release(_stmt);
    }
  }

  // Runs the 60-day cutoff delete. A second call while the local date has not changed finds
  // nothing more to remove, because the cutoff only moves with the clock.
  @Override
  public void clearOldStatDays() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearOldStatDays.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearOldStatDays.release(_stmt);
    }
  }

  // Runs the 24-month cutoff delete in its own transaction. Repeated calls within the same local
  // month remove nothing further.
  @Override
  public void clearOldStatMonth() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearOldStatMonth.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearOldStatMonth.release(_stmt);
    }
  }

  // Nothing is queried here. Room runs the callable when the LiveData becomes active and again
  // whenever the invalidation tracker sees a write to the day table. Rows arrive newest date
  // first.
  @Override
  public LiveData<List<StatDay>> getAllDays() {
    final String _sql = "SELECT * FROM stat_day_table2 ORDER BY date DESC";
    // This pooled query object stays alive for the LiveData's whole lifetime, because every
    // refresh reuses the same statement.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The table array decides which writes trigger a refresh, so changes to the month or year
    // tables do not reload this list. The false flag means the query is not wrapped in a
    // transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"stat_day_table2"}, false, new Callable<List<StatDay>>() {
      @Override
      public List<StatDay> call() throws Exception {
        // The cursor is closed in finally, even when column lookup or mapping throws partway
        // through.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are resolved once by name before the loop. A missing column throws
          // IllegalArgumentException instead of silently reading the wrong slot, which matters
          // because SELECT * follows the table's current layout.
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
          final int _cursorIndexOfSpending = CursorUtil.getColumnIndexOrThrow(_cursor, "spending");
          final int _cursorIndexOfAccumulation = CursorUtil.getColumnIndexOrThrow(_cursor, "accumulation");
          final int _cursorIndexOfDebt = CursorUtil.getColumnIndexOrThrow(_cursor, "debt");
          final int _cursorIndexOfLimit = CursorUtil.getColumnIndexOrThrow(_cursor, "limit");
          // The list is pre-sized with the row count. An empty table yields an empty list, never
          // null.
          final List<StatDay> _result = new ArrayList<StatDay>(_cursor.getCount());
          // Each row gets a new entity, so list entries share no state. All six columns are read
          // as long.
          while(_cursor.moveToNext()) {
            final StatDay _item;
            _item = new StatDay();
            final long _tmpDate;
            _tmpDate = _cursor.getLong(_cursorIndexOfDate);
            _item.setDate(_tmpDate);
            final long _tmpValue;
            _tmpValue = _cursor.getLong(_cursorIndexOfValue);
            _item.setValue(_tmpValue);
            final long _tmpSpending;
            _tmpSpending = _cursor.getLong(_cursorIndexOfSpending);
            _item.setSpending(_tmpSpending);
            final long _tmpAccumulation;
            _tmpAccumulation = _cursor.getLong(_cursorIndexOfAccumulation);
            _item.setAccumulation(_tmpAccumulation);
            final long _tmpDebt;
            _tmpDebt = _cursor.getLong(_cursorIndexOfDebt);
            _item.setDebt(_tmpDebt);
            final long _tmpLimit;
            _tmpLimit = _cursor.getLong(_cursorIndexOfLimit);
            _item.setLimit(_tmpLimit);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The pooled query is released only when this callable is finalized, because the same bound
      // statement must survive every re-query. Releasing it after the first run would return it to
      // the pool while the LiveData still depends on it.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Observable month list, newest first. It refreshes only on writes to the month table.
  @Override
  public LiveData<List<StatMonth>> getAllMonths() {
    final String _sql = "SELECT * FROM stat_month_table2 ORDER BY date DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[]{"stat_month_table2"}, false, new Callable<List<StatMonth>>() {
      @Override
      public List<StatMonth> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
          final int _cursorIndexOfSpending = CursorUtil.getColumnIndexOrThrow(_cursor, "spending");
          final int _cursorIndexOfAccumulation = CursorUtil.getColumnIndexOrThrow(_cursor, "accumulation");
          final int _cursorIndexOfDebt = CursorUtil.getColumnIndexOrThrow(_cursor, "debt");
          final int _cursorIndexOfLimit = CursorUtil.getColumnIndexOrThrow(_cursor, "limit");
          final List<StatMonth> _result = new ArrayList<StatMonth>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final StatMonth _item;
            _item = new StatMonth();
            final long _tmpDate;
            _tmpDate = _cursor.getLong(_cursorIndexOfDate);
            _item.setDate(_tmpDate);
            final long _tmpValue;
            _tmpValue = _cursor.getLong(_cursorIndexOfValue);
            _item.setValue(_tmpValue);
            final long _tmpSpending;
            _tmpSpending = _cursor.getLong(_cursorIndexOfSpending);
            _item.setSpending(_tmpSpending);
            final long _tmpAccumulation;
            _tmpAccumulation = _cursor.getLong(_cursorIndexOfAccumulation);
            _item.setAccumulation(_tmpAccumulation);
            final long _tmpDebt;
            _tmpDebt = _cursor.getLong(_cursorIndexOfDebt);
            _item.setDebt(_tmpDebt);
            final long _tmpLimit;
            _tmpLimit = _cursor.getLong(_cursorIndexOfLimit);
            _item.setLimit(_tmpLimit);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Observable year list, newest first. It refreshes only on writes to the year table.
  @Override
  public LiveData<List<StatYear>> getAllYears() {
    final String _sql = "SELECT * FROM stat_year_table2 ORDER BY date DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[]{"stat_year_table2"}, false, new Callable<List<StatYear>>() {
      @Override
      public List<StatYear> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
          final int _cursorIndexOfSpending = CursorUtil.getColumnIndexOrThrow(_cursor, "spending");
          final int _cursorIndexOfAccumulation = CursorUtil.getColumnIndexOrThrow(_cursor, "accumulation");
          final int _cursorIndexOfDebt = CursorUtil.getColumnIndexOrThrow(_cursor, "debt");
          final int _cursorIndexOfLimit = CursorUtil.getColumnIndexOrThrow(_cursor, "limit");
          final List<StatYear> _result = new ArrayList<StatYear>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final StatYear _item;
            _item = new StatYear();
            final long _tmpDate;
            _tmpDate = _cursor.getLong(_cursorIndexOfDate);
            _item.setDate(_tmpDate);
            final long _tmpValue;
            _tmpValue = _cursor.getLong(_cursorIndexOfValue);
            _item.setValue(_tmpValue);
            final long _tmpSpending;
            _tmpSpending = _cursor.getLong(_cursorIndexOfSpending);
            _item.setSpending(_tmpSpending);
            final long _tmpAccumulation;
            _tmpAccumulation = _cursor.getLong(_cursorIndexOfAccumulation);
            _item.setAccumulation(_tmpAccumulation);
            final long _tmpDebt;
            _tmpDebt = _cursor.getLong(_cursorIndexOfDebt);
            _item.setDebt(_tmpDebt);
            final long _tmpLimit;
            _tmpLimit = _cursor.getLong(_cursorIndexOfLimit);
            _item.setLimit(_tmpLimit);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Blocking lookup of a single day row by exact date value.
  @Override
  public StatDay getStatByDay(final long day) {
    final String _sql = "SELECT * FROM stat_day_table2 WHERE date = ?";
    // The second argument reserves one bind slot, matching the single placeholder in the SQL
    // above.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, day);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
      final int _cursorIndexOfSpending = CursorUtil.getColumnIndexOrThrow(_cursor, "spending");
      final int _cursorIndexOfAccumulation = CursorUtil.getColumnIndexOrThrow(_cursor, "accumulation");
      final int _cursorIndexOfDebt = CursorUtil.getColumnIndexOrThrow(_cursor, "debt");
      final int _cursorIndexOfLimit = CursorUtil.getColumnIndexOrThrow(_cursor, "limit");
      final StatDay _result;
      // Only the first row is read. With no match the result is null, and if several rows shared a
      // date, any beyond the first would be ignored.
      if(_cursor.moveToFirst()) {
        _result = new StatDay();
        final long _tmpDate;
        _tmpDate = _cursor.getLong(_cursorIndexOfDate);
        _result.setDate(_tmpDate);
        final long _tmpValue;
        _tmpValue = _cursor.getLong(_cursorIndexOfValue);
        _result.setValue(_tmpValue);
        final long _tmpSpending;
        _tmpSpending = _cursor.getLong(_cursorIndexOfSpending);
        _result.setSpending(_tmpSpending);
        final long _tmpAccumulation;
        _tmpAccumulation = _cursor.getLong(_cursorIndexOfAccumulation);
        _result.setAccumulation(_tmpAccumulation);
        final long _tmpDebt;
        _tmpDebt = _cursor.getLong(_cursorIndexOfDebt);
        _result.setDebt(_tmpDebt);
        final long _tmpLimit;
        _tmpLimit = _cursor.getLong(_cursorIndexOfLimit);
        _result.setLimit(_tmpLimit);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Both the cursor and the pooled query are released in finally, because this query runs
      // exactly once, unlike the LiveData reads.
      _cursor.close();
      _statement.release();
    }
  }

  // Returns at most the two newest day rows, newest first, so the list holds zero, one or two
  // entries. For example, with stored dates 5, 7 and 9 it returns 9 and then 7.
  @Override
  public List<StatDay> getLastStatDays() {
    final String _sql = "SELECT * FROM stat_day_table2 ORDER BY date DESC LIMIT 2";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
      final int _cursorIndexOfSpending = CursorUtil.getColumnIndexOrThrow(_cursor, "spending");
      final int _cursorIndexOfAccumulation = CursorUtil.getColumnIndexOrThrow(_cursor, "accumulation");
      final int _cursorIndexOfDebt = CursorUtil.getColumnIndexOrThrow(_cursor, "debt");
      final int _cursorIndexOfLimit = CursorUtil.getColumnIndexOrThrow(_cursor, "limit");
      final List<StatDay> _result = new ArrayList<StatDay>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final StatDay _item;
        _item = new StatDay();
        final long _tmpDate;
        _tmpDate = _cursor.getLong(_cursorIndexOfDate);
        _item.setDate(_tmpDate);
        final long _tmpValue;
        _tmpValue = _cursor.getLong(_cursorIndexOfValue);
        _item.setValue(_tmpValue);
        final long _tmpSpending;
        _tmpSpending = _cursor.getLong(_cursorIndexOfSpending);
        _item.setSpending(_tmpSpending);
        final long _tmpAccumulation;
        _tmpAccumulation = _cursor.getLong(_cursorIndexOfAccumulation);
        _item.setAccumulation(_tmpAccumulation);
        final long _tmpDebt;
        _tmpDebt = _cursor.getLong(_cursorIndexOfDebt);
        _item.setDebt(_tmpDebt);
        final long _tmpLimit;
        _tmpLimit = _cursor.getLong(_cursorIndexOfLimit);
        _item.setLimit(_tmpLimit);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Suspending version of getLastStatDays. Seen from Java it returns an Object, which is either
  // the finished list or a suspension marker, and the continuation later resumes with the list.
  @Override
  public Object getLastStat(final Continuation<? super List<StatDay>> continuation) {
    final String _sql = "SELECT * FROM stat_day_table2 ORDER BY date DESC LIMIT 2";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The signal is created here so CoroutinesRoom.execute can link it to the calling coroutine's
    // cancellation.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // The false flag runs the callable outside a transaction, on Room's background query
    // dispatcher, so the caller's thread is not blocked.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<StatDay>>() {
      @Override
      public List<StatDay> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
          final int _cursorIndexOfSpending = CursorUtil.getColumnIndexOrThrow(_cursor, "spending");
          final int _cursorIndexOfAccumulation = CursorUtil.getColumnIndexOrThrow(_cursor, "accumulation");
          final int _cursorIndexOfDebt = CursorUtil.getColumnIndexOrThrow(_cursor, "debt");
          final int _cursorIndexOfLimit = CursorUtil.getColumnIndexOrThrow(_cursor, "limit");
          final List<StatDay> _result = new ArrayList<StatDay>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final StatDay _item;
            _item = new StatDay();
            final long _tmpDate;
            _tmpDate = _cursor.getLong(_cursorIndexOfDate);
            _item.setDate(_tmpDate);
            final long _tmpValue;
            _tmpValue = _cursor.getLong(_cursorIndexOfValue);
            _item.setValue(_tmpValue);
            final long _tmpSpending;
            _tmpSpending = _cursor.getLong(_cursorIndexOfSpending);
            _item.setSpending(_tmpSpending);
            final long _tmpAccumulation;
            _tmpAccumulation = _cursor.getLong(_cursorIndexOfAccumulation);
            _item.setAccumulation(_tmpAccumulation);
            final long _tmpDebt;
            _tmpDebt = _cursor.getLong(_cursorIndexOfDebt);
            _item.setDebt(_tmpDebt);
            final long _tmpLimit;
            _tmpLimit = _cursor.getLong(_cursorIndexOfLimit);
            _item.setLimit(_tmpLimit);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          // The query is released inside the callable's finally because each invocation runs the
          // statement only once.
          _statement.release();
        }
      }
    }, continuation);
  }

  // Both bounds are inclusive and rows come back oldest first, unlike the other day reads. Begin
  // 10 and end 20 return every row dated 10 through 20. A begin value greater than end returns an
  // empty list.
  @Override
  public List<StatDay> getStatDaysByPeriod(final long dateBegin, final long dateEnd) {
    final String _sql = "SELECT * FROM stat_day_table2 WHERE date >= ? AND date <= ? ORDER BY date";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, dateBegin);
    // The second placeholder takes the upper bound. Swapping the two binds would invert the range
    // and usually return nothing.
    _argIndex = 2;
    _statement.bindLong(_argIndex, dateEnd);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
      final int _cursorIndexOfSpending = CursorUtil.getColumnIndexOrThrow(_cursor, "spending");
      final int _cursorIndexOfAccumulation = CursorUtil.getColumnIndexOrThrow(_cursor, "accumulation");
      final int _cursorIndexOfDebt = CursorUtil.getColumnIndexOrThrow(_cursor, "debt");
      final int _cursorIndexOfLimit = CursorUtil.getColumnIndexOrThrow(_cursor, "limit");
      final List<StatDay> _result = new ArrayList<StatDay>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final StatDay _item;
        _item = new StatDay();
        final long _tmpDate;
        _tmpDate = _cursor.getLong(_cursorIndexOfDate);
        _item.setDate(_tmpDate);
        final long _tmpValue;
        _tmpValue = _cursor.getLong(_cursorIndexOfValue);
        _item.setValue(_tmpValue);
        final long _tmpSpending;
        _tmpSpending = _cursor.getLong(_cursorIndexOfSpending);
        _item.setSpending(_tmpSpending);
        final long _tmpAccumulation;
        _tmpAccumulation = _cursor.getLong(_cursorIndexOfAccumulation);
        _item.setAccumulation(_tmpAccumulation);
        final long _tmpDebt;
        _tmpDebt = _cursor.getLong(_cursorIndexOfDebt);
        _item.setDebt(_tmpDebt);
        final long _tmpLimit;
        _tmpLimit = _cursor.getLong(_cursorIndexOfLimit);
        _item.setLimit(_tmpLimit);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Same inclusive range and ascending order as the day version, against the month table. The
  // bounds must use the same digit layout as the stored month dates.
  @Override
  public List<StatMonth> getStatMonthsByPeriod(final long dateBegin, final long dateEnd) {
    final String _sql = "SELECT * FROM stat_month_table2 WHERE date >= ? AND date <= ? ORDER BY date";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, dateBegin);
    _argIndex = 2;
    _statement.bindLong(_argIndex, dateEnd);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
      final int _cursorIndexOfSpending = CursorUtil.getColumnIndexOrThrow(_cursor, "spending");
      final int _cursorIndexOfAccumulation = CursorUtil.getColumnIndexOrThrow(_cursor, "accumulation");
      final int _cursorIndexOfDebt = CursorUtil.getColumnIndexOrThrow(_cursor, "debt");
      final int _cursorIndexOfLimit = CursorUtil.getColumnIndexOrThrow(_cursor, "limit");
      final List<StatMonth> _result = new ArrayList<StatMonth>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final StatMonth _item;
        _item = new StatMonth();
        final long _tmpDate;
        _tmpDate = _cursor.getLong(_cursorIndexOfDate);
        _item.setDate(_tmpDate);
        final long _tmpValue;
        _tmpValue = _cursor.getLong(_cursorIndexOfValue);
        _item.setValue(_tmpValue);
        final long _tmpSpending;
        _tmpSpending = _cursor.getLong(_cursorIndexOfSpending);
        _item.setSpending(_tmpSpending);
        final long _tmpAccumulation;
        _tmpAccumulation = _cursor.getLong(_cursorIndexOfAccumulation);
        _item.setAccumulation(_tmpAccumulation);
        final long _tmpDebt;
        _tmpDebt = _cursor.getLong(_cursorIndexOfDebt);
        _item.setDebt(_tmpDebt);
        final long _tmpLimit;
        _tmpLimit = _cursor.getLong(_cursorIndexOfLimit);
        _item.setLimit(_tmpLimit);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns an empty list because every column maps straight to a long, so Room needs no type
  // converter classes for this DAO.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
