/*
 * Binds Stat's columns to stat_month_table2, one row per date; it adds no fields of its own.
 */
package lorsalio.spendcontrol.db

import androidx.room.Entity

/**
 * A month of statistics; date is its key yyyyMM. The diff fields of Stat are not stored.
 */
@Entity(
    tableName = STAT_MONTH_TABLE, primaryKeys = ["date"],
    ignoredColumns = ["spendingDiff", "accumulationDiff", "debtDiff", "limitDiff"]
)
class StatMonth : Stat()
