/*
 * Gives the UI wallet-history reads and edits by forwarding each call unchanged to a
 * HistoryWalletRepository built from the application context. Writes return before the
 * repository's background work runs.
 */
package lorsalio.spendcontrol.db

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData

class HistoryWalletViewModel(application: Application) : AndroidViewModel(application) {
    private val TAG = "myLogs"

    private var mRepository: HistoryWalletRepository = HistoryWalletRepository(application.applicationContext)

    fun getWalletHistory(idWallet: Int): LiveData<List<HistoryWallet>> {
        return mRepository.getWalletHistory(idWallet)
    }

    fun update(historyWallet: HistoryWallet) {
        mRepository.update(historyWallet)
    }

    fun delete(historyWallet: HistoryWallet) {
        mRepository.delete(historyWallet)
    }

    fun clearOldHistory() {
        mRepository.clearOldHistory()
    }

}
