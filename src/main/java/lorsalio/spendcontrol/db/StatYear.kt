/*
 * Binds Stat's columns to stat_year_table2, one row per date; it adds no fields of its own.
 */
package lorsalio.spendcontrol.db

import androidx.room.Entity

/**
 * A year of statistics; date is its key yyyy. The diff fields of Stat are not stored.
 */
@Entity(
    tableName = STAT_YEAR_TABLE, primaryKeys = ["date"],
    ignoredColumns = ["spendingDiff", "accumulationDiff", "debtDiff", "limitDiff"]
)
class StatYear : Stat()
