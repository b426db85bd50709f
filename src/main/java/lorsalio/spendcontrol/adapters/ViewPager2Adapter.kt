/*
 * Keeps pages and titles in two parallel lists appended together by addFragment, so one position
 * indexes both.
 */
package lorsalio.spendcontrol.adapters

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

/**
 * Pages are added once, before the adapter is set on the ViewPager2; each keeps its tab title.
 */
class ViewPager2Adapter(fragment: Fragment) : FragmentStateAdapter(fragment) {

    private val mFragmentList = ArrayList<Fragment>()
    private val mTitleList = ArrayList<String>()

    override fun getItemCount(): Int = mFragmentList.size

    /**
     * Hands back the stored instance instead of building a new one, so a page is always the
     * fragment given to addFragment.
     */
    override fun createFragment(position: Int): Fragment = mFragmentList[position]

    fun addFragment(fragment: Fragment, title: String) {
        mFragmentList.add(fragment)
        mTitleList.add(title)
    }

    fun getTitle(position: Int): String = mTitleList[position]
}
