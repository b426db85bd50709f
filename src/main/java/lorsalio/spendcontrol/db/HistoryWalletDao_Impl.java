/*
 * Stores per-wallet history rows through Room; each row holds a wallet id, a date, a value and an
 * accumulation figure. Inserts, deletes and clearOldHistory each run one statement in their own
 * transaction, and clearOldHistory prunes rows older than sixty days. Shared statements are
 * acquired per call and released in finally. Reads come in two forms: getAll and getWalletHistory
 * return LiveData that re-query whenever the table changes, while getWalletLastHistory blocks and
 * returns at most one row.
 */
package lorsalio.spendcontrol.db;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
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

@SuppressWarnings({"unchecked", "deprecation"})
public final class HistoryWalletDao_Impl implements HistoryWalletDao {
  private final RoomDatabase __db;

  // All four columns are bound as integers and none can be null, so inserting a HistoryWallet
  // needs no null handling.
  private final EntityInsertionAdapter<HistoryWallet> __insertionAdapterOfHistoryWallet;

  // Serves delete(int), which removes every row of one wallet.
  private final SharedSQLiteStatement __preparedStmtOfDelete;

  // Serves delete(int, int), which removes one wallet's rows for a single date.
  private final SharedSQLiteStatement __preparedStmtOfDelete_1;

  private final SharedSQLiteStatement __preparedStmtOfClearOldHistory;

  public HistoryWalletDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfHistoryWallet = new EntityInsertionAdapter<HistoryWallet>(__db) {
      @Override
      public String createQuery() {
        // Unlike the transfer insert, this has no nullif. Every field, idWallet included, is
        // written as given, and a row that clashes with an existing key replaces it.
        return "INSERT OR REPLACE INTO `wallets_history_table2` (`idWallet`,`date`,`value`,`accumulation`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, HistoryWallet value) {
        stmt.bindLong(1, value.getIdWallet());
        stmt.bindLong(2, value.getDate());
        stmt.bindLong(3, value.getValue());
        stmt.bindLong(4, value.getAccumulation());
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM wallets_history_table2 WHERE idWallet=?";
        return _query;
      }
    };
    this.__preparedStmtOfDelete_1 = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM wallets_history_table2 WHERE idWallet=? AND date=?";
        return _query;
      }
    };
    this.__preparedStmtOfClearOldHistory = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The cutoff is the current moment minus sixty days, shifted to local time and formatted
        // as eight year-month-day digits. The modifiers apply in order, so the days are subtracted
        // before the shift. A row is deleted when its date compares below that cutoff.
        final String _query = "DELETE FROM wallets_history_table2 WHERE date < strftime('%Y%m%d', 'now', '-60 day', 'localtime')";
        return _query;
      }
    };
  }

  @Override
  public void insert(final HistoryWallet historyWallet) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // A failed insert skips setTransactionSuccessful, so endTransaction rolls it back.
      __insertionAdapterOfHistoryWallet.insert(historyWallet);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final int id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    int _argIndex = 1;
    // Removes all of the wallet's history. An id with no rows changes nothing and does not fail.
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  public void delete(final int idWallet, final int date) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete_1.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, idWallet);
    _argIndex = 2;
    // The int date widens to long for binding. Only rows matching both this wallet and this exact
    // date are removed.
    _stmt.bindLong(_argIndex, date);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDelete_1.release(_stmt);
    }
  }

  @Override
  public void clearOldHistory() {
    __db.assertNotSuspendingTransaction();
    // Acquired before the transaction and released after it in finally, so the shared statement is
    // returned even if the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearOldHistory.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearOldHistory.release(_stmt);
    }
  }

  @Override
  public LiveData<List<HistoryWallet>> getAll() {
    final String _sql = "SELECT * FROM wallets_history_table2 ORDER BY date DESC";
    // Held for the life of the LiveData and freed in finalize, since each refresh re-runs it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Re-reads the whole table whenever Room marks wallets_history_table2 as changed while the
    // LiveData is observed. The false flag runs each read outside a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"wallets_history_table2"},false,new Callable<List<HistoryWallet>>() {
      @Override
      public List<HistoryWallet> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfIdWallet = CursorUtil.getColumnIndexOrThrow(_cursor, "idWallet");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
          final int _cursorIndexOfAccumulation = CursorUtil.getColumnIndexOrThrow(_cursor, "accumulation");
          // An empty table gives an empty list, never null; rows come newest date first.
          final List<HistoryWallet> _result = new ArrayList<HistoryWallet>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final HistoryWallet _item;
            _item = new HistoryWallet();
            final int _tmpIdWallet;
            _tmpIdWallet = _cursor.getInt(_cursorIndexOfIdWallet);
            _item.setIdWallet(_tmpIdWallet);
            final long _tmpDate;
            _tmpDate = _cursor.getLong(_cursorIndexOfDate);
            _item.setDate(_tmpDate);
            final long _tmpValue;
            _tmpValue = _cursor.getLong(_cursorIndexOfValue);
            _item.setValue(_tmpValue);
            final long _tmpAccumulation;
            _tmpAccumulation = _cursor.getLong(_cursorIndexOfAccumulation);
            _item.setAccumulation(_tmpAccumulation);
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

  @Override
  public LiveData<List<HistoryWallet>> getWalletHistory(final int idWallet) {
    // Emits at most the hundred newest rows for one wallet. Older rows stay in the table but are
    // not emitted.
    final String _sql = "SELECT * FROM wallets_history_table2 WHERE idWallet=? ORDER BY date DESC LIMIT 100";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The wallet id is bound once here and reused by every refresh, so each LiveData stays tied to
    // the wallet it was created for. A change anywhere in the table, even to another wallet, still
    // triggers a re-query.
    _statement.bindLong(_argIndex, idWallet);
    return __db.getInvalidationTracker().createLiveData(new String[]{"wallets_history_table2"},false,new Callable<List<HistoryWallet>>() {
      @Override
      public List<HistoryWallet> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfIdWallet = CursorUtil.getColumnIndexOrThrow(_cursor, "idWallet");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
          final int _cursorIndexOfAccumulation = CursorUtil.getColumnIndexOrThrow(_cursor, "accumulation");
          final List<HistoryWallet> _result = new ArrayList<HistoryWallet>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final HistoryWallet _item;
            _item = new HistoryWallet();
            final int _tmpIdWallet;
            _tmpIdWallet = _cursor.getInt(_cursorIndexOfIdWallet);
            _item.setIdWallet(_tmpIdWallet);
            final long _tmpDate;
            _tmpDate = _cursor.getLong(_cursorIndexOfDate);
            _item.setDate(_tmpDate);
            final long _tmpValue;
            _tmpValue = _cursor.getLong(_cursorIndexOfValue);
            _item.setValue(_tmpValue);
            final long _tmpAccumulation;
            _tmpAccumulation = _cursor.getLong(_cursorIndexOfAccumulation);
            _item.setAccumulation(_tmpAccumulation);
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

  @Override
  public HistoryWallet getWalletLastHistory(final int idWallet) {
    // Synchronous: runs on the caller's thread and returns the single newest row for the wallet.
    final String _sql = "SELECT * FROM wallets_history_table2 WHERE idWallet=? ORDER BY date DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, idWallet);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfIdWallet = CursorUtil.getColumnIndexOrThrow(_cursor, "idWallet");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
      final int _cursorIndexOfAccumulation = CursorUtil.getColumnIndexOrThrow(_cursor, "accumulation");
      final HistoryWallet _result;
      // moveToFirst is false on an empty result, which is how the null return arises. Callers must
      // handle null when the wallet has no history.
      if(_cursor.moveToFirst()) {
        _result = new HistoryWallet();
        final int _tmpIdWallet;
        _tmpIdWallet = _cursor.getInt(_cursorIndexOfIdWallet);
        _result.setIdWallet(_tmpIdWallet);
        final long _tmpDate;
        _tmpDate = _cursor.getLong(_cursorIndexOfDate);
        _result.setDate(_tmpDate);
        final long _tmpValue;
        _tmpValue = _cursor.getLong(_cursorIndexOfValue);
        _result.setValue(_tmpValue);
        final long _tmpAccumulation;
        _tmpAccumulation = _cursor.getLong(_cursorIndexOfAccumulation);
        _result.setAccumulation(_tmpAccumulation);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // Unlike the LiveData queries, this statement is used only once, so it is released right
      // away along with the cursor.
      _statement.release();
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    // No type converters are needed: every column is read with getInt or getLong.
    return Collections.emptyList();
  }
}
