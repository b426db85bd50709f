/*
 * Shows one wallet as a list row: its name, its balance (with the pre-change balance struck
 * through) and a tinted logo. newInstance stores the values both in fields and in the arguments
 * Bundle, and onCreate reads them back from the arguments. onCreateView inflates the layout and
 * calls updateView, which fills every widget from the current fields. onChangeValue stores a
 * pending change and redraws, so the shown balance is value + change. The host must implement
 * OnFragmentInteractionListener, or attaching throws.
 */
package lorsalio.spendcontrol

import android.content.Context
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.fragment.app.Fragment

import lorsalio.spendcontrol.databinding.FragmentWalletListItemBinding

import lorsalio.spendcontrol.utils.CurrencyFormatter
import lorsalio.spendcontrol.utils.Routines

/**
 * A simple [Fragment] subclass.
 * Activities that contain this fragment must implement the
 * [WalletListItemFragment.OnFragmentInteractionListener] interface
 * to handle interaction events.
 * Use the [WalletListItemFragment.newInstance] factory method to
 * create an instance of this fragment.
 */

private const val TAG = "myLogs"

private const val ARG_PARAM_ID = "walletId"
private const val ARG_PARAM_NAME = "name"
private const val ARG_PARAM_VALUE = "value"
private const val ARG_PARAM_ICON = "icon"
private const val ARG_PARAM_COLOR = "color"
private const val ARG_PARAM_TYPE = "type"

class WalletListItemFragment : Fragment() {
    /**
     * Stays null until onCreateView runs, so updateView does nothing before then.
     */
    var fragmentView: View? = null
    var walletId: Int? = null
    var type: String? = null
    var name: String? = null
    var value: Long? = null
    /**
     * Offset added to value for display; onChangeValue replaces it rather than adding to it.
     */
    var change: Long = 0
    var icon: String? = null
    var color: String? = null
    private var listener: OnFragmentInteractionListener? = null

    /**
     * Builds a new formatter on every access, and requireContext throws if the fragment is not
     * attached.
     */
    private val currencyFormatter: CurrencyFormatter
        get() = CurrencyFormatter(requireContext())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Values from the arguments overwrite the fields set by newInstance; a missing int or long
        // key reads as 0.
        arguments?.let {
            walletId = it.getInt(ARG_PARAM_ID)
            name = it.getString(ARG_PARAM_NAME)
            icon = it.getString(ARG_PARAM_ICON)
            color = it.getString(ARG_PARAM_COLOR)
            type = it.getString(ARG_PARAM_TYPE)
            value = it.getLong(ARG_PARAM_VALUE)
        }
        Log.d(TAG, "WalletListItemFragment.onCreate " + name)
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        fragmentView = inflater.inflate(R.layout.fragment_wallet_list_item, container, false)
        Log.d(TAG, "WalletListItemFragment.onCreateView")
        updateView()
        return fragmentView
    }

    private fun updateView() {
        Log.d(TAG, "WalletListItemFragment.updateView $name $type $value $change")
        // The binding is made from the inflated view on each call, so this is a no-op while
        // fragmentView is null.
        fragmentView?.let { FragmentWalletListItemBinding.bind(it) }?.also {
            it.tvWalletName.text = name
            val imageView = it.imageBalance
            // Only types other than spending and income get a balance and a money image; for those
            // two types the image is cleared and the balance text is not touched.
            if ("spending" != type && "income" != type) {
                value?.also { value ->

                    val textView = it.tvBalance
                    // Type balance gets the themedBalance colour; any other non-spending,
                    // non-income type gets themedSavingsColor.
                    textView?.setTextColor(Routines.getColorFromAttr(requireActivity(),
                            if (type == "balance")
                                R.attr.themedBalance
                            else
                                R.attr.themedSavingsColor))

                    // Example: value 1000 and change -200 show 800 here, and 1000 struck through
                    // in tvOldBalance.
                    textView?.text = currencyFormatter.moneyToString(value + change)
                    val oldBalanceView = it.tvOldBalance
                    oldBalanceView.paintFlags = oldBalanceView.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                    // With change 0 the old balance is blanked, so only one amount is visible.
                    oldBalanceView.text = if (Math.abs(change) == 0L) ""
                    else
                        currencyFormatter.moneyToString(value)

                }
                imageView.setImageDrawable(if (type == "balance")
                    ContextCompat.getDrawable(requireActivity(), R.drawable.ic_money2)
                else
                    ContextCompat.getDrawable(requireActivity(), R.drawable.ic_money_box))
            } else {
                imageView.setImageDrawable(null)
            }


            val logoView = it.walletLogo
            // ic_logo_wallet and wallet_gray are passed as defaults alongside the stored icon and
            // colour names.
            val drawableResId = Routines.getDrawableIdByName(icon, R.drawable.ic_logo_wallet)
            val colorResId = Routines.getColorIdByName(color, R.color.wallet_gray)
            val logoDrawable = ContextCompat.getDrawable(requireActivity(), drawableResId)
            logoDrawable?.also {
                val unwrappedDrawable = it
                val wrappedDrawable = DrawableCompat.wrap(unwrappedDrawable)
                // mutate gives this drawable its own state, so the SRC_ATOP tint does not spread
                // to other users of the same resource.
                wrappedDrawable.mutate().colorFilter = PorterDuffColorFilter(ContextCompat.getColor(requireActivity(), colorResId), PorterDuff.Mode.SRC_ATOP)
                logoView.setImageDrawable(wrappedDrawable)
            }


        }
    }

    /**
     * изменение значения
     */
    fun onChangeValue(value: Long) {
        Log.d(TAG, "onChangeValue: $value")
        // Replaces the previous change; 0 restores the plain balance with no struck-through value.
        change = value

        updateView()

    }

    fun onButtonPressed(uri: Uri) {
        listener?.onFragmentInteraction(uri)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnFragmentInteractionListener) {
            // Kept only while attached; onDetach clears it.
            listener = context
        } else {
            // Fails fast when the host cannot receive interaction events.
            throw RuntimeException("$context must implement OnFragmentInteractionListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    interface OnFragmentInteractionListener {
        fun onFragmentInteraction(uri: Uri)
    }


    companion object {
        @JvmStatic
        fun newInstance(nWalletId: Int, nName: String, nIcon: String, nColor: String, nType: String, nValue: Long = 0): WalletListItemFragment {
            val fragment = WalletListItemFragment()
            fragment.walletId = nWalletId
            fragment.name = nName
            fragment.icon = nIcon
            fragment.color = nColor
            fragment.type = nType
            fragment.value = nValue
            // Kept as arguments too, so a fragment restored by the system reads them in onCreate.
            fragment.arguments = Bundle().apply {
                putInt(ARG_PARAM_ID, nWalletId)
                putString(ARG_PARAM_NAME, nName)
                putString(ARG_PARAM_ICON, nIcon)
                putString(ARG_PARAM_COLOR, nColor)
                putString(ARG_PARAM_TYPE, nType)
                putLong(ARG_PARAM_VALUE, nValue)
            }

            Log.d(TAG, "WalletListItemFragment.newInstance " + fragment.name + " " + fragment.type + " " + fragment.value)
            // The fragment has no view yet, so this call draws nothing; the real first draw comes
            // from onCreateView.
            fragment.updateView()
            return fragment
        }
    }
}
