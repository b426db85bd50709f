/*
 * Turns daily counter snapshots into stored day rows and keeps month and year averages derived
 * from them. Every write runs in one coroutine scope on a dispatcher limited to parallelism 1, so
 * each public mutator only schedules work and returns at once. Each day write is followed by
 * rebuilding its month from all of that month's days, then its year from that year's month rows,
 * so the month must be stored before the year is rebuilt. Days are dated yyyymmdd, months yyyymm
 * and years yyyy, and each coarser date is found by dividing the finer one.
 */
package lorsalio.spendcontrol.db

import android.app.Application
import android.util.Log
import androidx.annotation.WorkerThread
import androidx.lifecycle.LiveData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import lorsalio.spendcontrol.events.DataUpdateEvent
import lorsalio.spendcontrol.utils.CurrencyFormatter

class StatRepository constructor(application: Application): CoroutineScope by MainScope() {

    private val TAG = "myLogs"
    private val currencyFormatter: CurrencyFormatter = CurrencyFormatter(application.applicationContext)
    /**
     * Parallelism 1 keeps the launched blocks from running in parallel, so their read-then-write
     * steps on the DAO are not executed on several threads at once.
     */
    private val myScope: CoroutineScope = CoroutineScope(Dispatchers.Default.limitedParallelism(1))

    private val statDao: StatDao = AppDatabase.getDatabase(application)!!.statisticsDao()

    fun getAllDays(): LiveData<List<StatDay>> = statDao.getAllDays()

    @WorkerThread
    suspend fun getLastStat() = statDao.getLastStat()

    fun getAllMonths(): LiveData<List<StatMonth>> = statDao.getAllMonths()
    fun getAllYears(): LiveData<List<StatYear>> = statDao.getAllYears()

    // update and recalc stat data
    fun updateStat(counters: StatCounters) {
        Log.d(TAG, "StatRepository updateStat $counters")

        // counters.date must be non-null; the !! throws on the caller's thread before any work is
        // scheduled.
        val myDate = counters.date!!
        val stat = StatDay()
        stat.date = myDate
        // Stays a freshly constructed StatDay when no earlier day exists, so that day's spending
        // is measured against a default StatDay's value.
        var former = StatDay()  // todo can it be null?

        myScope.launch {
            // calculate spending
            val days = statDao.getLastStatDays();
            if (days != null && days.isNotEmpty()) {
                // days[0] is taken as the newest stored day; if it is strictly older than myDate,
                // a new day row is written and days[0] becomes its baseline.
                if (days[0].date < myDate) {
                    // create new day
                    former = days[0]
                } else {
                    // change last day
                    stat.date = days[0].date
                    // Otherwise the newest row is rewritten under its own date and compared with
                    // the second newest day; with only one stored day the fresh baseline is kept.
                    if (days.size > 1) {
                        former = days[1]
                    }
                }
            }
            stat.spending = currencyFormatter.diff(former.value, counters.value)
            // Negative results from diff are floored to zero, so a day never records negative
            // spending.
            if (stat.spending < 0) stat.spending = 0
            stat.value = counters.value
            stat.accumulation = counters.accumulation
            stat.debt = counters.debt
            stat.limit = counters.limit

            // The month is rebuilt before the year because the year averages the stored month
            // rows, and the event is emitted only after all three writes.
            statDao.insert(stat)
            updateStatMonth(stat.date)
            updateStatYear(stat.date)
            DataUpdateEvent().emit()
        }
    }

    @WorkerThread
    fun clearStat() {
        myScope.launch {
            statDao.clearStatDays()
            statDao.clearStatMonth()
            statDao.clearStatYear()
        }
    }

    @WorkerThread
    fun clearOldStat() {
        myScope.launch {
            // Only day and month rows are pruned; year rows are left as they are.
            statDao.clearOldStatDays()
            statDao.clearOldStatMonth()
        }
    }

    private fun updateStatMonth(date: Long) {
        Log.d(TAG, "updateStatMonth $date")
        val statMonth = getStatMonth(date)
        if (statMonth != null) {
            statDao.insert(statMonth)
        }
    }

    private fun updateStatYear(date: Long) {
        Log.d(TAG, "updateStatYear $date")
        val statYear = getStatYear(date)
        if (statYear != null) {
            statDao.insert(statYear)
        }
    }

    private fun getStatMonth(date: Long): StatMonth? {
        val stat = StatMonth()
        stat.date = date / 100 // yyyymm
        Log.d(TAG, "getStatMonth ${stat.date}")

        // For day 20240315 the month is 202403, and days are read from 20240300 to 20240331, which
        // covers every possible day number.
        val dateStart = stat.date * 100
        val dateEnd = stat.date * 100 + 31

        // get StatDays for month
        val statDays = statDao.getStatDaysByPeriod(dateStart, dateEnd)
        // value, limit and spending are summed and then averaged over the day count, while
        // accumulation and debt keep the figures of the last day in the order the DAO returns
        // them.
        statDays?.forEach {
            stat.value += it.value
            stat.accumulation = it.accumulation
            stat.debt = it.debt
            stat.limit += it.limit
            stat.spending += it.spending
        }
        if (statDays != null && statDays.isNotEmpty()) {
            stat.value = stat.value / statDays.size
            stat.limit = stat.limit / statDays.size
            stat.spending = stat.spending / statDays.size
            return stat
        }
        // When no days are found, no month is returned, so the caller writes nothing and any
        // existing month row is left in place.
        return null
    }

    private fun getStatYear(date: Long): StatYear? {
        val stat = StatYear()
        stat.date = date / 10000 // yyyy
        Log.d(TAG, "getStatYear ${stat.date}")

        // For 20240315 the year is 2024, and months 202400 to 202412 are read, using the same sum,
        // average and last-value rules as for months.
        val dateStart = stat.date * 100
        val dateEnd = stat.date * 100 + 12

        // get StatMonths for year
        val statMonths = statDao.getStatMonthsByPeriod(dateStart, dateEnd)
        statMonths?.forEach {
            stat.value += it.value
            stat.accumulation = it.accumulation
            stat.debt = it.debt
            stat.limit += it.limit
            stat.spending += it.spending
        }
        if (statMonths != null && statMonths.isNotEmpty()) {
            stat.value = stat.value / statMonths.size
            stat.limit = stat.limit / statMonths.size
            stat.spending = stat.spending / statMonths.size
            return stat
        }
        return null
    }

    fun updateDay(statDay: StatDay) {
        myScope.launch {
            statDao.insert(statDay)
            updateStatMonth(statDay.date)
            updateStatYear(statDay.date)
        }
    }

    fun deleteDay(statDay: StatDay) {
        myScope.launch {
            // A yyyymmdd date fits in an Int, so the narrowing keeps the value.
            statDao.deleteDay(statDay.date.toInt())
            updateStatMonth(statDay.date)
            updateStatYear(statDay.date)
        }
    }

    fun updateMonth(stat: StatMonth) {
        Log.d(TAG, "updateMonth ${stat.date} ${stat.limit}")
        myScope.launch {
            statDao.insert(stat)
            // Month 202403 becomes 20240300, which getStatYear divides back to year 2024.
            updateStatYear(stat.date * 100)
        }
    }

    fun deleteMonth(stat: StatMonth) {
        myScope.launch {
            statDao.deleteMonth(stat.date.toInt())
            updateStatYear(stat.date * 100)
        }
    }

    fun updateYear(stat: StatYear) {
        myScope.launch {
            statDao.insert(stat)
        }
    }

    fun deleteYear(stat: StatYear) {
        myScope.launch {
            statDao.deleteYear(stat.date.toInt())
        }
    }

}
