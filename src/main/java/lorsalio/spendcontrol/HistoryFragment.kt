/*
 * Shows the spending history as three tabs (days, months and years) and offers a menu action that
 * wipes all saved statistics. The view is built in onCreateView, where the fragment also takes the
 * StatViewModel kept by the hosting activity. The clear action goes through a Yes/No dialog. Only
 * Yes clears the statistics through the view model and then emits StatOutDateEvent.
 */
package lorsalio.spendcontrol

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
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import lorsalio.spendcontrol.adapters.ViewPagerAdapter
import lorsalio.spendcontrol.db.StatViewModel
import lorsalio.spendcontrol.events.StatOutDateEvent

class HistoryFragment : Fragment() {

    private var statViewModel: StatViewModel? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(R.layout.fragment_history, container, false)

        // The view model comes from the activity's store, so the tab fragments that also ask
        // requireActivity() for it get this same instance.
        statViewModel = ViewModelProvider(requireActivity()).get(StatViewModel::class.java)

        // Ставим наш адаптер на ViewPager
        val viewPager: ViewPager = rootView.findViewById(R.id.viewpagerHistory)
        // childFragmentManager is used because the page fragments are nested inside this fragment
        // rather than in the activity.
        val adapter = ViewPagerAdapter(childFragmentManager)

        // The order of the addFragment calls sets the tab order: days first, then months, then
        // years.
        adapter.addFragment(HistoryDaysFragment(), getString(R.string.stat_days))
        adapter.addFragment(HistoryMonthsFragment(), getString(R.string.stat_months))
        adapter.addFragment(HistoryYearsFragment(), getString(R.string.stat_years))

        viewPager.adapter = adapter

        // Цепляем TabLayout к ViewPager
        val tabLayout: TabLayout = rootView.findViewById(R.id.tab_stat)
        tabLayout.setupWithViewPager(viewPager);

        // Without this flag the fragment's onCreateOptionsMenu is not called and the clear action
        // never shows.
        setHasOptionsMenu(true);

        return rootView
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.stat_menu, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle item selection
        when (item.itemId) {
            R.id.action_clear -> {
                clearStat()
            }
        }
        return true;
    }

    private fun clearStat() {
        val builder = AlertDialog.Builder(requireActivity())
        builder.setTitle(R.string.confirmation_title)
        builder.setMessage(R.string.confirmation_clear_stat)

        // Only the Yes button clears the data; the No button has a null listener, so it just
        // closes the dialog.
        builder.setPositiveButton(R.string.Yes) { _, _ ->
            statViewModel?.clearStat()

            StatOutDateEvent().emit()
        }

        builder.setNegativeButton(R.string.No, null)
        builder.show()
    }

}
