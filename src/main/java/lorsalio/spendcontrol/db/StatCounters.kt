/*
 * Holds the current counters: value, accumulation, debt and limit, nullable date and pay day, days
 * left to pay and tomorrow's limit.
 */
package lorsalio.spendcontrol.db

import java.io.Serializable

class StatCounters: Serializable {
	var date: Long? = null
	var value: Long = 0
	var accumulation: Long = 0
	var debt: Long = 0
	var limit: Long = 0

	var daysToPay: Int = 1
	var payDay: Long? = null
	var limitTomorrow: Long = 0

	/**
	 * Builds XML-style attributes, but leaves out debt, payDay and limitTomorrow.
	 */
	override fun toString(): String {
		var xml = ""
		xml += " date=\"$date\""
		xml += " value=\"$value\""
		xml += " accumulation=\"$accumulation\""
		xml += " limit=\"$limit\""
		xml += " daysToPay=\"$daysToPay\""
		return xml
	}


}
