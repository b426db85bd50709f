/*
 * Immutable wallet record; its defaults give an unnamed, zero-value, gray wallet of type expense.
 */
package lorsalio.spendcontrol.objects

class WalletAccount(
    val walletId: Int = 0,
    val name: String = "",
    val icon: String = "ic_logo_wallet",
    val color: String = "wallet_gray",
    val type: String = "expense",
    val value: Float = 0f
)
