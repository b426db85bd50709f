/*
 * Shows monthly statistics as a table with a fixed header grid above a data grid that follows the
 * months LiveData. A long press on a row asks for confirmation and then opens HistoryEditActivity
 * with the pressed month, the month before it when there is one, and a formatted title. The edit
 * screen's result comes back in onActivityResult. There the "action" extra picks update or delete
 * on the activity-scoped StatViewModel, and StatOutDateEvent is emitted afterwards.
 */
package lorsalio.spendcontrol

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import lorsalio.spendcontrol.adapters.StatMonthTableAdapter
import lorsalio.spendcontrol.db.StatMonth
import lorsalio.spendcontrol.db.StatViewModel
import lorsalio.spendcontrol.events.StatOutDateEvent
import lorsalio.spendcontrol.utils.DateRoutines

class HistoryMonthsFragment : Fragment() {

    private var statViewModel: StatViewModel? = null

    /**
     * Both grids use the same adapter class: the first holds only the header labels, the second
     * holds the month rows.
     */
    private var adapterStatMonthHeaders: StatMonthTableAdapter? = null
    private var adapterStatMonth: StatMonthTableAdapter? = null

    /**
     * This request code marks results from HistoryEditActivity, so onActivityResult ignores any
     * other request.
     */
    private val STAT_EDIT_ACTIVITY_REQUEST_CODE = 113

    private val TAG = "myLogs"

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(R.layout.fragment_history_table, container, false)

        // Адаптер для заголовков
        val rv_headers = rootView.findViewById<RecyclerView>(R.id.rvHistoryHeaders)
        // Four spans give one column per header label, and the data grid below uses the same count
        // so the two stay lined up.
        rv_headers.layoutManager = GridLayoutManager(activity, 4, LinearLayoutManager.VERTICAL, false)

        adapterStatMonthHeaders = StatMonthTableAdapter(requireActivity())

        // A no-op handler, so a long press on a header cell opens no dialog.
        adapterStatMonthHeaders!!.onItemLongClick = fun (stat: List<StatMonth>) {}

        rv_headers.adapter = adapterStatMonthHeaders;

        // Добавлем заголовки таблицы
        val headers = arrayListOf<List<String>>(
            arrayListOf("cell", getString(R.string.month)),
            arrayListOf("cell", getString(R.string.average_limit)),
            arrayListOf("cell", getString(R.string.average_spending)),
            arrayListOf("cell", getString(R.string.accumulated))
        )
        // Устанавливаем заголовки
        adapterStatMonthHeaders?.setHeaders(headers)

        // Cтандартный вывод информации по месяцам
        val rvHistory = rootView.findViewById<RecyclerView>(R.id.rvHistory)
        rvHistory.layoutManager = GridLayoutManager(activity, 4, LinearLayoutManager.VERTICAL, false)

        adapterStatMonth = StatMonthTableAdapter(requireActivity())

        // Долгий тап по месяцу предлагает открыть его редактирование
        adapterStatMonth!!.onItemLongClick = (fun (stat: List<StatMonth>) {
            val builder = AlertDialog.Builder(requireActivity())
            builder.setTitle(R.string.confirmation_title)
            builder.setMessage(R.string.confirmation_edit_history)

            // Устанавливаем позитивную кнопку и колбек при тапе
            builder.setPositiveButton(R.string.Yes) { _, _ ->
                var editHistoryIntent = Intent(getActivity(), HistoryEditActivity::class.java);
                // stat[0] is the pressed month. When the list has two or more items, stat[1] is
                // also sent as "prev"; a one-item list sends only "stat".
                editHistoryIntent.putExtra("stat", stat[0])

                if (stat.size > 1) {
                    editHistoryIntent.putExtra("prev", stat[1])
                }

                editHistoryIntent.putExtra("title", DateRoutines.getMonthView(requireActivity(), stat[0].date))

                startActivityForResult(editHistoryIntent, STAT_EDIT_ACTIVITY_REQUEST_CODE)
            }

            // Устанавливаем негативную кнопку
            builder.setNegativeButton(R.string.No, null)

            // Выводим сообщение
            builder.show()
        })

        rvHistory.adapter = adapterStatMonth;

        // This is the activity-scoped instance, the same one HistoryFragment uses.
        statViewModel = ViewModelProvider(requireActivity()).get(StatViewModel::class.java)

        // Each emitted list of months replaces the table contents; the observer follows the
        // lifecycle of this fragment's view.
        statViewModel!!.allMonths.observe(
            viewLifecycleOwner,
            Observer { months ->
                adapterStatMonth?.setStat(months)
            })

        return rootView
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, resultIntent: Intent?) {
        super.onActivityResult(requestCode, resultCode, resultIntent)

        Log.d(TAG, "HistoryMonthsFragment onActivityResult " + requestCode + " " + resultCode)

        if (requestCode == STAT_EDIT_ACTIVITY_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // With RESULT_OK the edit screen must return a StatMonth under "stat"; the code then
            // reads the action string alongside it.
            val stat: StatMonth = resultIntent!!.getSerializableExtra("stat") as StatMonth
            val action = resultIntent.getStringExtra("action")

            Log.d(TAG, "HistoryMonthsFragment onActivityResult " + stat.date + " " + stat.limit + " " + action + " " + (action == "save"))

            // An action other than "save" or "delete" changes nothing in the database, but the
            // event below is still emitted.
            if (action == "save") {
                Log.d(TAG, "HistoryMonthsFragment updateMonth " + stat.date + " " + stat.limit)
                statViewModel!!.updateMonth(stat)
            } else if (action == "delete") {
                statViewModel!!.deleteMonth(stat)
            }

            // This event is emitted for every OK result of this request code, whatever the action
            // was.
            StatOutDateEvent().emit()
        }
    }
}
