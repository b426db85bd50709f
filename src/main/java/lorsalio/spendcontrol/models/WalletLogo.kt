/*
 * Pairs a name with an Int image; equals and hashCode use only the name, so same-named logos count
 * as one in sets and maps.
 */
package lorsalio.spendcontrol.models

class WalletLogo(
    val name: String,
    val image: Int
) {
    private val TAG = "myLogs"

    override fun equals(other: Any?): Boolean {
        if (other !is WalletLogo) {
            return false
        }
        return name == other.name
    }

    override fun hashCode(): Int {
        return name.hashCode()
    }
}
