/*
 * Shows daily statistics as a four-column grid in a RecyclerView. setStat turns each StatDay into
 * four string cells (date, limit, spending, accumulation), and getItemViewType takes the column
 * from the position modulo columnsCount. Numeric cells are drawn with a value and a difference
 * against the same column one row further down the list. setHeaders instead makes every position a
 * header cell. A long click on any row past the first passes that row's StatDay, and the next one
 * if present, to onItemLongClick.
 */
package lorsalio.spendcontrol.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import kotlin.math.truncate

import lorsalio.spendcontrol.R
import lorsalio.spendcontrol.db.StatDay
import lorsalio.spendcontrol.utils.DateRoutines
import lorsalio.spendcontrol.utils.Routines

class StatDayTableAdapter internal constructor(context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Receives the list built by the long-click listener. The same selectStatDays instance is
     * cleared and refilled on every click, so keeping a reference to it is not a snapshot.
     */
    var onItemLongClick: ((List<StatDay>) -> Unit)? = null

    private val mInflater: LayoutInflater = LayoutInflater.from(context)
    private val columnsCount = 4
    /**
     * Flat list of cells with four entries per row. Index 0 of each entry is only a tag and index
     * 1 is the shown text. Spending cells also carry StatDay.value at index 2, which the income
     * check reads.
     */
    private var cells: MutableList<List<String>> = ArrayList()
    private val mContext: Context
    private var mStatDays: List<StatDay>? = null
    private val selectStatDays: MutableList<StatDay> = ArrayList()

    /**
     * Once set, every position is bound as type 0. setStat does not change this flag.
     */
    private var headersMode = false

    init {
        mContext = context
    }

    /**
     * Outside header mode the view type is column + 1. For example, position 6 gives 6 % 4 = 2,
     * the spending column, so the type is 3.
     */
    override fun getItemViewType(position: Int): Int {
        val viewType: Int
        if (headersMode) {
            viewType = 0
        } else when {
            position % columnsCount == 0 -> //Date
                viewType = 1
            position % columnsCount == 1 -> //Limit
                viewType = 2
            position % columnsCount == 2 -> //Spending
                viewType = 3
            position % columnsCount == 3 -> //Accumulation sum
                viewType = 4
            else -> viewType = 5
        }
        return viewType
    }

    /**
     * Types 0 and 1 (headers and dates) get a plain text holder. All other types get a value
     * holder with an extra difference view, which is why onBindViewHolder casts on viewType < 2.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder: RecyclerView.ViewHolder
        val view: View
        when (viewType) {
            0 -> {
                view = mInflater.inflate(R.layout.wallet_history_table_header, parent, false)
                view.setBackgroundResource(R.drawable.table_border)
                viewHolder = WalletCellViewHolder(view)
            }
            1 -> {
                view = mInflater.inflate(R.layout.wallet_history_table_cell, parent, false)
                view.setBackgroundResource(R.drawable.table_border)
                viewHolder = WalletCellViewHolder(view)
            }
            else -> {
                view = mInflater.inflate(R.layout.wallet_history_table_value, parent, false)
                view.setBackgroundResource(R.drawable.table_border)
                viewHolder = WalletValueViewHolder(view)
            }
        }
        return viewHolder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // With no cells nothing is bound. Otherwise position must be inside cells.
        val cell = if (cells.size > 0) cells[position] else return
        val viewType = holder.itemViewType

        if (viewType < 2) {
            (holder as WalletCellViewHolder).walletCellView.text = cell[1]
            return
        }

        val viewValueHolder = holder as WalletValueViewHolder
        val value = java.lang.Float.parseFloat(cell[1])
        viewValueHolder.walletCellView.text = Routines.formatToString(value)
        when (viewValueHolder.itemViewType) {
            2 -> viewValueHolder.walletCellView.setTextColor(Routines.getColorFromAttr(mContext, R.attr.themedLimit))
            3 -> viewValueHolder.walletCellView.setTextColor(Routines.getColorFromAttr(mContext, R.attr.themedSpendingColor))
            4 -> viewValueHolder.walletCellView.setTextColor(Routines.getColorFromAttr(mContext, R.attr.themedSavingsColor))
        }
        // The comparison cell is position + columnsCount, the same column in the next row. The
        // last row keeps valuePrev and diff at 0, so it never shows a difference.
        var valuePrev = 0F
        var diff = 0F
        if (position + columnsCount < cells.size) {
            valuePrev = java.lang.Float.parseFloat(cells[position + columnsCount][1])
            // Only whole parts are compared. With 12.7 against 10.2 the difference is 12 - 10 = 2,
            // and 10.9 against 10.1 gives 0.
            diff = truncate(value) - truncate(valuePrev)
        }

        viewValueHolder.walletDiffView.visibility = View.GONE
        // A zero spending cell that has a next row is checked for income instead of a difference.
        // For example, a value of 150 against 100 below shows the income label with +50.
        if (viewValueHolder.itemViewType == 3 && value == 0f && position + columnsCount < cells.size) {
            // Calculate income (increase of the value compared to the previous day)
            val accumValue = java.lang.Float.parseFloat(cell[2])
            val prevAccumValue = java.lang.Float.parseFloat(cells[position + columnsCount][2])
            val income = accumValue - prevAccumValue

            if (income > 0) {
                viewValueHolder.walletCellView.text = mContext.getString(R.string.income)
                viewValueHolder.walletDiffView.text = Routines.formatToStringWithSign(income)
                viewValueHolder.walletCellView.setTextColor(Routines.getColorFromAttr(mContext, R.attr.themedPlusColor))
                viewValueHolder.walletDiffView.setTextColor(Routines.getColorFromAttr(mContext, R.attr.themedPlusColor))
                viewValueHolder.walletCellView.visibility = View.VISIBLE
                viewValueHolder.walletDiffView.visibility = View.VISIBLE
            }

        } else {
            //Hide Empty items
            viewValueHolder.walletCellView.visibility = if (diff != 0f || value != 0f) View.VISIBLE else View.GONE
            // The difference is never shown for spending. In other columns it is shown only when
            // both values and their whole-part difference are nonzero.
            viewValueHolder.walletDiffView.visibility = if (viewValueHolder.itemViewType != 3 && diff != 0f && valuePrev != 0f && value != 0f) View.VISIBLE else View.GONE
            if (diff > 0f) {
                viewValueHolder.walletDiffView.setTextColor(Routines.getColorFromAttr(mContext, R.attr.themedPlusColor))
            } else {
                viewValueHolder.walletDiffView.setTextColor(Routines.getColorFromAttr(mContext, R.attr.themedMinusColor))
            }

            val textDiff = Routines.formatToStringWithSign(diff)
            // A zero difference leaves the view with empty text instead of a "+0"-style string.
            viewValueHolder.walletDiffView.text = if (diff == 0f) "" else textDiff
        }
    }

    /**
     * Order of the four cells per day must match the column mapping in getItemViewType. mStatDays
     * is kept so the long-click listener can map a row back to its StatDay.
     */
    internal fun setStat(statDay: List<StatDay>?) {
        mStatDays = statDay
        cells.clear()
        if (statDay != null) {
            for (i in statDay.indices) {
                cells.add(arrayListOf("date", DateRoutines.getDateView(mContext, statDay[i].date)))
                cells.add(arrayListOf("cell", statDay[i].limit.toString()))
                cells.add(arrayListOf("cell", statDay[i].spending.toString(), statDay[i].value.toString()))
                cells.add(arrayListOf("cell", statDay[i].accumulation.toString()))
            }
        }
        notifyDataSetChanged()
    }

    internal fun setHeaders(headers: MutableList<List<String>>) {
        headersMode = true
        // The caller's list is kept, not copied. A later setStat clears and refills that same list
        // object.
        cells = headers
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return cells.size
    }

    open inner class WalletViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        init {
            itemView.setOnLongClickListener {
                // Layout position divided by the column count gives the row index. For example,
                // the cell at position 9 is in row 9 / 4 = 2, so mStatDays[2] is selected, plus
                // mStatDays[3] if it exists.
                val currentPosition = (it.parent as RecyclerView).getChildLayoutPosition(it) / columnsCount
                if (currentPosition >= 1 && mStatDays != null && mStatDays!!.isNotEmpty()) {
                    selectStatDays.clear()
                    // Add the selected day's stat
                    selectStatDays.add(mStatDays!!.get(currentPosition))
                    if (mStatDays!!.size > currentPosition + 1) {
                        // Add the previous day's stat
                        selectStatDays.add(mStatDays!!.get(currentPosition + 1))
                    }
                    onItemLongClick?.invoke(selectStatDays)
                }
                // Returning true marks the long click as handled.
                true
            }
        }
    }

    /**
     * Holds the value text and the signed difference text used by the numeric columns.
     */
    inner class WalletValueViewHolder(itemView: View) : WalletViewHolder(itemView) {
        internal val walletCellView: TextView
        internal val walletDiffView: TextView

        init {
            walletCellView = itemView.findViewById<TextView>(R.id.wallet_table_value)
            walletDiffView = itemView.findViewById<TextView>(R.id.wallet_table_diff)
        }

    }

    /**
     * Used for both header and date cells, which only show cell[1].
     */
    inner class WalletCellViewHolder(itemView: View) : WalletViewHolder(itemView) {
        internal val walletCellView: TextView

        init {
            walletCellView = itemView.findViewById<TextView>(R.id.wallet_table_cell)
        }

    }
}
