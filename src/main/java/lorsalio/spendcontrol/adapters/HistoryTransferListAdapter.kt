/*
 * Turns a list of history transfers into RecyclerView rows that each show a source wallet and a
 * destination wallet, with a name colored by wallet kind, a kind icon and a tinted wallet logo.
 * setHistoryTransfers replaces the whole list and redraws every row. Until it is called, the item
 * count is 0 and nothing is bound. Each WalletViewHolder caches its six child views once. A tap
 * maps the row's layout position back to the list and passes that transfer to onItemClick.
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
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.RecyclerView
import lorsalio.spendcontrol.R
import lorsalio.spendcontrol.db.HistoryTransfer
import lorsalio.spendcontrol.utils.Routines

class HistoryTransferListAdapter(context: Context) : RecyclerView.Adapter<HistoryTransferListAdapter.WalletViewHolder>() {
    private val mInflater: LayoutInflater
    private val mContext: Context
    /**
     * Null until setHistoryTransfers runs, and the reference passed in is stored as given;
     * getItemCount reports 0 while it is null, so no rows are created or bound.
     */
    private var mTransfers: List<HistoryTransfer>? = null

    /**
     * Set by the owner; while it is null, taps on rows are ignored.
     */
    var onItemClick: ((HistoryTransfer) -> Unit)? = null

    init {
        mInflater = LayoutInflater.from(context)
        mContext = context
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WalletViewHolder {
        val itemView = mInflater.inflate(R.layout.transfer_rv_item, parent, false)
        return WalletViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: WalletViewHolder, position: Int) {
        if (mTransfers != null) {
            // The position is always below the list size, because getItemCount returned that size.
            val transfer = mTransfers!![position]
            holder.srcWalletNameView.text = transfer.srcWalletName
            holder.dstWalletNameView.text = transfer.dstWalletName
            // Rows are recycled, so both names are first reset to the spending color and both
            // type icons cleared. The branches below only override them.
            holder.srcWalletNameView.setTextColor(Routines.getColorFromAttr(mContext, R.attr.themedSpendingColor))
            holder.dstWalletNameView.setTextColor(Routines.getColorFromAttr(mContext, R.attr.themedSpendingColor))
            holder.srcTypeImage.setImageDrawable(null)
            holder.dstTypeImage.setImageDrawable(null)

            // The savings flag wins over the id: a source marked as accumulation gets the savings
            // color and money-box icon even when idWalletSrc is positive. Otherwise a positive id
            // gets the balance color and money icon. A non-positive id that is not accumulation
            // keeps the spending color and an empty icon from the reset above.
            if (transfer.accumulationSrc) {
                holder.srcWalletNameView.setTextColor(Routines.getColorFromAttr(mContext, R.attr.themedSavingsColor))
                holder.srcTypeImage.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_money_box))
            } else if (transfer.idWalletSrc > 0) {
                holder.srcWalletNameView.setTextColor(Routines.getColorFromAttr(mContext, R.attr.themedBalance))
                holder.srcTypeImage.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_money2))
            }

            // Same precedence for the destination: accumulationDst first, then a positive
            // idWalletDst, else the spending defaults stay.
            if (transfer.accumulationDst) {
                holder.dstWalletNameView.setTextColor(Routines.getColorFromAttr(mContext, R.attr.themedSavingsColor))
                holder.dstTypeImage.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_money_box))
            } else if (transfer.idWalletDst > 0) {
                holder.dstWalletNameView.setTextColor(Routines.getColorFromAttr(mContext, R.attr.themedBalance))
                holder.dstTypeImage.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_money2))
            }

            // An unknown icon or color name falls back to the wallet logo and gray.
            var iconID = Routines.getDrawableIdByName(transfer.srcWalletIcon, R.drawable.ic_logo_wallet)
            var drawable = ContextCompat.getDrawable(mContext, iconID)
            var walletColor = Routines.getColorIdByName(transfer.srcWalletColor, R.color.wallet_gray)
            // When no drawable is loaded, the logo is not touched, so a recycled row keeps the
            // logo it showed before.
            if (drawable != null) {
                // Wrapping and then mutating gives this row its own drawable state, so the tint
                // does not spread to other uses of the same resource.
                drawable = DrawableCompat.wrap(drawable)
                // SRC_ATOP paints the wallet color only over the icon's opaque pixels, so the
                // shape stays and its color is replaced.
                drawable.mutate().colorFilter = PorterDuffColorFilter(ContextCompat.getColor(mContext, walletColor), PorterDuff.Mode.SRC_ATOP)
                holder.srcWalletLogo.setImageDrawable(drawable)
            }

            iconID = Routines.getDrawableIdByName(transfer.dstWalletIcon, R.drawable.ic_logo_wallet)
            drawable = ContextCompat.getDrawable(mContext, iconID)
            walletColor = Routines.getColorIdByName(transfer.dstWalletColor, R.color.wallet_gray)
            if (drawable != null) {
                drawable = DrawableCompat.wrap(drawable)
                // Same wrap, mutate and tint as the source logo, using the destination wallet's
                // color.
                drawable.mutate().colorFilter = PorterDuffColorFilter(ContextCompat.getColor(mContext, walletColor), PorterDuff.Mode.SRC_ATOP)
                holder.dstWalletLogo.setImageDrawable(drawable)
            }
        }
    }

    /**
     * The full list is swapped with no diffing, so every visible row is rebound.
     */
    internal fun setHistoryTransfers(historyTransfers: List<HistoryTransfer>) {
        mTransfers = historyTransfers
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return if (mTransfers != null) mTransfers!!.size else 0
    }

    inner class WalletViewHolder internal constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal val srcWalletNameView: TextView = itemView.findViewById(R.id.tvSrcWalletName)
        internal val srcWalletLogo: ImageView = itemView.findViewById(R.id.srcWalletLogo)
        internal val srcTypeImage: ImageView = itemView.findViewById(R.id.srcTypeImage)
        internal val dstWalletNameView: TextView = itemView.findViewById(R.id.tvDstWalletName)
        internal val dstWalletLogo: ImageView = itemView.findViewById(R.id.dstWalletLogo)
        internal val dstTypeImage: ImageView = itemView.findViewById(R.id.dstTypeImage)

        init {

            // The adapter index comes from the clicked view's layout position inside its parent
            // RecyclerView, and is then used to index mTransfers.
            itemView.setOnClickListener { v ->
                val itemPosition = (v.parent as RecyclerView).getChildLayoutPosition(v)
                onItemClick?.invoke(mTransfers!![itemPosition])
            }

            // Only plain taps are handled on these rows.
            itemView.isLongClickable = false
        }
    }
}
