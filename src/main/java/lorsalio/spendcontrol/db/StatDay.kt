/*
 * Binds Stat's columns to stat_day_table2, one row per date; it adds no fields of its own.
 */
package lorsalio.spendcontrol.db

import androidx.room.Entity

/**
 * A day of statistics; date is its key yyyyMMdd. The diff fields of Stat are not stored.
 */
@Entity(
    tableName = STAT_DAY_TABLE, primaryKeys = ["date"],
    ignoredColumns = ["spendingDiff", "accumulationDiff", "debtDiff", "limitDiff"]
)
class StatDay : Stat()
