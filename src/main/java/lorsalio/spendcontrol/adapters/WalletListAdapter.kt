/*
 * Shows wallets in a RecyclerView, each row with a name, a tinted logo, and balance and savings
 * amounts. The wallet list stays null until setWallets is called, and the row count is 0 until
 * then. Each row looks up its logo drawable and color by name and falls back to a default for
 * both. An amount row is hidden when its value is zero. Taps and long presses map the clicked view
 * back to its wallet and pass it to onItemClick or onItemLongClick.
 */
package lorsalio.spendcontrol.adapters

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.RecyclerView
import lorsalio.spendcontrol.R
import lorsalio.spendcontrol.components.MyCurrencyTextView
import lorsalio.spendcontrol.db.Wallet
import lorsalio.spendcontrol.utils.Routines

class WalletListAdapter(context: Context) : RecyclerView.Adapter<WalletListAdapter.WalletViewHolder>() {

    private val mInflater: LayoutInflater
    private val mContext: Context
    /**
     * Null means the data has not been set yet. getItemCount reports 0 in that case.
     */
    private var mWallets: List<Wallet>? = null
    var onItemClick: ((Wallet)->Unit)? = null
    var onItemLongClick: ((Wallet)->Unit)? = null

    init {
        mInflater = LayoutInflater.from(context)
        mContext = context
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WalletViewHolder {
        val itemView = mInflater.inflate(R.layout.wallet_rv_item, parent, false)
        return WalletViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: WalletViewHolder, position: Int) {
        if (mWallets != null) {
            Routines.logDebug("onBindViewHolder", mWallets?.get(position))
            val current = mWallets!![position]
            holder.walletNameView.text = current.name

            // Falls back to the default wallet logo when no drawable matches the stored icon name.
            val logoId = Routines.getDrawableIdByName(current.icon, R.drawable.ic_logo_wallet)

            val drawable = ContextCompat.getDrawable(mContext, logoId)
            // Falls back to gray when the stored color name has no match.
            val colorId = Routines.getColorIdByName(current.color, R.color.wallet_gray)
            if (drawable != null) {
                val wrappedDrawable = DrawableCompat.wrap(drawable)
                // mutate() gives this drawable its own state. Without it, the tint could carry
                // over to other drawables loaded from the same resource.
                wrappedDrawable.mutate().colorFilter = PorterDuffColorFilter(
                    ContextCompat.getColor(
                        mContext, colorId
                    ), PorterDuff.Mode.SRC_ATOP)
                holder.walletLogo.setImageDrawable(wrappedDrawable)
            }

            // A zero balance hides the whole balance group, label included, instead of showing 0.
            if (current.value != 0L) {
                holder.walletValueView.setMoney(current.value)
                holder.walletValueView.setTextColor(Routines.getColorFromAttr(mContext,R.attr.themedBalance))
                holder.walletValueGroup.visibility = View.VISIBLE
            } else {
                holder.walletValueGroup.visibility = View.GONE
            }
            if (current.accumulation != 0L) {
                holder.walletAccumView.setMoney(current.accumulation)
                // Positive accumulation is shown in the savings color, and negative accumulation
                // in the debts color.
                val accumColorId = if (current.accumulation > 0) R.attr.themedSavingsColor else R.attr.themedDebtsColor
                holder.walletAccumView.setTextColor(Routines.getColorFromAttr(mContext,accumColorId))
                holder.walletAccumGroup.visibility = View.VISIBLE
            } else {
                holder.walletAccumGroup.visibility = View.GONE
            }
        } else {
            // Covers the case of data not being ready yet.
            holder.walletNameView.text = "No Wallet"
        }
    }

    internal fun setWallets(wallets: List<Wallet>) {
        mWallets = wallets
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return if (mWallets != null)
            mWallets!!.size
        else
            0
    }

    inner class WalletViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal val walletNameView: TextView = itemView.findViewById(R.id.tvWalletName)
        internal val walletLogo: ImageView = itemView.findViewById(R.id.walletLogo)
        internal val walletValueView: MyCurrencyTextView = itemView.findViewById(R.id.history_balance)
        internal val walletAccumView: MyCurrencyTextView = itemView.findViewById(R.id.history_savings)
        internal val walletValueGroup: Group = itemView.findViewById(R.id.group_balance)
        internal val walletAccumGroup: Group = itemView.findViewById(R.id.group_savings)

        init {
            // The position comes from the view's layout position in its parent RecyclerView, then
            // indexes the current wallet list.
            itemView.setOnClickListener { view ->
                val position = (view.parent as RecyclerView).getChildLayoutPosition(view)
                onItemClick?.invoke(mWallets!![position])
            }
            // Returns true so the long press is consumed and no ordinary click follows.
            itemView.setOnLongClickListener { view ->
                val position = (view.parent as RecyclerView).getChildLayoutPosition(view)
                onItemLongClick?.invoke(mWallets!![position])
                true
            }

        }
    }
}
