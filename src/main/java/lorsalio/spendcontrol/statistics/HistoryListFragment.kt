/*
 * Shared base for statistics history lists: it inflates the layout, fills a RecyclerView from the
 * adapter a subclass supplies, and routes long-press edits through a confirmation dialog to
 * HistoryEditActivity. The edit result returns through the activity-result launcher to the
 * abstract historyEditCallback. statViewModel is obtained before setupAdapter runs, so subclasses
 * can use it there. Pull-to-refresh reloads wallets through WalletViewModel and is enabled only
 * while the list sits at its top.
 */
package lorsalio.spendcontrol.statistics

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.divider.MaterialDividerItemDecoration
import lorsalio.spendcontrol.R
import lorsalio.spendcontrol.adapters.StatListAdapter
import lorsalio.spendcontrol.adapters.StatMode
import lorsalio.spendcontrol.databinding.FragmentHistoryListBinding
import lorsalio.spendcontrol.db.StatViewModel
import lorsalio.spendcontrol.db.WalletViewModel
import lorsalio.spendcontrol.events.FormatChangeEvent
import lorsalio.spendcontrol.utils.DateRoutines

abstract class HistoryListFragment : Fragment() {
    /**
     * Registered at construction, as the Activity Result API requires for fragments; cancelled
     * results and results without data never reach historyEditCallback.
     */
    private val historyEditLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            result.data?.let { data ->
                if (result.resultCode == Activity.RESULT_OK) {
                    historyEditCallback(data)
                }
            }
        }
    private var walletViewModel: WalletViewModel? = null
    /**
     * Valid only from onCreateView onward; reading it earlier throws.
     */
    protected lateinit var binding: FragmentHistoryListBinding
    protected var statViewModel: StatViewModel? = null
    /**
     * Chosen by each subclass; it selects which date formatter builds the edit screen title.
     */
    protected abstract val statMode: StatMode

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentHistoryListBinding.inflate(inflater, container, false)

        // Scoped to the activity, so it is shared with other fragments of that activity; it must
        // be set before setupAdapter because subclasses dereference it with !!.
        statViewModel =
            ViewModelProvider(requireActivity()).get(StatViewModel::class.java)

        binding.rvHistory.apply {
            layoutManager = LinearLayoutManager(this@HistoryListFragment.context)
            addItemDecoration(
                MaterialDividerItemDecoration(
                    binding.rvHistory.context,
                    (layoutManager as LinearLayoutManager).orientation
                ).apply {
                    setDividerColor(this@HistoryListFragment.resources.getColor(R.color.divider2, null))
                }
            )

            adapter = setupAdapter().apply {
                // The handler receives a list that must hold at least one item; the first is sent
                // as "stat" and the second, when present, as "prev".
                onItemLongClick = {
                    val alertDialog = AlertDialog.Builder(requireActivity())
                    alertDialog.setTitle(R.string.confirmation_title)
                    alertDialog.setMessage(R.string.confirmation_edit_history)
                    alertDialog.setPositiveButton(R.string.Yes) { _, _ ->
                        val historyEdit = Intent(activity, HistoryEditActivity::class.java)
                        historyEdit.putExtra("stat", it[0])
                        if (it.size > 1) {
                            historyEdit.putExtra("prev", it[1])
                        }
                        historyEdit.putExtra(
                            "title", when (statMode) {
                                StatMode.DAYS -> DateRoutines.getDateView(
                                    requireActivity(),
                                    it[0].date
                                )

                                StatMode.MONTHS -> DateRoutines.getMonthView(
                                    requireActivity(),
                                    it[0].date
                                )

                                StatMode.YEARS -> DateRoutines.getYearView(
                                    requireActivity(),
                                    it[0].date
                                )
                            }
                        )
                        // The edited result comes back through historyEditLauncher.
                        historyEditLauncher.launch(historyEdit)
                    }
                    alertDialog.setNegativeButton(R.string.No, null)
                    alertDialog.show()
                }
            }
        }

        /*
         * Срабатывает по изменению формата любым способом
         */
        FormatChangeEvent.subscribe(this.javaClass.name) {
            // Rebinds every row so values are redrawn in the new format.
            binding.rvHistory.adapter?.notifyDataSetChanged()
        }

        walletViewModel = ViewModelProvider(requireActivity()).get(WalletViewModel::class.java)
        binding.swipeContainer.setOnRefreshListener {
            // The spinner is cleared only in the completion callback, so it stays visible until
            // the wallet update finishes.
            walletViewModel?.updateWalletsLiveData {
                binding.swipeContainer.isRefreshing = false
            }
        }
        // Both the outer scroll view and the list can move the content away from the top, so each
        // one re-checks the swipe state.
        binding.statScrollView.setOnScrollChangeListener {
                _: NestedScrollView?, _: Int, _: Int, _: Int, _: Int -> checkIfSwipeContainerEnabled()
        }
        binding.rvHistory.setOnScrollChangeListener {
                _: View?, _: Int, _: Int, _: Int, _: Int -> checkIfSwipeContainerEnabled()
        }

        // Runs after the list and listeners are wired, so subclass setup can rely on them.
        setupView()

        return binding.root
    }


    /*
     * Запрещаем SwipeContainer отрисовывать анимацию «потяни для загрузки», когда RecyclerView прокручен вниз
     */
    private fun checkIfSwipeContainerEnabled() {
        // Both conditions must hold: with scrollY at 0 but the first visible item at position 3,
        // pulling down is disabled.
        binding.swipeContainer.isEnabled =
            (binding.statScrollView.scrollY == 0
                    && (binding.rvHistory.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition() == 0)
    }


    /**
     * Called once per onCreateView, after statViewModel is set.
     */
    abstract fun setupAdapter(): StatListAdapter


    protected open fun setupView() {  }


    /**
     * Receives only data from RESULT_OK results.
     */
    abstract fun historyEditCallback(data: Intent)
}
