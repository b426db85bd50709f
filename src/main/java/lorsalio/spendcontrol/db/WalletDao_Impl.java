/*
 * Works on wallets_table2 through one RoomDatabase. Three adapters built in the constructor hold
 * the insert, delete and update statements and bind a Wallet's fields to them. Each write method
 * runs its adapter inside a transaction that is marked successful only if the statement completes.
 * The list and single-wallet readers all pass their cursor to __readWallets, which turns rows into
 * Wallet objects, while getSum reads one aggregate. getAll returns LiveData that the database's
 * invalidation tracker re-queries after writes to the table; the other readers query once and
 * block the caller.
 */
package lorsalio.spendcontrol.db;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Reads and writes wallets_table2: insert-or-replace, update, delete, the observable and the plain
 * list of all wallets, one wallet by id and the sum of balances.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class WalletDao_Impl implements WalletDao {
  // Supplies the connection, the transactions and the invalidation tracker for every method here.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Wallet> __insertionAdapterOfWallet;

  private final EntityDeletionOrUpdateAdapter<Wallet> __deletionAdapterOfWallet;

  private final EntityDeletionOrUpdateAdapter<Wallet> __updateAdapterOfWallet;

  public WalletDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // OR REPLACE means a Wallet whose id already exists replaces that whole row; for example,
    // inserting id 5 over an existing row 5 leaves one row 5 holding the new fields.
    this.__insertionAdapterOfWallet = new EntityInsertionAdapter<Wallet>(__db) {
      @Override
      public String createQuery() {
        // An id of 0 is bound as NULL, so the table assigns the next id.
        return "INSERT OR REPLACE INTO `wallets_table2` (`id`,`name`,`icon`,`color`,`value`,`accumulation`,`accumulationIncluded`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Wallet value) {
        stmt.bindLong(1, value.getId());
        // A null name, icon or color is bound as NULL, but these columns are NOT NULL with no
        // default, so the statement fails with a constraint error.
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getIcon() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getIcon());
        }
        if (value.getColor() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getColor());
        }
        stmt.bindLong(5, value.getValue());
        stmt.bindLong(6, value.getAccumulation());
        stmt.bindLong(7, value.getAccumulationIncluded());
      }
    };
    // Matches by id alone: the other fields of the passed Wallet are ignored, and an id with no
    // row deletes nothing.
    this.__deletionAdapterOfWallet = new EntityDeletionOrUpdateAdapter<Wallet>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `wallets_table2` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Wallet value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfWallet = new EntityDeletionOrUpdateAdapter<Wallet>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR REPLACE `wallets_table2` SET `id` = ?,`name` = ?,`icon` = ?,`color` = ?,`value` = ?,`accumulation` = ?,`accumulationIncluded` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Wallet value) {
        // The id is bound both as the new value and in WHERE, so the row keeps its id; a Wallet
        // whose id has no row changes nothing.
        stmt.bindLong(1, value.getId());
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getIcon() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getIcon());
        }
        if (value.getColor() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getColor());
        }
        stmt.bindLong(5, value.getValue());
        stmt.bindLong(6, value.getAccumulation());
        stmt.bindLong(7, value.getAccumulationIncluded());
        stmt.bindLong(8, value.getId());
      }
    };
  }

  @Override
  public long insert(final Wallet wallet) {
    // Refuses to run inside a suspending (coroutine) transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the rowid of the written row, which for id 0 is the newly assigned id.
      long _result = __insertionAdapterOfWallet.insertAndReturnId(wallet);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final Wallet wallet) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfWallet.handle(wallet);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final Wallet wallet) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfWallet.handle(wallet);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<List<Wallet>> getAll() {
    final String _sql = "SELECT * FROM wallets_table2";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The query reruns on a background thread each time the tracker reports a change to
    // wallets_table2 while the LiveData is observed; false means the query is not wrapped in a
    // transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"wallets_table2"}, false, new Callable<List<Wallet>>() {
      @Override
      public List<Wallet> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          return __readWallets(_cursor);
        } finally {
          _cursor.close();
        }
      }

      // The statement lives as long as this Callable, since every rerun reuses it, and is released
      // only when the Callable is collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Wallet getById(final int id) {
    // Returns null when no wallet has this id.
    final String _sql = "SELECT * FROM wallets_table2 WHERE id=? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // LIMIT 1 leaves at most one row, so the first element is the only one.
      final List<Wallet> _list = __readWallets(_cursor);
      return _list.isEmpty() ? null : _list.get(0);
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Wallet> getListWallets() {
    final String _sql = "SELECT * FROM wallets_table2";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Same rows as getAll, but read once on the calling thread.
      return __readWallets(_cursor);
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public long getSum() {
    // sum over no rows is NULL, which reads as 0.
    final String _sql = "SELECT sum(value) FROM wallets_table2";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    // For example, balances of 100, -30 and 5 give 75.
    try {
      final long _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getLong(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Finds every column index by name once, throwing if a column is missing. It then walks the
  // fresh cursor from its start, making one new Wallet per row in query order, and an empty cursor
  // gives an empty list. SQL NULL in the text columns becomes null on the Wallet.
  private static List<Wallet> __readWallets(final Cursor _cursor) {
    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
    final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
    final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
    final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
    final int _cursorIndexOfAccumulation = CursorUtil.getColumnIndexOrThrow(_cursor, "accumulation");
    final int _cursorIndexOfAccumulationIncluded = CursorUtil.getColumnIndexOrThrow(_cursor, "accumulationIncluded");
    final List<Wallet> _result = new ArrayList<Wallet>(_cursor.getCount());
    while(_cursor.moveToNext()) {
      final Wallet _item;
      _item = new Wallet();
      _item.setId(_cursor.getInt(_cursorIndexOfId));
      _item.setName(_cursor.isNull(_cursorIndexOfName) ? null : _cursor.getString(_cursorIndexOfName));
      _item.setIcon(_cursor.isNull(_cursorIndexOfIcon) ? null : _cursor.getString(_cursorIndexOfIcon));
      _item.setColor(_cursor.isNull(_cursorIndexOfColor) ? null : _cursor.getString(_cursorIndexOfColor));
      _item.setValue(_cursor.getLong(_cursorIndexOfValue));
      _item.setAccumulation(_cursor.getLong(_cursorIndexOfAccumulation));
      _item.setAccumulationIncluded(_cursor.getInt(_cursorIndexOfAccumulationIncluded));
      _result.add(_item);
    }
    return _result;
  }

  // WalletDao needs no type converters, so AppDatabase_Impl registers an empty list for it.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
