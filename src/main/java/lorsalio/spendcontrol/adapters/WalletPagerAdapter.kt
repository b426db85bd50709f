/*
 * Feeds a ViewPager from a list of wallet fragments filled through addFragment. Only the current
 * page is resumed.
 */
package lorsalio.spendcontrol.adapters

import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import lorsalio.spendcontrol.WalletListItemFragment

class WalletPagerAdapter(fm: FragmentManager):
        FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT){

    /**
     * The order of addFragment calls sets the page order. clear empties the list.
     */
    private val mFragmentList = ArrayList<WalletListItemFragment>()


    override fun getItem(position: Int): WalletListItemFragment {
        return mFragmentList[position]
    }

    override fun getCount(): Int {
        return mFragmentList.size
    }

    fun getItems():List<WalletListItemFragment>{
        return mFragmentList
    }

    fun addFragment(fragment: WalletListItemFragment) {
        mFragmentList.add(fragment)
    }

    fun clear(){
        mFragmentList.clear()
    }
}
