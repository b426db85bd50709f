/*
 * Sits between the view model and HistoryTransferDao: writes and trimming each run as a coroutine
 * on a Dispatchers.Default scope, off the main thread, and return nothing to the caller; reads
 * come back as LiveData.
 */
package lorsalio.spendcontrol.db

import android.content.Context

import androidx.lifecycle.LiveData

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

import lorsalio.spendcontrol.events.DataUpdateEvent

class HistoryTransferRepository(context: Context) : CoroutineScope by MainScope() {
    private val myScope = CoroutineScope(Dispatchers.Default)
    private val historyTransferDao: HistoryTransferDao

    init {
        val application = context.applicationContext
        // Throws if getDatabase returns null.
        historyTransferDao = AppDatabase.getDatabase(application)!!.historyTransferDao()
    }

    internal val all: LiveData<List<HistoryTransfer>>
        get() = historyTransferDao.getAll()

    fun clearOldHistory() {
        myScope.launch {
            historyTransferDao.clearOldHistory()
        }
    }

    fun update(historyTransfer: HistoryTransfer) {
        myScope.launch {
            historyTransferDao.insert(historyTransfer)
            // Emitted in the same coroutine after insert returns, so listeners see the stored row.
            DataUpdateEvent().emit()
        }
    }

    fun deleteTransfers(wallet: Wallet) {
        myScope.launch {
            historyTransferDao.delete(wallet.id)
        }
    }
}
