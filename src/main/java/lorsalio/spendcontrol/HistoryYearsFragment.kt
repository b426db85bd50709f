/*
 * Shows yearly statistics as a four-column table split into two grids: a fixed header grid with
 * four labels, and a data grid filled from the activity-scoped StatViewModel's allYears. A long
 * press on a data row asks for confirmation, then opens HistoryEditActivity with the pressed year
 * and, when present, the year passed after it. The edit screen's reply is applied back through the
 * ViewModel, and every accepted reply then emits StatOutDateEvent.
 */
package lorsalio.spendcontrol

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import lorsalio.spendcontrol.adapters.StatYearTableAdapter
import lorsalio.spendcontrol.db.StatViewModel
import lorsalio.spendcontrol.db.StatYear
import lorsalio.spendcontrol.events.StatOutDateEvent
import lorsalio.spendcontrol.utils.DateRoutines

class HistoryYearsFragment : Fragment() {
  /**
   * Matched in onActivityResult so that only replies from the history edit screen are applied.
   */
  private val STAT_EDIT_ACTIVITY_REQUEST_CODE = 114

  private var adapterStatYear: StatYearTableAdapter? = null
  private var adapterStatYearHeaders: StatYearTableAdapter? = null
  private var statViewModel: StatViewModel? = null

  override fun onCreateView(
      inflater: LayoutInflater,
      container: ViewGroup?,
      savedInstanceState: Bundle?
  ): View? {
    val view = inflater.inflate(R.layout.fragment_history_table, container, false)

    val recyclerViewHeaders = view.findViewById<RecyclerView>(R.id.rvHistoryHeaders)

    recyclerViewHeaders.layoutManager = GridLayoutManager(activity, 4, GridLayoutManager.VERTICAL, false)

    adapterStatYearHeaders = StatYearTableAdapter(requireActivity())
    // An empty handler, so long presses on header cells do nothing.
    adapterStatYearHeaders!!.onItemLongClick = {  }

    recyclerViewHeaders.adapter = adapterStatYearHeaders


    // Each entry is a tag plus a label, and the four labels fill the single row of the four-column
    // header grid.
    var headers = java.util.ArrayList<List<String>>()
    headers.add(listOf("cell", getString(R.string.year)))
    headers.add(listOf("cell", getString(R.string.average_limit)))
    headers.add(listOf("cell", getString(R.string.average_spending)))
    headers.add(listOf("cell", getString(R.string.accumulated)))

    adapterStatYearHeaders!!.setHeaders(headers)



    val recyclerView = view.findViewById<RecyclerView>(R.id.rvHistory)

    recyclerView.layoutManager = GridLayoutManager(activity, 4, GridLayoutManager.VERTICAL, false)

    adapterStatYear = StatYearTableAdapter(requireActivity())
    // The first entry is the pressed year and must not be null, because its date builds the edit
    // screen's title; a second entry, if any, is sent as "prev".
    adapterStatYear!!.onItemLongClick = { stats: List<StatYear?> ->
      val builder = AlertDialog.Builder(requireActivity())
      builder.setTitle(R.string.confirmation_title)
      builder.setMessage(R.string.confirmation_edit_history)

      builder.setPositiveButton(R.string.Yes) { dialogInterface: DialogInterface?, i: Int ->
        val intent = Intent(activity, HistoryEditActivity::class.java)
        intent.putExtra("stat", stats[0])
        if (stats.size > 1)
          intent.putExtra("prev", stats[1])
        intent.putExtra("title", DateRoutines.getYearView(requireActivity(), stats[0]!!.date))
        startActivityForResult(intent, STAT_EDIT_ACTIVITY_REQUEST_CODE)
      }
      builder.setNegativeButton(R.string.No, null)
      builder.show()
    }
    recyclerView.adapter = adapterStatYear


    // Scoped to the activity, so the same instance is shared with anything else in that activity
    // that requests it.
    statViewModel = ViewModelProvider(requireActivity()).get(StatViewModel::class.java)

    // The observer follows the lifecycle of this fragment's view, and each change replaces the
    // whole table.
    statViewModel!!.allYears.observe(viewLifecycleOwner) { stats: List<StatYear>? ->
      adapterStatYear?.setStat(stats) }

    return view
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    if (requestCode == STAT_EDIT_ACTIVITY_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
      // Any RESULT_OK reply must carry an intent with a serializable StatYear under "stat",
      // otherwise this line throws.
      val stat = data!!.getSerializableExtra("stat") as StatYear
      // An action other than "save" or "delete" changes nothing in the ViewModel.
      when (data.getStringExtra("action")) {
        "save" -> {
          statViewModel?.updateYear(stat)
        }
        "delete" -> {
          statViewModel?.deleteYear(stat)
        }
      }
      // Fires for every RESULT_OK reply from the edit screen, whichever action it carried.
      StatOutDateEvent().emit()
    }
  }
}
