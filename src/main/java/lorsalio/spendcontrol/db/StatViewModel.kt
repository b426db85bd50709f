/*
 * Exposes the stored day, month and year lists to the UI and forwards edits to one StatRepository
 * owned by this view model. recalculateStat sums the wallets into a current snapshot, derives
 * today's and tomorrow's spending limits from the days left until the saved payday, and hands the
 * counters to the repository, which writes them in the background.
 */
package lorsalio.spendcontrol.db

import android.app.Application
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.preference.PreferenceManager
import lorsalio.spendcontrol.utils.DateRoutines

class StatViewModel(application: Application) : AndroidViewModel(application) {

    private val app = application
    private val TAG = "myLogs"

    private val repository: StatRepository = StatRepository(application)

    val allDays: LiveData<List<StatDay>> = repository.getAllDays()
    val allMonths: LiveData<List<StatMonth>> = repository.getAllMonths()
    val allYears: LiveData<List<StatYear>> = repository.getAllYears()

    var counters: StatCounters? = null  // todo remove counters and datePayday
    var datePayday: Long? = null

    fun updateDay(statDay: StatDay) {
        repository.updateDay(statDay)
    }

    fun deleteDay(statDay: StatDay) {
        repository.deleteDay(statDay)
    }

    fun updateMonth(stat: StatMonth) {
        repository.updateMonth(stat)
    }

    fun deleteMonth(stat: StatMonth) {
        repository.deleteMonth(stat)
    }

    fun updateYear(stat: StatYear) {
        repository.updateYear(stat)
    }

    fun deleteYear(stat: StatYear) {
        repository.deleteYear(stat)
    }

    fun calcCurrentStat(): Stat? {
        val wallets = WalletRepository.getInstance(app.applicationContext).wallets
        // A null wallet list yields null, which makes recalculateStat return without doing
        // anything.
        if (wallets == null) return null
        val stat = Stat()
        for (wallet in wallets) {
            // Positive balances add to accumulation; zero or negative ones are subtracted from
            // debt, so a balance of -500 raises debt by 500.
            if (wallet.accumulation > 0) {
                stat.accumulation += wallet.accumulation
            } else {
                stat.debt -= wallet.accumulation
            }
            stat.value += wallet.value
        }
        return stat
    }

    fun recalculateStat() {
        Log.d(TAG, "recalculateStat")
        val stat = calcCurrentStat() ?: return

        val counters = StatCounters()
        counters.date = DateRoutines.date
        counters.value = stat.value
        counters.accumulation = stat.accumulation
        counters.debt = stat.debt

        // recalculate spending limit
        datePayday = PreferenceManager.getDefaultSharedPreferences(app).getLong("payday", DateRoutines.getTimeAfterDays(0))
        counters.daysToPay = DateRoutines.getDaysToPayday(datePayday!!)
        // Today's limit spreads the total value evenly over the days left, for example value 3000
        // over 10 days gives 300.
        counters.limit = (counters.value / counters.daysToPay)

        var tomorrowDaysToPay = counters.daysToPay
        // Tomorrow has one day fewer but never less than one: 10 days left gives 9, while 1 or
        // fewer gives 1.
        if (tomorrowDaysToPay > 1) tomorrowDaysToPay-- else tomorrowDaysToPay = 1
        counters.limitTomorrow = (counters.value / tomorrowDaysToPay)
        // The counters are kept on the view model before the repository stores them
        // asynchronously, so readers may see them before the database does.
        this.counters = counters

        Log.d(TAG, "recalculateStat result $counters")

        repository.updateStat(counters)
    }

    fun clearStat() {
        repository.clearStat()
    }

    fun clearOldStat() {
        repository.clearOldStat()
    }

}
