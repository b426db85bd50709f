/*
 * Room entity for one row of the wallets table. It is Serializable so a Wallet can be passed
 * whole, and toString lists every stored field.
 */
package lorsalio.spendcontrol.db

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable

@Entity(tableName = WALLET_TABLE)
class Wallet : Serializable {
    /**
     * Room assigns the id on insert while it is still 0.
     */
    @PrimaryKey(autoGenerate = true)
    var id: Int = 0

    var name: String = ""

    var icon: String = "ic_logo_wallet"

    var color: String = "wallet_gray"

    var value: Long = 0L

    var accumulation: Long = 0L

    var accumulationIncluded: Int = 0

    override fun toString(): String {
        return "Wallet(id=$id, name='$name', icon='$icon', color='$color', value=$value, accumulation=$accumulation, accumulationIncluded=$accumulationIncluded)"
    }
}
