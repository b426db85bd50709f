/*
 * Month variant of the history list: it feeds the adapter from allMonths and, after an edit,
 * applies the returned StatMonth according to the "action" extra.
 */
package lorsalio.spendcontrol.statistics

import android.content.Intent
import android.os.Build
import lorsalio.spendcontrol.adapters.StatListAdapter
import lorsalio.spendcontrol.adapters.StatMode
import lorsalio.spendcontrol.db.StatMonth
import lorsalio.spendcontrol.events.StatOutDateEvent

class HistoryMonthsV2Fragment : HistoryListFragment() {
    override val statMode = StatMode.MONTHS

    override fun setupAdapter(): StatListAdapter {
        val adapter = StatListAdapter(requireActivity(), statMode)
        // Tied to viewLifecycleOwner, so updates stop when the view is destroyed.
        statViewModel!!.allMonths.observe(viewLifecycleOwner) {
            adapter.setData(it)
        }
        return adapter
    }

    override fun historyEditCallback(data: Intent) {
        val statMonth: StatMonth? = data.run {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                getSerializableExtra("stat", StatMonth::class.java)
            else
                getSerializableExtra("stat") as? StatMonth
        }

        if (statMonth != null) {
            // An action other than "save" or "delete" changes nothing, but the event below is
            // still emitted.
            when (data.getStringExtra("action")) {
                "save" -> statViewModel!!.updateMonth(statMonth)
                "delete" -> statViewModel!!.deleteMonth(statMonth)
            }

            // Raised after every non-null result.
            StatOutDateEvent().emit()
        }
    }
}
