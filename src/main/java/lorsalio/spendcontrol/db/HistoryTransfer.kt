/*
 * Room row recording one transfer between two wallets, keeping copies of each side's name, icon
 * and color so history can be shown without loading the wallets. The conversion methods rebuild
 * each side as a Wallet holding only an id and a category label.
 */
package lorsalio.spendcontrol.db

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable

const val TRANSFER_HISTORY_TABLE = "transfer_history_table2"

@Entity(tableName = TRANSFER_HISTORY_TABLE)
class HistoryTransfer : Serializable {
    @PrimaryKey
    var id: Int = 0

    var idWalletSrc: Int = 0

    var idWalletDst: Int = 0

    var accumulationSrc: Boolean = false

    var accumulationDst: Boolean = false

    @ColumnInfo(defaultValue = "0")
    var date: Long = 0

    var srcWalletName = ""

    var dstWalletName = ""

    var srcWalletIcon = ""

    var dstWalletIcon = ""

    var srcWalletColor = ""

    var dstWalletColor = ""

    // Source side as a Wallet; id -1 stands for income
    fun asWalletSrc(): Wallet {
        val wallet = Wallet()
        wallet.id = idWalletSrc
        // The -1 check comes first, so an id of -1 yields "income" even when accumulationSrc is
        // true.
        wallet.name =
            if (wallet.id == -1) "income" else if (accumulationSrc) "accumulation" else "balance"
        return wallet
    }

    // Destination side as a Wallet; id -1 stands for spending
    fun asWalletDst(): Wallet {
        val wallet = Wallet()
        wallet.id = idWalletDst
        wallet.name =
            if (wallet.id == -1) "spending" else if (accumulationDst) "accumulation" else "balance"
        return wallet
    }
}
