/*
 * Builds a four-column grid of StatMonth records for a RecyclerView. setStat turns each record
 * into a date cell followed by limit, spending and accumulation cells, and getItemViewType picks
 * the column from the position modulo four. onBindViewHolder colors each number by its column and
 * shows its whole-number change against the cell four positions later, which is the same column of
 * the next record. A long press maps the pressed cell back to its record row and hands that
 * record, plus the next one when present, to onItemLongClick. After setHeaders, every position is
 * drawn as a header cell.
 */
package lorsalio.spendcontrol.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import kotlin.math.truncate

import lorsalio.spendcontrol.R
import lorsalio.spendcontrol.db.StatMonth
import lorsalio.spendcontrol.utils.DateRoutines.Companion.getMonthView
import lorsalio.spendcontrol.utils.Routines.Companion.formatToString
import lorsalio.spendcontrol.utils.Routines.Companion.formatToStringWithSign
import lorsalio.spendcontrol.utils.Routines.Companion.getColorFromAttr

class StatMonthTableAdapter internal constructor(context: Context) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Cells per record row. The view-type choice uses it as a modulo and the long-press row lookup
     * uses it as a divisor, so setStat must add exactly this many cells per record.
     */
    private val columnsCount = 4
    private val mInflater: LayoutInflater = LayoutInflater.from(context)
    private val mContext: Context = context
    /**
     * Flat grid, one entry per cell. Each entry is a list whose index 0 is a tag and whose index 1
     * is the display text, or a number kept as a string; binding reads only index 1.
     */
    private var cells: MutableList<List<String>> = ArrayList()
    /**
     * Used for long-press lookups. Row r of the grid is mStat[r] because setStat emits cells in
     * record order.
     */
    private var mStat: List<StatMonth>? = null
    var onItemLongClick: ((List<StatMonth>) -> Unit)? = null
    /**
     * Cleared and refilled on each long press, so onItemLongClick gets the same list instance
     * every time.
     */
    private var selectStat = mutableListOf<StatMonth>()
    /**
     * While true, getItemViewType returns TABLE_HEADER for every position.
     */
    private var headersMode = false

    /**
     * Position 6, for example, gives 6 % 4 = 2, which is the spending column of the second record.
     */
    override fun getItemViewType(position: Int): Int {
        return if (headersMode)
            TABLE_HEADER
        else when {
            position % columnsCount == 0 -> VIEW_TYPE_DATE
            position % columnsCount == 1 -> VIEW_TYPE_LIMIT_CELL
            position % columnsCount == 2 -> VIEW_TYPE_SPENDING_CELL
            position % columnsCount == 3 -> VIEW_TYPE_ACCUMULATION_CELL
            else -> VIEW_TYPE_CELL
        }
    }

    /**
     * Date and header cells share WalletCellViewHolder, so both layouts need the wallet_table_cell
     * view. All other types use the value layout, which also has a diff view.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            VIEW_TYPE_DATE -> {
                val view = mInflater.inflate(
                    R.layout.wallet_history_table_cell, parent, false
                )
                view.setBackgroundResource(R.drawable.table_border)
                WalletCellViewHolder(view)
            }

            TABLE_HEADER -> {
                val view = mInflater.inflate(
                    R.layout.wallet_history_table_header, parent, false
                )
                view.setBackgroundResource(R.drawable.table_border)
                WalletCellViewHolder(view)
            }

            else -> {
                val view = mInflater.inflate(
                    R.layout.wallet_history_table_value, parent, false
                )
                view.setBackgroundResource(R.drawable.table_border)
                WalletValueViewHolder(view)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (cells.isEmpty())
            return
        val cell = cells[position]
        when (holder.itemViewType) {
            VIEW_TYPE_DATE, TABLE_HEADER ->
                (holder as WalletCellViewHolder).walletCellView.text = cell[1]

            else -> {
                val valueHolder = (holder as WalletValueViewHolder)
                // Value text must parse as a Float, or toFloat throws NumberFormatException.
                val cellFValue = cell[1].toFloat()
                valueHolder.walletCellView.text = formatToString(cellFValue)
                when (valueHolder.itemViewType) {
                    VIEW_TYPE_LIMIT_CELL ->
                        valueHolder.walletCellView.setTextColor(
                            getColorFromAttr(mContext, R.attr.themedLimit)
                        )

                    VIEW_TYPE_SPENDING_CELL ->
                        valueHolder.walletCellView.setTextColor(
                            getColorFromAttr(
                                mContext, R.attr.themedSpendingColor
                            )
                        )

                    VIEW_TYPE_ACCUMULATION_CELL ->
                        valueHolder.walletCellView.setTextColor(
                            getColorFromAttr(
                                mContext, R.attr.themedSavingsColor
                            )
                        )
                }
                // Stays 0 for the last record row, which has no cell four positions further on.
                var diff = 0f
                if (position + columnsCount < cells.size) {
                    val monthAgoCell = cells[position + columnsCount]
                    val monthAgoValue = monthAgoCell[1].toFloat()
                    // Both sides are truncated, so fractions are ignored. Spending of 150.7
                    // against 120.2 gives 150 - 120 = 30, while 10.9 against 10.1 gives 0.
                    diff = truncate(cellFValue) - truncate(monthAgoValue)
                }

                // A zero value with no change is hidden completely, and GONE also removes the
                // space it took.
                valueHolder.walletCellView.visibility =
                    if ((diff == 0f) && (cellFValue == 0f)) GONE else VISIBLE

                valueHolder.walletDiffView.visibility = if (diff == 0f) GONE else VISIBLE

                // A rise in spending uses the minus color and a fall uses the plus color; limit
                // and accumulation use the opposite colors. The 30 above is therefore drawn in
                // themedMinusColor. A diff of 0 takes the else branch, but its view is already
                // hidden.
                if (diff > 0)
                    valueHolder.walletDiffView.setTextColor(
                        getColorFromAttr(
                            mContext, if (valueHolder.itemViewType == VIEW_TYPE_SPENDING_CELL)
                                R.attr.themedMinusColor
                            else R.attr.themedPlusColor
                        )
                    )
                else
                    valueHolder.walletDiffView.setTextColor(
                        getColorFromAttr(
                            mContext, if (valueHolder.itemViewType == VIEW_TYPE_SPENDING_CELL)
                                R.attr.themedPlusColor
                            else R.attr.themedMinusColor
                        )
                    )
                val diffStr = formatToStringWithSign(diff)
                // Setting empty text for zero means a reused holder keeps no earlier diff text.
                valueHolder.walletDiffView.text = if (diff == 0f) "" else diffStr
            }
        }
    }

    /**
     * Rebuilds cells from scratch, and a null list leaves the grid empty. headersMode is not
     * changed here.
     */
    internal fun setStat(statMonth: List<StatMonth>?) {
        mStat = statMonth
        cells.clear()
        statMonth?.let { it ->
            for (monthData in it) {
                cells.add(
                    arrayListOf(
                        VIEW_DATA_TYPE_DATE,
                        getMonthView(mContext, monthData.date)
                    )
                )
                // Numbers are stored as their toString text and parsed back with toFloat during
                // binding.
                cells.add(arrayListOf(VIEW_DATA_TYPE_VALUE, monthData.limit.toString()))
                cells.add(arrayListOf(VIEW_DATA_TYPE_VALUE, monthData.spending.toString()))
                cells.add(arrayListOf(VIEW_DATA_TYPE_VALUE, monthData.accumulation.toString()))
            }
        }
        notifyDataSetChanged()
    }

    /**
     * The passed list itself becomes cells, and each entry needs its text at index 1.
     */
    internal fun setHeaders(headers: MutableList<List<String>>) {
        headersMode = true
        cells = headers
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return cells.size
    }

    inner class WalletCellViewHolder(itemView: View) : WalletViewHolder(itemView) {
        val walletCellView: TextView = itemView.findViewById(R.id.wallet_table_cell)
    }

    inner class WalletValueViewHolder(itemView: View) : WalletViewHolder(itemView) {
        val walletCellView: TextView = itemView.findViewById(R.id.wallet_table_value)
        val walletDiffView: TextView = itemView.findViewById(R.id.wallet_table_diff)
    }

    /**
     * Shared base that attaches the long-press handler to both cell kinds. The cast requires the
     * item view's direct parent to be the RecyclerView.
     */
    open inner class WalletViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            itemView.setOnLongClickListener { view ->
                val position =
                    ((view.parent) as RecyclerView).getChildLayoutPosition(view) / columnsCount
                // Presses in row 0 are ignored.
                if (position >= 1) {
                    mStat?.let { nonNullStat ->
                        if (nonNullStat.size > 0) {
                            selectStat.clear()
                            selectStat.add(nonNullStat[position])
                            if (nonNullStat.size > position + 1)
                                selectStat.add(nonNullStat[position + 1])
                            onItemLongClick?.invoke(selectStat)
                        }
                    }
                }
                true // not break long press
            }
        }
    }

    /**
     * Holds the view-type ids returned by getItemViewType and the tags written at index 0 of each
     * cell. StatYearTableAdapter reuses the two tags.
     */
    companion object {
        const val TABLE_HEADER = 0
        const val VIEW_TYPE_DATE = 1
        const val VIEW_TYPE_CELL = 5
        private const val VIEW_TYPE_LIMIT_CELL = 2
        private const val VIEW_TYPE_SPENDING_CELL = 3
        private const val VIEW_TYPE_ACCUMULATION_CELL = 4
        const val VIEW_DATA_TYPE_DATE = "date"
        const val VIEW_DATA_TYPE_VALUE = "cell"
    }
}
