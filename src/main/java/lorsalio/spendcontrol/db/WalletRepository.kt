/*
 * Keeps a LiveData list of wallets read from the database and sends every insert, update and
 * delete to the DAO on one worker thread, reloading the list after each write. Writes also refresh
 * the wallet's history, and a delete clears its history and transfers as well. A single shared
 * instance comes from getInstance.
 */
package lorsalio.spendcontrol.db

import android.content.Context
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

/*
 * Класс репозитория для слоя кошельков.
 * предназначен для взаимодействия с базой данных
 */
class WalletRepository(context: Context) : CoroutineScope by MainScope() {
    private val TAG = "myLogs"

    private val _wallets = MutableLiveData<List<Wallet>>()
    val walletsLiveData: LiveData<List<Wallet>>
        get() = _wallets

    /**
     * Null until the first load from the database has posted a list.
     */
    val wallets: List<Wallet>?
        get() = _wallets.value

    internal val historyWalletRepository: HistoryWalletRepository = HistoryWalletRepository(context)
    private val historyTransferRepository: HistoryTransferRepository = HistoryTransferRepository(context)
    private val walletDao: WalletDao
    private var currentWallet: Wallet = Wallet()

    // One thread, so the calls and the loads that they launch run in the order made, and an older
    // list is never posted after a newer one.
    private val myScope = CoroutineScope(Dispatchers.Default.limitedParallelism(1))

    companion object {
        @Volatile
        private var instance: WalletRepository? = null

        // The outer check skips the lock once the instance exists; the inner one stops two threads
        // that both saw null from building two repositories.
        fun getInstance(context: Context): WalletRepository {
            if (instance == null) {
                synchronized(this) {
                    if (instance == null) {
                        instance = WalletRepository(context.applicationContext)
                    }
                }
            }
            return instance!!
        }
    }

    init {
        Log.d(TAG, "WalletRepository init")

        // Получаем ссылку на БД
        val appContext = context.applicationContext
        // The !! throws NullPointerException if no database is returned.
        val db = AppDatabase.getDatabase(appContext)!!
        walletDao = db.walletDao()
        // The load runs in the background, so the wallets list may still be null when the
        // constructor returns.
        updateWalletsLiveData()
    }

    // Возвращает кошелёк только если он единственный с таким id
    operator fun get(id: Int): Wallet? {
        // Also returns null while no list has been loaded yet.
        return walletsLiveData.value?.singleOrNull { wallet ->
            wallet.id == id
        }
    }

    fun updateWalletsLiveData(callback: () -> Unit = {}) {
        myScope.launch {
            try {
                val walletsFromDb = walletDao.getListWallets()
                // postValue is used because this runs off the main thread; if several lists are
                // posted before the main thread handles them, observers see only the last.
                _wallets.postValue(walletsFromDb)
            } finally {
                // Runs even if the query throws, and runs on the worker thread rather than the
                // main thread.
                callback()
            }
        }
    }

    fun insert(wallet: Wallet) {
        currentWallet = wallet
        myScope.launch {
            // The DAO returns the new row id as a Long; a result of 7, for example, becomes the
            // wallet's id 7 below.
            val id = async { walletDao.insert(wallet) }.await().toInt()
            if (id > 0) {
                updateWalletsLiveData()

                // Sets the id on the caller's object, so the history entry uses the stored row id.
                wallet.id = id
                historyWalletRepository.updateHistory(wallet)
            }
        }
    }

    fun update(wallet: Wallet) {
        currentWallet = wallet
        myScope.launch {
            coroutineScope {
                async { walletDao.update(wallet) }
            }.await()

            updateWalletsLiveData()
            historyWalletRepository.updateHistory(wallet)
        }
    }

    fun delete(wallet: Wallet) {
        currentWallet = wallet

        // Both clean-up requests are made on the calling thread before the wallet delete is
        // queued.
        historyWalletRepository.deleteHistory(wallet)
        historyTransferRepository.deleteTransfers(wallet)
        myScope.launch {
            coroutineScope {
                async { walletDao.delete(wallet) }
            }.await()

            updateWalletsLiveData()
        }
    }
}
