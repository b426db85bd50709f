/*
 * Selects the period that stat rows are grouped, labelled and compared by.
 */
package lorsalio.spendcontrol.adapters

enum class StatMode { DAYS, MONTHS, YEARS }
