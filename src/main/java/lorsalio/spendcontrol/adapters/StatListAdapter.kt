/*
 * Shows a list of Stat rows in a RecyclerView, labelling each by day, month or year according to
 * the StatMode passed in. When a row is bound, its limit, savings, debt and spending are compared
 * with the next item in the list, and the results are written back onto that Stat before its views
 * are filled. The list is replaced wholesale through setData. A long press reports the pressed row
 * together with the row after it, if there is one, through onItemLongClick.
 */
package lorsalio.spendcontrol.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import lorsalio.spendcontrol.R
import lorsalio.spendcontrol.databinding.StatRvItemBinding
import lorsalio.spendcontrol.db.Stat
import lorsalio.spendcontrol.utils.CurrencyFormatter
import lorsalio.spendcontrol.utils.DateRoutines
import lorsalio.spendcontrol.utils.Routines

/**
 * The mode decides the date format, the titles, and whether a drop in value is shown as income, in
 * every method below.
 */
class StatListAdapter(private val context: Context, private val mode: StatMode) :
    RecyclerView.Adapter<StatListAdapter.ViewHolder>() {
    /**
     * Starts empty, so getItemCount is 0 until setData is called.
     */
    private var items: List<Stat> = emptyList()

    private val currencyFormatter: CurrencyFormatter = CurrencyFormatter(context)
    /**
     * Receives one or two Stats: the pressed row and, unless it is the last row, the row after it.
     */
    var onItemLongClick: ((List<Stat>) -> Unit)? = null

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = StatRvItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val currentStat = items[position]

        // The last row has no successor, so its diff fields and spending are left as they already
        // are. The diffs are stored on the shared Stat object itself, so bind reads them from
        // there.
        if (position < (items.size - 1)) {
            currentStat.limitDiff = currencyFormatter.diff(currentStat.limit, items[position + 1].limit)
            currentStat.accumulationDiff = currencyFormatter.diff(currentStat.accumulation, items[position + 1].accumulation)
            currentStat.debtDiff = currencyFormatter.diff(currentStat.debt, items[position + 1].debt)
            // Compares this row's value with the next row's value, to check whether the value
            // grew.
            val diff = currencyFormatter.diff(currentStat.value, items[position + 1].value)

            // In day mode a positive value diff replaces the row's spending with its negative. If
            // diff returns 500, spending becomes -500, and bind then shows 500 as income with a
            // plus sign.
            if ((mode == StatMode.DAYS) && (diff > 0)) {
                currentStat.spendingDiff = 0
                currentStat.spending = -diff
            } else {
                currentStat.spendingDiff = currencyFormatter.diff(currentStat.spending, items[position + 1].spending)
            }
        }

        holder.bind(currentStat)
    }

    /**
     * Replaces the whole list and redraws every row; no per-item change is reported.
     */
    internal fun setData(newItems: List<Stat>) {
        Routines.logDebug("StatListAdapter.setData: newItems = $newItems")

        this.items = newItems
        notifyDataSetChanged()
    }

    inner class ViewHolder(private val binding: StatRvItemBinding) : RecyclerView.ViewHolder(binding.root) {
        init {
            itemView.setOnLongClickListener { _ ->
                val position = bindingAdapterPosition
                // Position 0 and an unbound holder (a negative position) are ignored and the press
                // is not consumed. Every later row can be reported.
                if (position > 0) {
                    // Pairs the row with its successor, the same neighbour used for the diffs in
                    // onBindViewHolder.
                    val selectedItems = if (position < (items.size - 1)) {
                        listOf(items[position], items[position + 1])
                    } else {
                        listOf(items[position])
                    }
                    onItemLongClick?.invoke(selectedItems)
                    true
                } else {
                    false
                }
            }
        }

        /**
         * Day mode uses the plain titles. Month and year mode use the average titles.
         */
        fun bind(item: Stat) {
            val spending = if (mode == StatMode.DAYS)
                context.getString(R.string.spending)
            else
                context.getString(R.string.average_spending)
            val limit = if (mode == StatMode.DAYS)
                context.getString(R.string.limit)
            else
                context.getString(R.string.average_limit)

            binding.limitTitle.text = limit
            binding.tvDate.text = when (mode) {
                StatMode.DAYS -> DateRoutines.getDateView(context, item.date)
                StatMode.MONTHS -> DateRoutines.getMonthView(context, item.date)
                StatMode.YEARS -> DateRoutines.getYearView(context, item.date)
            }

            binding.limit.setMoney(item.limit)
            // A negative spending in day mode can only have come from the income case in
            // onBindViewHolder. It is shown as a positive amount under the income title, in the
            // plus color.
            if ((mode == StatMode.DAYS) && (item.spending < 0)) {
                binding.spending.showPlusSign = true
                binding.spending.setTextColor(Routines.getColorFromAttr(context, R.attr.themedPlusColor))
                binding.spendingTitle.setTextColor(Routines.getColorFromAttr(context, R.attr.themedPlusColor))
                binding.spending.setMoney(-item.spending)
                binding.spendingTitle.text = context.getString(R.string.income)
            } else {
                binding.spending.showPlusSign = false
                binding.spendingTitle.text = spending
                binding.spending.setTextColor(Routines.getColorFromAttr(context, R.attr.themedSpendingColor))
                binding.spendingTitle.setTextColor(Routines.getColorFromAttr(context, R.attr.themedSpendingColor))
                binding.spending.setMoney(item.spending)
            }

            binding.savings.setMoney(item.accumulation)
            binding.debt.setMoney(item.debt)
            // The debt title is highlighted only when debt is positive.
            val debtColorId = if (item.debt > 0) R.attr.themedDebtsColor else R.attr.themedLabelColor
            binding.debtTitle.setTextColor(Routines.getColorFromAttr(context, debtColorId))

            binding.debtDiff.setMoney(item.debtDiff)
            binding.limitDiff.setMoney(item.limitDiff)
            // The spending diff is filled only for months and years. In day mode the spending
            // field already carries the value change.
            if (mode != StatMode.DAYS)
                binding.spendingDiff.setMoney(item.spendingDiff)

            binding.savingsDiff.setMoney(item.accumulationDiff)
        }
    }

}
