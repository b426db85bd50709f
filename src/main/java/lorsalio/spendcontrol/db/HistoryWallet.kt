package lorsalio.spendcontrol.db

/**
 * Every HistoryWalletDao query is built from this name.
 */
const val WALLETS_HISTORY_TABLE = "wallets_history_table2"
