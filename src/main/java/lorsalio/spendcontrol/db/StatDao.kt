/*
 * Room access interface for the day, month and year statistics tables. Each of the three has an
 * insert that replaces conflicting rows, an ordered LiveData of all rows, a delete by key and a
 * reset. Day and month also have inclusive period queries. Rows with keys at or below zero are
 * removed only by the clearOld queries.
 */
package lorsalio.spendcontrol.db

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface StatDao {

    // month
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(statMonth: StatMonth) : Long
    @Query("select * from $STAT_MONTH_TABLE order by month")
    fun getAllMonths(): LiveData<List<StatMonth>>
    /**
     * Both bounds are inclusive.
     */
    @Query("select * from $STAT_MONTH_TABLE where month>=:dateBegin and month<=:dateEnd order by month ")
    fun getStatMonthsByPeriod(dateBegin: Long, dateEnd: Long): List<StatMonth>
    @Query("delete from $STAT_MONTH_TABLE where month=:date")
    fun deleteMonth(date: Int)
    /**
     * Zeroes these figures but keeps the rows; month>0 leaves non-positive keys untouched.
     */
    @Query("update $STAT_MONTH_TABLE set value=0, spending=0, accumulation=0, spendingDiff=0, accumulationDiff=0 where month>0")
    fun clearStatMonth()


    //-------------------------(год)-------------------------------------------------------------

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(statYear: StatYear) : Long
    @Query("select * from $STAT_YEAR_TABLE order by year")
    fun getAllYears(): LiveData<List<StatYear>>
    @Query("delete from $STAT_YEAR_TABLE where year=:date")
    fun deleteYear(date: Int)

    /**
     * Has no where clause, so every year row is zeroed.
     */
    @Query("update $STAT_YEAR_TABLE set byrValue=0, byrAccumulation=0, valueDiffYear=0, accumulationDiffYear=0")
    fun clearStatYear()

    //=========================== DAYS ============================================================


    // day
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(statDay: StatDay) : Long
    @Query("select * from $STAT_DAY_TABLE where day=:date")
    fun getStatByDay(date: Long): StatDay
    @Query("select * from $STAT_DAY_TABLE order by day")
    fun getAllDays(): LiveData<List<StatDay>>
    @Query("delete from $STAT_DAY_TABLE where day=:date")
    fun deleteDay(date: Int)
    @Query("select * from $STAT_DAY_TABLE where day>=:dateBegin and day<=:dateEnd order by day ")
    fun getStatDaysByPeriod(dateBegin: Long, dateEnd: Long): List<StatDay>

    // записи статистики за последние три дня
    @Query("select * from $STAT_DAY_TABLE where day>=strftime('%Y%m%d', 'now', 'localtime', '-3 days') order by day")
    fun getLastStatDays(): List<StatDay>

    // записи статистики за последние две недели
    @Query("select * from $STAT_DAY_TABLE where day>=strftime('%Y%m%d', 'now', 'localtime', '-14 days') order by day")
    suspend fun getLastStat(): List<StatDay>

    /**
     * Deletes day rows rather than zeroing them, and only rows with positive keys.
     */
    @Query("delete from $STAT_DAY_TABLE where day>0")
    fun clearStatDays()

    /**
     * Removes the rows with non-positive keys that clearStatDays skips.
     */
    @Query("delete from $STAT_DAY_TABLE where day<=0")
    fun clearOldStatDays()

    @Query("delete from $STAT_MONTH_TABLE where month<=0")
    fun clearOldStatMonth()

}
