package lorsalio.spendcontrol.db

import androidx.room.Entity
import androidx.room.Ignore
import java.io.Serializable

/**
 * Every HistoryWalletDao query is built from this name.
 */
const val WALLETS_HISTORY_TABLE = "wallets_history_table2"

/**
 * One snapshot of a wallet per day (date is yyyyMMdd); amounts are hundredths.
 */
@Entity(tableName = WALLETS_HISTORY_TABLE, primaryKeys = ["idWallet", "date"])
class HistoryWallet : Serializable {
    var idWallet: Int = 0
    var date: Long = 0
    var value: Long = 0
    var accumulation: Long = 0

    // Differences to the next older row, filled in by HistoryWalletListAdapter; not stored.
    @Ignore
    var valueDiff: Long = 0
    @Ignore
    var accumulationDiff: Long = 0
}
