/*
 * Year variant of the history list: it fills the adapter from allYears and applies the edited
 * StatYear according to the returned "action" extra.
 */
package lorsalio.spendcontrol.statistics

import android.content.Intent
import android.os.Build
import lorsalio.spendcontrol.adapters.StatListAdapter
import lorsalio.spendcontrol.adapters.StatMode
import lorsalio.spendcontrol.db.StatYear
import lorsalio.spendcontrol.events.StatOutDateEvent

class HistoryYearsV2Fragment : HistoryListFragment() {
    override val statMode = StatMode.YEARS

    override fun setupAdapter(): StatListAdapter {
        val adapter = StatListAdapter(requireActivity(), statMode)
        statViewModel!!.allYears.observe(viewLifecycleOwner) {
            adapter.setData(it)
        }
        return adapter
    }

    override fun historyEditCallback(data: Intent) {
        val statYear: StatYear? = data.run {
            // The class-typed overload exists only from TIRAMISU onward; older releases cast
            // instead, and a wrong type becomes null.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                getSerializableExtra("stat", StatYear::class.java)
            else
                getSerializableExtra("stat") as? StatYear
        }

        if (statYear != null) {
            // Unknown or missing actions fall through to the emit without any update.
            when (data.getStringExtra("action")) {
                "save" -> statViewModel!!.updateYear(statYear)
                "delete" -> statViewModel!!.deleteYear(statYear)
            }

            // Raised whenever a StatYear came back, even when nothing was changed.
            StatOutDateEvent().emit()
        }
    }
}
