/*
 * Shows the day-by-day history as a four-column table: a header grid with fixed labels sits above
 * a grid filled from the activity-scoped StatViewModel's list of days. Long-pressing a row asks
 * for confirmation, then opens HistoryEditActivity with that day, an optional previous day and a
 * date title. When that screen returns RESULT_OK, the returned day is updated or deleted through
 * the view model according to its "action" extra. A StatOutDateEvent is then emitted.
 */
package lorsalio.spendcontrol

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import lorsalio.spendcontrol.adapters.StatDayTableAdapter
import lorsalio.spendcontrol.db.StatDay
import lorsalio.spendcontrol.db.StatViewModel
import lorsalio.spendcontrol.events.StatOutDateEvent
import lorsalio.spendcontrol.utils.DateRoutines

class HistoryDaysFragment : Fragment() {
    private var adapterStatDay: StatDayTableAdapter? = null
    private var adapterStatDayHeaders: StatDayTableAdapter? = null
    private var statViewModel: StatViewModel? = null
    private val TAG = "myLogs"
    /**
     * This request code links the launch in the long-click handler to the check in
     * onActivityResult, so both must use this value.
     */
    private val STAT_EDIT_ACTIVITY_REQUEST_CODE = 112 // Request code for Edit Stat activity

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val view: View = inflater.inflate(R.layout.fragment_history_table, container, false)
        val rvHistory: RecyclerView = view.findViewById(R.id.rvHistory)
        val rvHistoryHeaders: RecyclerView = view.findViewById(R.id.rvHistoryHeaders)
        adapterStatDay = StatDayTableAdapter(requireActivity())
        adapterStatDayHeaders = StatDayTableAdapter(requireActivity())
        // The handler gets a list whose first element is the day to edit. A second element, when
        // present, is sent as "prev" so the edit screen can recompute spending from it. The dialog
        // gates the launch, so answering No changes nothing.
        adapterStatDay?.onItemLongClick = { stats: List<StatDay> ->
            val builder: AlertDialog.Builder = AlertDialog.Builder(requireActivity())
            builder.setTitle(R.string.confirmation_title)
            builder.setMessage(R.string.confirmation_edit_history)
            builder.setPositiveButton(
                R.string.Yes
            ) { _: DialogInterface?, _: Int ->
                val intent = Intent(getActivity(), HistoryEditActivity::class.java)
                intent.putExtra("stat", stats[0])
                if (stats.size > 1) {
                    intent.putExtra("prev", stats[1])
                }
                intent.putExtra("title", DateRoutines.getDateView(requireActivity(), stats[0].date))
                startActivityForResult(
                    intent,
                    STAT_EDIT_ACTIVITY_REQUEST_CODE
                )
            }
            builder.setNegativeButton(R.string.No, null)
            builder.show()
        }
        // Both grids use four columns so each header cell lines up above one data column. Each
        // RecyclerView gets its own layout manager instance, because one manager cannot serve two
        // lists.
        val layoutManager: RecyclerView.LayoutManager =
            GridLayoutManager(activity, 4, LinearLayoutManager.VERTICAL, false)
        rvHistory.layoutManager =
            GridLayoutManager(activity, 4, LinearLayoutManager.VERTICAL, false)
        rvHistory.adapter = adapterStatDay
        rvHistoryHeaders.layoutManager = layoutManager
        rvHistoryHeaders.adapter = adapterStatDayHeaders
        // There are four entries, one per column, in the order day, limit, spending, accumulated.
        // Each one pairs the marker string "cell" with its label for the adapter.
        val headers = ArrayList<List<String>>()
        headers.add(arrayListOf("cell", getString(R.string.day)))
        headers.add(arrayListOf("cell", getString(R.string.limit)))
        headers.add(arrayListOf("cell", getString(R.string.spending)))
        headers.add(arrayListOf("cell", getString(R.string.accumulated)))
        adapterStatDayHeaders?.setHeaders(headers)

        // Таблица заполнена, отображаем
        val viewAboutStatistics: View = view.findViewById(R.id.viewAboutStatistics)
        viewAboutStatistics.visibility = View.VISIBLE
        // The view model is scoped to the hosting activity, so this instance and its data are
        // shared with anything else in that activity that requests it.
        statViewModel = ViewModelProvider(requireActivity()).get(StatViewModel::class.java)
        // Observing with viewLifecycleOwner ties updates to the fragment's view. The adapter is
        // refilled on every change of allDays, and observation stops when the view is destroyed.
        statViewModel!!.allDays
            .observe(viewLifecycleOwner) { stat -> adapterStatDay?.setStat(stat) }
        return view
    }

    // Function to handle the result of the Edit Stat activity
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Log.d(TAG, "HistoryDaysFragment onActivityResult $requestCode $resultCode")
        super.onActivityResult(requestCode, resultCode, data)
        // Only results from the edit screen that ended with RESULT_OK are handled. Back or up
        // navigation there sets no OK result, so nothing changes.
        if (requestCode == STAT_EDIT_ACTIVITY_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            val day =
                data!!.getSerializableExtra("stat") as StatDay
            Log.d(TAG, "HistoryDaysFragment onActivityResult " + day.date + " " + day.limit)
            val action = data.getStringExtra("action")
            // The edit screen sets "action" to "save" or "delete". Any other value skips the
            // database change.
            if (action == "save") {
                // Update the StatDay object in the database
                statViewModel?.updateDay(day)
            } else if (action == "delete") {
                // Delete the StatDay object from the database
                statViewModel?.deleteDay(day)
            }
            // This is emitted after either action, and even when no action matched, so listeners
            // learn that the stored history may have changed.
            StatOutDateEvent().emit()
        }
    }

}
