/*
 * Holds one statistics record for a date: running totals of value, spending, accumulation, debt
 * and limit, plus each figure's change from the previous record. It is open so it can be
 * subclassed, and Serializable.
 */
package lorsalio.spendcontrol.db

import java.io.Serializable

open class Stat : Serializable  {
    var date: Long = 0
    var value: Long = 0
    var spending: Long = 0 // потарченные средства
    var accumulation: Long = 0
    var debt: Long = 0
    var limit: Long = 0

    // дельта трат, накоплений, долга и лимита относительно предыдущего значения
    var spendingDiff: Long = 0
    var accumulationDiff: Long = 0
    var debtDiff: Long = 0
    var limitDiff: Long = 0

    /**
     * Prints every field in declaration order, deltas included.
     */
    override fun toString(): String {
        return "Stat(date=$date, value=$value, spending=$spending, accumulation=$accumulation, debt=$debt, limit=$limit, spendingDiff=$spendingDiff, accumulationDiff=$accumulationDiff, debtDiff=$debtDiff, limitDiff=$limitDiff)"
    }


}
