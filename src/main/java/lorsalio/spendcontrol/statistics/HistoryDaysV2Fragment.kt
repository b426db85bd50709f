/*
 * Lists statistics by day. The adapter follows the view model's days, and an edit result Intent
 * saves or deletes one StatDay, then announces that statistics are out of date.
 */
package lorsalio.spendcontrol.statistics

import android.content.Intent
import android.os.Build
import android.view.View

import lorsalio.spendcontrol.adapters.StatListAdapter
import lorsalio.spendcontrol.adapters.StatMode
import lorsalio.spendcontrol.db.StatDay
import lorsalio.spendcontrol.events.StatOutDateEvent

class HistoryDaysV2Fragment : HistoryListFragment() {
    override val statMode: StatMode
        get() = StatMode.DAYS

    override fun setupAdapter(): StatListAdapter {
        val adapter = StatListAdapter(requireActivity(), statMode)

        // Throws if the view model has not been set before setupAdapter runs.
        val statViewModel = statViewModel!!
        // Observed with this fragment's view as lifecycle owner, so the observer goes with the
        // view.
        statViewModel.allDays.observe(
            viewLifecycleOwner
        ) { adapter.setData(it) }

        return adapter
    }

    override fun setupView() {
        binding.viewAboutStatistics.root.setVisibility(View.VISIBLE)
    }

    override fun historyEditCallback(data: Intent) {
        @Suppress("DEPRECATION")
        val day: StatDay = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            data.getSerializableExtra("stat", StatDay::class.java)
        } else {
            data.getSerializableExtra("stat") as? StatDay
        } ?: return

        val action = data.getStringExtra("action")
        if (action == "save") {
            statViewModel!!.updateDay(day)
        } else if (action == "delete") {
            statViewModel!!.deleteDay(day)
        }

        // Sent whatever the action, even when it is neither save nor delete.
        StatOutDateEvent().emit()
    }
}
