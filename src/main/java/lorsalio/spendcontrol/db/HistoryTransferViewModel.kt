/*
 * Gives the UI the transfer history and turns a transfer between two on-screen wallet items into a
 * stored HistoryTransfer. updateTransfer copies ids, types, names, icons and colors from both
 * items, stamps the date, and hands the record to the repository, which writes it in the
 * background; clearOldHistory passes straight through.
 */
package lorsalio.spendcontrol.db

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData

import lorsalio.spendcontrol.WalletListItemFragment
import lorsalio.spendcontrol.utils.DateRoutines

class HistoryTransferViewModel(application: Application) : AndroidViewModel(application) {
    private val TAG = "myLogs"
    private var mRepository: HistoryTransferRepository
    val all: LiveData<List<HistoryTransfer>>
        get() = mRepository.all

    fun update(historyTransfer: HistoryTransfer) {
        mRepository.update(historyTransfer)
    }

    fun updateTransfer(
        fromWallet: WalletListItemFragment?,
        toWallet: WalletListItemFragment?
    ) {
        // A missing side drops the record silently; any of the copied item fields being null
        // throws instead.
        if (fromWallet == null || toWallet == null) return
        val historyTransfer = HistoryTransfer()
        historyTransfer.idWalletSrc = fromWallet.walletId!!
        historyTransfer.idWalletDst = toWallet.walletId!!
        // Only the exact type "accumulation" sets the flag.
        historyTransfer.accumulationSrc = fromWallet.type == "accumulation"
        historyTransfer.accumulationDst = toWallet.type == "accumulation"
        historyTransfer.date = DateRoutines.getDate()
        historyTransfer.srcWalletName = fromWallet.name!!
        historyTransfer.dstWalletName = toWallet.name!!
        historyTransfer.srcWalletIcon = fromWallet.icon!!
        historyTransfer.dstWalletIcon = toWallet.icon!!
        historyTransfer.srcWalletColor = fromWallet.color!!
        historyTransfer.dstWalletColor = toWallet.color!!
        update(historyTransfer)
    }

    fun clearOldHistory() {
        mRepository.clearOldHistory()
    }

    init {
        mRepository = HistoryTransferRepository(application)
    }
}
