/*
 * Stores transfer history records through Room. Each write method runs one SQL statement inside
 * its own transaction, and getAll returns a LiveData that re-reads the whole table whenever Room
 * reports a change to it. The insert adapter spreads a HistoryTransfer over twelve bound columns,
 * and the read path rebuilds one object per cursor row. Booleans map to 1 and 0, and null strings
 * stay SQL NULL in both directions. The prepared delete statements are shared objects, acquired at
 * the start of each call and released in finally.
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

/**
 * Reads and writes transfer_history_table2. It covers insert-or-replace, trimming to the fifty
 * newest rows, deleting by wallet and an observable list of all rows.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class HistoryTransferDao_Impl implements HistoryTransferDao {
  // The database every method runs against; it also supplies the invalidation tracker that
  // refreshes getAll.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<HistoryTransfer> __insertionAdapterOfHistoryTransfer;

  // Reused across calls through acquire and release. Each method releases it in finally so the
  // next caller can take it again.
  private final SharedSQLiteStatement __preparedStmtOfClearOldHistory;

  private final SharedSQLiteStatement __preparedStmtOfDelete;

  public HistoryTransferDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfHistoryTransfer = new EntityInsertionAdapter<HistoryTransfer>(__db) {
      @Override
      public String createQuery() {
        // nullif turns an id of 0 into NULL, so a record without an id is inserted without an
        // explicit key. A nonzero id that clashes with an existing key replaces that row.
        return "INSERT OR REPLACE INTO `transfer_history_table2` (`id`,`idWalletSrc`,`accumulationSrc`,`idWalletDst`,`accumulationDst`,`date`,`srcWalletName`,`dstWalletName`,`srcWalletIcon`,`dstWalletIcon`,`srcWalletColor`,`dstWalletColor`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, HistoryTransfer value) {
        // Placeholders are numbered from 1 in column-list order. Any change to the column list
        // must shift every index in this method to match.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getIdWalletSrc());
        final int _tmp;
        // The boolean is stored as 1 or 0. getAll reverses this with a non-zero test, so any
        // non-zero value read back counts as true.
        _tmp = value.getAccumulationSrc() ? 1 : 0;
        stmt.bindLong(3, _tmp);
        stmt.bindLong(4, value.getIdWalletDst());
        final int _tmp_1;
        _tmp_1 = value.getAccumulationDst() ? 1 : 0;
        stmt.bindLong(5, _tmp_1);
        stmt.bindLong(6, value.getDate());
        // A null name, icon or color is bound as SQL NULL rather than a string. getAll checks
        // isNull and restores null, so a round trip keeps null distinct from an empty string.
        if (value.getSrcWalletName() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getSrcWalletName());
        }
        if (value.getDstWalletName() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getDstWalletName());
        }
        if (value.getSrcWalletIcon() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getSrcWalletIcon());
        }
        if (value.getDstWalletIcon() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getDstWalletIcon());
        }
        if (value.getSrcWalletColor() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getSrcWalletColor());
        }
        if (value.getDstWalletColor() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getDstWalletColor());
        }
      }
    };
    this.__preparedStmtOfClearOldHistory = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Keeps the fifty newest rows by date, as the DAO declares. id DESC breaks ties on equal
        // dates, so exactly fifty survive. With 53 rows the 3 oldest go; with fifty or fewer
        // nothing is deleted.
        final String _query = "DELETE FROM transfer_history_table2 WHERE id NOT IN (SELECT id FROM transfer_history_table2 ORDER BY date DESC, id DESC LIMIT 50)";
        return _query;
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM transfer_history_table2 WHERE idWalletSrc=? OR idWalletDst=?";
        return _query;
      }
    };
  }

  @Override
  public void insert(final HistoryTransfer historyTransfer) {
    // Room's guard against running this blocking call inside a suspending transaction; it throws
    // in that case.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // If the insert throws, setTransactionSuccessful is skipped and endTransaction rolls the
      // write back.
      __insertionAdapterOfHistoryTransfer.insert(historyTransfer);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clearOldHistory() {
    __db.assertNotSuspendingTransaction();
    // Acquired before the transaction opens and released only after it ends, in finally, so the
    // statement is returned even when the delete throws.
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
  public void delete(final int id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    int _argIndex = 1;
    // The same wallet id fills both placeholders, so a transfer is deleted when the wallet is its
    // source, its destination or both. For id 7, every row with idWalletSrc 7 or idWalletDst 7
    // goes.
    _stmt.bindLong(_argIndex, id);
    _argIndex = 2;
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
  public LiveData<List<HistoryTransfer>> getAll() {
    final String _sql = "SELECT * FROM transfer_history_table2 ORDER BY date DESC";
    // No arguments are bound. The statement is kept for the life of the LiveData because the
    // callable reruns it on every table change.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Watches only transfer_history_table2, so writes to other tables do not refresh this list.
    // The false flag runs each re-query outside a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"transfer_history_table2"},false,new Callable<List<HistoryTransfer>>() {
      @Override
      public List<HistoryTransfer> call() throws Exception {
        // Runs on Room's background executor whenever the table is invalidated while the LiveData
        // is observed, and builds a fresh list each time.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are resolved by name on each query, so a renamed or dropped column
          // throws here rather than reading the wrong field.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfIdWalletSrc = CursorUtil.getColumnIndexOrThrow(_cursor, "idWalletSrc");
          final int _cursorIndexOfAccumulationSrc = CursorUtil.getColumnIndexOrThrow(_cursor, "accumulationSrc");
          final int _cursorIndexOfIdWalletDst = CursorUtil.getColumnIndexOrThrow(_cursor, "idWalletDst");
          final int _cursorIndexOfAccumulationDst = CursorUtil.getColumnIndexOrThrow(_cursor, "accumulationDst");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          final int _cursorIndexOfSrcWalletName = CursorUtil.getColumnIndexOrThrow(_cursor, "srcWalletName");
          final int _cursorIndexOfDstWalletName = CursorUtil.getColumnIndexOrThrow(_cursor, "dstWalletName");
          final int _cursorIndexOfSrcWalletIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "srcWalletIcon");
          final int _cursorIndexOfDstWalletIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "dstWalletIcon");
          final int _cursorIndexOfSrcWalletColor = CursorUtil.getColumnIndexOrThrow(_cursor, "srcWalletColor");
          final int _cursorIndexOfDstWalletColor = CursorUtil.getColumnIndexOrThrow(_cursor, "dstWalletColor");
          // Sized from the row count so the list does not grow while filling. An empty table
          // yields an empty list, never null.
          final List<HistoryTransfer> _result = new ArrayList<HistoryTransfer>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final HistoryTransfer _item;
            _item = new HistoryTransfer();
            final int _tmpId;
            // Rows arrive newest date first; the query gives rows that share a date no defined
            // order among themselves.
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _item.setId(_tmpId);
            final int _tmpIdWalletSrc;
            _tmpIdWalletSrc = _cursor.getInt(_cursorIndexOfIdWalletSrc);
            _item.setIdWalletSrc(_tmpIdWalletSrc);
            final boolean _tmpAccumulationSrc;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfAccumulationSrc);
            _tmpAccumulationSrc = _tmp != 0;
            _item.setAccumulationSrc(_tmpAccumulationSrc);
            final int _tmpIdWalletDst;
            _tmpIdWalletDst = _cursor.getInt(_cursorIndexOfIdWalletDst);
            _item.setIdWalletDst(_tmpIdWalletDst);
            final boolean _tmpAccumulationDst;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfAccumulationDst);
            _tmpAccumulationDst = _tmp_1 != 0;
            _item.setAccumulationDst(_tmpAccumulationDst);
            final long _tmpDate;
            _tmpDate = _cursor.getLong(_cursorIndexOfDate);
            _item.setDate(_tmpDate);
            final String _tmpSrcWalletName;
            if (_cursor.isNull(_cursorIndexOfSrcWalletName)) {
              _tmpSrcWalletName = null;
            } else {
              _tmpSrcWalletName = _cursor.getString(_cursorIndexOfSrcWalletName);
            }
            _item.setSrcWalletName(_tmpSrcWalletName);
            final String _tmpDstWalletName;
            if (_cursor.isNull(_cursorIndexOfDstWalletName)) {
              _tmpDstWalletName = null;
            } else {
              _tmpDstWalletName = _cursor.getString(_cursorIndexOfDstWalletName);
            }
            _item.setDstWalletName(_tmpDstWalletName);
            final String _tmpSrcWalletIcon;
            if (_cursor.isNull(_cursorIndexOfSrcWalletIcon)) {
              _tmpSrcWalletIcon = null;
            } else {
              _tmpSrcWalletIcon = _cursor.getString(_cursorIndexOfSrcWalletIcon);
            }
            _item.setSrcWalletIcon(_tmpSrcWalletIcon);
            final String _tmpDstWalletIcon;
            if (_cursor.isNull(_cursorIndexOfDstWalletIcon)) {
              _tmpDstWalletIcon = null;
            } else {
              _tmpDstWalletIcon = _cursor.getString(_cursorIndexOfDstWalletIcon);
            }
            _item.setDstWalletIcon(_tmpDstWalletIcon);
            final String _tmpSrcWalletColor;
            if (_cursor.isNull(_cursorIndexOfSrcWalletColor)) {
              _tmpSrcWalletColor = null;
            } else {
              _tmpSrcWalletColor = _cursor.getString(_cursorIndexOfSrcWalletColor);
            }
            _item.setSrcWalletColor(_tmpSrcWalletColor);
            final String _tmpDstWalletColor;
            if (_cursor.isNull(_cursorIndexOfDstWalletColor)) {
              _tmpDstWalletColor = null;
            } else {
              _tmpDstWalletColor = _cursor.getString(_cursorIndexOfDstWalletColor);
            }
            _item.setDstWalletColor(_tmpDstWalletColor);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closed in finally so the cursor is freed even if a column read or a setter throws.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The query is released only when the callable itself is finalized, because every refresh
        // reuses it.
        _statement.release();
      }
    });
  }

  public static List<Class<?>> getRequiredConverters() {
    // No type converters are needed, since every column is read as a primitive or a string.
    return Collections.emptyList();
  }
}
