/*
 * Lays out StatYear records as a RecyclerView grid with four cells per year: a year label, then
 * limit, spending and accumulation. setStat fills the flat cell list, getItemViewType derives the
 * column from the position modulo four, and onBindViewHolder formats and colors each number. Each
 * number also shows its whole-number difference from the same column of the record after it.
 * Long-pressing a cell reports its year record and the following one through onItemLongClick, and
 * setHeaders makes every cell render as a header.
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
import lorsalio.spendcontrol.db.StatYear
import lorsalio.spendcontrol.utils.DateRoutines.Companion.getYearView
import lorsalio.spendcontrol.utils.Routines.Companion.formatToString
import lorsalio.spendcontrol.utils.Routines.Companion.formatToStringWithSign
import lorsalio.spendcontrol.utils.Routines.Companion.getColorFromAttr

internal class StatYearTableAdapter(context: Context) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Number of cells per year row. setStat, the column choice and the long-press lookup all
     * depend on this value.
     */
    private val columnsCount = 4
    private val mInflater: LayoutInflater = LayoutInflater.from(context)
    private val mContext: Context = context
    /**
     * One entry per grid cell. Index 0 holds a tag from StatMonthTableAdapter and index 1 holds
     * the text that is shown or parsed.
     */
    private var cells: MutableList<List<String>> = ArrayList()
    /**
     * Lets a long press reach the record behind a row, since row r of cells comes from
     * statYear[r].
     */
    private var mStat: List<StatYear>? = null
    var onItemLongClick: ((List<StatYear>) -> Unit)? = null
    /**
     * The same list object is cleared, refilled and passed to onItemLongClick on each long press.
     */
    private var selectStat = mutableListOf<StatYear>()
    /**
     * Set by setHeaders. While true, all positions use the header view type.
     */
    private var headersMode = false

    /**
     * For example, position 7 gives 7 % 4 = 3, which is the accumulation column of the second
     * year.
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
     * The header layout is read through WalletCellViewHolder, so it must contain the
     * wallet_table_cell view just as the date layout does.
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
                // Throws NumberFormatException if the text is not a valid Float.
                val cellFValue = cell[1].toFloat()
                valueHolder.walletCellView.text = formatToString(cellFValue)
                when (valueHolder.itemViewType) {
                    VIEW_TYPE_LIMIT_CELL ->
                        valueHolder.walletCellView.setTextColor(
                            getColorFromAttr(mContext, R.attr.themedLimit)
                        )

                    VIEW_TYPE_SPENDING_CELL ->
                        valueHolder.walletCellView.setTextColor(
                            getColorFromAttr(mContext, R.attr.themedSpendingColor)
                        )

                    VIEW_TYPE_ACCUMULATION_CELL ->
                        valueHolder.walletCellView.setTextColor(
                            getColorFromAttr(mContext, R.attr.themedSavingsColor)
                        )
                }
                // The final row keeps a diff of 0 because position + 4 falls past the end of
                // cells.
                var diff = 0f
                if (position + columnsCount < cells.size) {
                    val pastCell = cells[position + columnsCount]
                    val pastValue = pastCell[1].toFloat()
                    // Whole parts only: a limit of 5000.0 against 4200.5 gives 5000 - 4200 = 800,
                    // while 99.9 against 99.1 gives 0.
                    diff = truncate(cellFValue) - truncate(pastValue)
                }

                // A value of 0 that matches the next year is hidden along with its space.
                valueHolder.walletCellView.visibility =
                    if ((diff == 0f) && (cellFValue == 0f)) GONE else VISIBLE

                valueHolder.walletDiffView.visibility = if (diff == 0f) GONE else VISIBLE

                // For spending, a positive diff counts as bad and gets the minus color. Limit and
                // accumulation treat a positive diff as good, so the 800 above uses
                // themedPlusColor.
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
                // For zero the text is cleared as well as hidden, so a recycled holder shows no
                // earlier diff.
                valueHolder.walletDiffView.text = if (diff == 0f) "" else diffStr
            }
        }
    }

    /**
     * Clears and refills cells from statYear, or leaves them empty for null, then redraws the
     * whole grid. headersMode is left as it was.
     */
    internal fun setStat(statYear: List<StatYear>?) {
        mStat = statYear
        cells.clear()
        statYear?.let { it ->
            for (yearData in it) {
                cells.add(
                    arrayListOf(
                        StatMonthTableAdapter.VIEW_DATA_TYPE_DATE,
                        getYearView(mContext, yearData.date)
                    )
                )
                // Values go in as strings and are read back with toFloat when bound.
                cells.add(arrayListOf(StatMonthTableAdapter.VIEW_DATA_TYPE_VALUE, yearData.limit.toString()))
                cells.add(arrayListOf(StatMonthTableAdapter.VIEW_DATA_TYPE_VALUE, yearData.spending.toString()))
                cells.add(arrayListOf(StatMonthTableAdapter.VIEW_DATA_TYPE_VALUE, yearData.accumulation.toString()))
            }
        }
        notifyDataSetChanged()
    }

    /**
     * The given list is used directly as cells. Each entry must carry its text at index 1.
     */
    internal fun setHeaders(headers: MutableList<List<String>>) {
        cells = headers
        headersMode = true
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
     * Both holder kinds inherit this long-press handler, which expects the item view to sit
     * directly in the RecyclerView.
     */
    open inner class WalletViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            itemView.setOnLongClickListener { view ->
                val position =
                    ((view.parent) as RecyclerView).getChildLayoutPosition(view) / columnsCount
                // Long presses on row 0 do nothing.
                if (position >= 1) {
                    mStat?.let { nonNullStat ->
                        if (nonNullStat.isNotEmpty()) {
                            selectStat.clear()
                            selectStat.add(nonNullStat[position])
                            if (nonNullStat.size > position + 1)
                                selectStat.add(nonNullStat[position + 1])
                            onItemLongClick?.invoke(selectStat)
                        }
                    }
                }
                true // не прерываем обработку длинного нажатия
            }
        }
    }

    /**
     * These view-type ids are local to this adapter, and the cell tags come from
     * StatMonthTableAdapter.
     */
    companion object {
        const val TABLE_HEADER = 0
        const val VIEW_TYPE_DATE = 1
        private const val VIEW_TYPE_CELL = 5
        private const val VIEW_TYPE_LIMIT_CELL = 2
        private const val VIEW_TYPE_SPENDING_CELL = 3
        private const val VIEW_TYPE_ACCUMULATION_CELL = 4
    }
}
