/*
 * Shows the history screen as a ViewPager2 with day, month and year pages, each labelled by a tab.
 * It also offers a menu action that clears all statistics after the user confirms. The
 * StatViewModel comes from the activity's scope, so the clear acts on the same instance other
 * fragments of that activity use. A StatOutDateEvent is then emitted to signal that shown data is
 * out of date.
 */
package lorsalio.spendcontrol.statistics

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.tabs.TabLayoutMediator
import lorsalio.spendcontrol.R
import lorsalio.spendcontrol.adapters.ViewPager2Adapter
import lorsalio.spendcontrol.databinding.FragmentHistoryBinding
import lorsalio.spendcontrol.db.StatViewModel
import lorsalio.spendcontrol.events.StatOutDateEvent

class HistoryFragment : Fragment() {
    private lateinit var binding: FragmentHistoryBinding
    private var statViewModel: StatViewModel? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = FragmentHistoryBinding.inflate(inflater, container, false)
        this.binding = binding
        // Scoped to the activity, so this fragment and its sibling pages share one StatViewModel.
        statViewModel = ViewModelProvider(requireActivity())[StatViewModel::class.java]

        binding.viewpagerHistory.offscreenPageLimit = 1
        val viewPagerAdapter = ViewPager2Adapter(this)
        viewPagerAdapter.addFragment(HistoryDaysV2Fragment(), getString(R.string.stat_days))
        viewPagerAdapter.addFragment(HistoryMonthsV2Fragment(), getString(R.string.stat_months))
        viewPagerAdapter.addFragment(HistoryYearsV2Fragment(), getString(R.string.stat_years))
        binding.viewpagerHistory.adapter = viewPagerAdapter
        // Tab titles come from the adapter in the order the pages were added: days, months, years.
        TabLayoutMediator(binding.tabStat, binding.viewpagerHistory) { tab, position ->
            tab.text = viewPagerAdapter.getTitle(position)
        }.attach()

        // Without this call, the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // invoked.
        setHasOptionsMenu(true)

        return binding.root
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.stat_menu, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_clear) {
            clearStat()
        }
        return true
    }

    private fun clearStat() {
        val builder = AlertDialog.Builder(requireActivity())
        builder.setTitle(R.string.confirmation_title)
        builder.setMessage(R.string.confirmation_clear_stat)
        // Only the positive button clears the statistics and emits the event; the negative button
        // just dismisses the dialog.
        builder.setPositiveButton(R.string.Yes) { _, _ ->
            statViewModel?.clearStat()
            StatOutDateEvent().emit()
        }
        builder.setNegativeButton(R.string.No, null)
        builder.show()
    }

}
