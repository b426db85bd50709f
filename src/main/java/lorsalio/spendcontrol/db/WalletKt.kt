/*
 * Names the wallets table used by the Wallet entity and WalletDao queries.
 */
package lorsalio.spendcontrol.db

const val WALLET_TABLE = "wallets_table2"
