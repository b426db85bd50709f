/*
 * View model that forwards wallet reads and writes to the shared WalletRepository instance and
 * exposes its wallet list LiveData to the UI.
 */
package lorsalio.spendcontrol.db

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData

class WalletViewModel(application: Application) : AndroidViewModel(application) {
    private val walletRepository: WalletRepository = WalletRepository.getInstance(application.applicationContext)
    /**
     * Fetched once, so every caller of walletsLiveData shares one instance.
     */
    val walletsLiveData: LiveData<List<Wallet>> = walletRepository.walletsLiveData

    /**
     * A null id returns null without calling the repository.
     */
    operator fun get(id: Int?): Wallet? {
        return if (id != null) walletRepository[id] else null
    }

    fun insert(wallet: Wallet) {
        walletRepository.insert(wallet)
    }

    fun update(wallet: Wallet) {
        walletRepository.update(wallet)
    }

    fun delete(wallet: Wallet) {
        walletRepository.delete(wallet)
    }

    /**
     * The callback defaults to a no-op and is handed to the repository unchanged.
     */
    fun updateWalletsLiveData(callback:() -> Unit = {}) {
        walletRepository.updateWalletsLiveData(callback)
    }
}
