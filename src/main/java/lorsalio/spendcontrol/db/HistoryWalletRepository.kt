/*
 * Keeps a history of wallet snapshots through the DAO from AppDatabase. Reads hand back the DAO's
 * LiveData directly. Every write is launched on a background scope and the method returns at once,
 * so callers cannot wait for it or learn whether it succeeded. updateHistory compares the wallet
 * with its latest stored snapshot and inserts a new one, then emits WalletUpdatedEvent, only when
 * something tracked has changed.
 */
package lorsalio.spendcontrol.db

import android.content.Context
import androidx.lifecycle.LiveData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import lorsalio.spendcontrol.events.WalletUpdatedEvent
import lorsalio.spendcontrol.utils.DateRoutines

class HistoryWalletRepository(context: Context) : CoroutineScope by MainScope() {
    private val historyWalletDao: HistoryWalletDao
    /**
     * Scope on Dispatchers.Default that every write method launches into, which keeps DAO calls
     * off the main thread even though the class itself delegates to MainScope.
     */
    private val myScope: CoroutineScope

    init {
        val database = AppDatabase.getDatabase(context.applicationContext)
        historyWalletDao = database!!.historyWalletDao()

        myScope = CoroutineScope(Dispatchers.Default)
    }

    fun getWalletHistory(idWallet: Int): LiveData<List<HistoryWallet>> {
        return historyWalletDao.getWalletHistory(idWallet)
    }

    fun clearOldHistory() {
        myScope.launch {
            async {
                historyWalletDao.clearOldHistory()
            }.await()
        }
    }

    fun updateHistory(wallet: Wallet) {

        myScope.launch {
            async {

                val historyWalletLast =  historyWalletDao.getWalletLastHistory(wallet.id)

                // A wallet with no history always gets its first row. After that, a row is added
                // only if value or accumulation differs, e.g. last 100/5 vs wallet 100/5 is
                // skipped, while 120/5 is inserted.
                if (historyWalletLast == null || historyWalletLast.value != wallet.value || historyWalletLast.accumulation != wallet.accumulation ) {
                    val historyWallet = HistoryWallet()
                    historyWallet.idWallet = wallet.id
                    historyWallet.value = wallet.value
                    historyWallet.accumulation = wallet.accumulation
                    historyWallet.date = DateRoutines.date
                    historyWalletDao.insert(historyWallet)

                    // Emitted only after an insert, so unchanged wallets raise no event.
                    WalletUpdatedEvent().emit()
                }

            }.await()
        }
    }

    fun deleteHistory(wallet: Wallet) {
        myScope.launch {
            async {
                historyWalletDao.delete(wallet.id)
            }.await()
        }
    }

    /**
     * Goes through the DAO's insert rather than a dedicated update query.
     */
    fun update(historyWallet: HistoryWallet) {
        myScope.launch {
            async {
                historyWalletDao.insert(historyWallet)
            }.await()
        }
    }

    fun delete(historyWallet: HistoryWallet) {
        myScope.launch {
            async {
                // Identifies the row by wallet id plus its date narrowed with toInt, unlike
                // deleteHistory, which passes only the wallet id.
                historyWalletDao.delete(historyWallet.idWallet, historyWallet.date.toInt())
            }.await()
        }
    }



}
