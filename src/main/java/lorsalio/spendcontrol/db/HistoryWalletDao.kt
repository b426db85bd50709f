/*
 * Room queries over daily wallet snapshots: observable lists, an upsert, the newest snapshot of a
 * wallet, and deletes by wallet or by wallet and day.
 */
package lorsalio.spendcontrol.db

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface HistoryWalletDao {
    @Query("SELECT * FROM " + WALLETS_HISTORY_TABLE)
    fun getAll(): LiveData<List<HistoryWallet>>

    /**
     * Because the key is (idWallet, date), a second insert on the same day replaces that day's
     * snapshot.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(historyWallet: HistoryWallet?)

    @Query("SELECT * FROM " + WALLETS_HISTORY_TABLE + " WHERE idWallet=:idWallet")
    fun getWalletHistory(idWallet: Int): LiveData<List<HistoryWallet>>

    @Query("DELETE FROM " + WALLETS_HISTORY_TABLE + " WHERE idWallet = :idWallet AND date = :date")
    fun delete(idWallet: Int, date: Int)

    @Query("DELETE FROM " + WALLETS_HISTORY_TABLE + " WHERE idWallet = :id")
    fun delete(id: Int)

    /**
     * Returns null when the wallet has no rows, otherwise the row with the largest date.
     */
    @Query("SELECT * FROM " + WALLETS_HISTORY_TABLE + " WHERE idWallet=:idWallet ORDER BY date DESC LIMIT 1")
    fun getWalletLastHistory(idWallet: Int): HistoryWallet?

    @Query(
        "DELETE FROM " + WALLETS_HISTORY_TABLE + " " +
                "WHERE id IN (" +
                "SELECT h.id " +
                "FROM " + WALLETS_HISTORY_TABLE + " as h " +
                "ORDER BY h.date DESC " +
                "LIMIT -1 OFFSET 50" +
                ")"
    )
    fun clearOldHistory()
}
