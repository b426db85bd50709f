/*
 * Table names used by StatDao's queries; JvmName sets the Java class name.
 */
@file:JvmName("StatKt")

package lorsalio.spendcontrol.db

const val STAT_DAY_TABLE = "stat_day_table2"
const val STAT_MONTH_TABLE = "stat_month_table2"
const val STAT_YEAR_TABLE = "stat_year_table2"
