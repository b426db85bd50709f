/*
 * Room query interface over the wallets table. getAll returns observable LiveData, while getById,
 * getListWallets and getSum run synchronously and return plain values.
 */
package lorsalio.spendcontrol.db

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

@Dao
interface WalletDao {
    @Query("SELECT * FROM $WALLET_TABLE")
    fun getAll(): LiveData<List<Wallet>>

    @Query("SELECT * FROM $WALLET_TABLE WHERE id=:id LIMIT 1")
    fun getById(id:Int):Wallet

    @Query("SELECT * FROM $WALLET_TABLE")
    fun getListWallets(): List<Wallet>

    @Query("SELECT sum(value) FROM $WALLET_TABLE")
    fun getSum(): Long

    /**
     * REPLACE removes any row with the same id before inserting, and the returned Long is the new
     * row id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(wallet: Wallet): Long

    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun update(wallet: Wallet)

    @Delete
    fun delete(wallet: Wallet)
}
