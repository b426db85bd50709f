/*
 * Room queries over the transfer history table: a newest-first observable list, an upsert,
 * trimming, and removal of the transfers that touch a given wallet.
 */
package lorsalio.spendcontrol.db

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface HistoryTransferDao {
    @Query("SELECT * FROM " + TRANSFER_HISTORY_TABLE + " ORDER BY date DESC")
    fun getAll(): LiveData<List<HistoryTransfer>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(historyTransfer: HistoryTransfer)

    /**
     * LIMIT -1 lifts the limit, so the subquery picks every id past the fifty newest by date, and
     * those rows are deleted.
     */
    @Query(
        "DELETE FROM " + TRANSFER_HISTORY_TABLE + " " +
                "WHERE id IN (" +
                "SELECT h.id " +
                "FROM " + TRANSFER_HISTORY_TABLE + " as h " +
                "ORDER BY h.date DESC " +
                "LIMIT -1 OFFSET 50" +
                ")"
    )
    fun clearOldHistory()

    @Query("DELETE FROM " + TRANSFER_HISTORY_TABLE + " WHERE idWalletSrc = :id OR idWalletDst = :id")
    fun delete(id: Int)
}
