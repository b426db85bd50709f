/*
 * Shows a wallet's history entries as rows with a date, a balance, a savings or debt amount, and
 * the change of each from the entry just below it. setData replaces the list. onBindViewHolder
 * computes both diffs from the neighbouring item, stores them on the HistoryWallet object, and
 * then ViewHolder.bind renders that object. A long press on any row except the first reports the
 * item to onItemLongClick.
 */
package lorsalio.spendcontrol.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import lorsalio.spendcontrol.R
import lorsalio.spendcontrol.databinding.WalletHistoryItemBinding
import lorsalio.spendcontrol.db.HistoryWallet
import lorsalio.spendcontrol.utils.CurrencyFormatter
import lorsalio.spendcontrol.utils.DateRoutines
import lorsalio.spendcontrol.utils.Routines
import kotlin.math.abs

class HistoryWalletListAdapter(
    context: Context
) : RecyclerView.Adapter<HistoryWalletListAdapter.ViewHolder>() {

    /**
     * Starts empty, so the adapter shows no rows before setData is called.
     */
    private var items: List<HistoryWallet> = emptyList()
    private val currencyFormatter = CurrencyFormatter(context)

    var onItemLongClick: ((HistoryWallet) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding =
            WalletHistoryItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val wallet = items[position]
        // The last row has no next entry, so its valueDiff and accumulationDiff are left as the
        // object already holds them. The diffs are written into the list's own items and are
        // recomputed each time a row is bound.
        if (position < items.size - 1) {
            wallet.valueDiff = currencyFormatter.diff(wallet.value, items[position + 1].value)
            wallet.accumulationDiff =
                currencyFormatter.diff(wallet.accumulation, items[position + 1].accumulation)
        }
        holder.bind(wallet)
    }

    inner class ViewHolder(private val binding: WalletHistoryItemBinding) :
        RecyclerView.ViewHolder(binding.root) {

        init {
            // The first entry is not long-clickable
            itemView.setOnLongClickListener {
                // bindingAdapterPosition is -1 (NO_POSITION) for a holder that is not bound, so
                // the position > 0 test also rejects that case along with the first row.
                val position = bindingAdapterPosition
                if (position > 0) {
                    onItemLongClick?.invoke(items[position])
                    // Returning true marks the long press as consumed; false leaves it unhandled.
                    true
                } else {
                    false
                }
            }
        }

        fun bind(item: HistoryWallet) {
            Routines.logDebug("HistoryWalletListAdapter.ViewHolder.bind: item = $item")

            binding.historyDate.text = DateRoutines.getDateView(binding.root.context, item.date)
            binding.balance.setMoney(item.value)

            binding.balanceDiff.setMoney(item.valueDiff)

            // A negative accumulation means debt: the title, title color and amount color all
            // switch together. For example, -2500 shows "debts" with an amount of 2500, because of
            // the abs below.
            val color = Routines.getColorFromAttr(
                binding.root.context, if (item.accumulation < 0L) {
                    R.attr.themedDebtsColor
                } else {
                    R.attr.themedSavingsColor
                }
            )

            if (item.accumulation < 0L) {
                binding.savingsTitle.text = binding.root.context.getString(R.string.debts)
            } else {
                binding.savingsTitle.text = binding.root.context.getString(R.string.accumulated)
            }
            binding.savingsTitle.setTextColor(color)
            binding.savings.setTextColor(color)

            binding.savings.setMoney(abs(item.accumulation))
            binding.savingsDiff.setMoney(item.accumulationDiff)
        }
    }

    /**
     * The list is replaced wholesale and every row redraws; the diffs are filled in later, row by
     * row, as each is bound.
     */
    internal fun setData(newItems: List<HistoryWallet>) {
        Routines.logDebug("StatListAdapter.setData: newItems = $newItems")
        items = newItems
        notifyDataSetChanged()
    }
}
