/*
 * Renders wallet history as a three-column grid flattened into one list of cells: three header
 * cells, then a date, a balance and an accumulated value for each wallet. setHistory rebuilds that
 * list along with the wallet list. The view type comes from a cell's position and column, and
 * binding compares each value with the cell one row below it. Long presses map a cell back to its
 * wallet and pass that wallet to onItemLongClick.
 */
package lorsalio.spendcontrol.adapters

import android.annotation.SuppressLint
import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.truncate
import lorsalio.spendcontrol.R
import lorsalio.spendcontrol.db.HistoryWallet
import lorsalio.spendcontrol.utils.DateRoutines
import lorsalio.spendcontrol.utils.Routines

class HistoryWalletTableAdapter internal constructor(context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
  private val mInflater: LayoutInflater = LayoutInflater.from(context)
  private var mWallets: List<HistoryWallet>? = null // Cached copy of wallets
  /**
   * Cells per row; view types, row lookups and the diff offset all depend on it.
   */
  private val columnsCount = 3
  /**
   * Each cell is a tag plus its text, and only the text at index 1 is shown or parsed.
   */
  private val cells: MutableList<List<String>> = ArrayList()
  var onItemLongClick: ((HistoryWallet) -> Unit)? = null
  private val mContext: Context
  private val TAG = "myLogs"

  inner class WalletCellViewHolder(itemView: View) : WalletViewHolder(itemView) {
    internal val walletCellView: TextView = itemView.findViewById(R.id.wallet_table_cell)

  }

  inner class WalletValueViewHolder(itemView: View) : WalletViewHolder(itemView) {
    internal val walletCellView: TextView = itemView.findViewById(R.id.wallet_table_value)
    internal val walletDiffView: TextView = itemView.findViewById(R.id.wallet_table_diff)

  }

  open inner class WalletViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {

    init {
      itemView.setOnLongClickListener { v ->
        val recyclerView = v.parent as RecyclerView
        // The pressed cell's row minus the header row gives the wallet index, e.g. layout position
        // 7 is row 2, which is wallet 1.
        val position = recyclerView.getChildLayoutPosition(v) / columnsCount - 1
        // Only wallets from index 1 on reach the callback; the header row (-1) and the first
        // wallet row (0) are ignored.
        if (position >= 1) {
          onItemLongClick?.let {
            it(mWallets!![position])
          }
        }
        true
      }
    }
  }

  /**
   * Headers are type 0; after them the column decides, e.g. position 5 gives 5 % 3 = 2, the
   * accumulated column, type 3.
   */
  override fun getItemViewType(position: Int): Int {
    return when {
      position < columnsCount -> 0
      position % columnsCount == 0 -> 1
      position % columnsCount == 1 -> 2
      position % columnsCount == 2 -> 3
      else -> 5
    }
  }


  /**
   * Types 0 and 1 share the single-text holder with different layouts, and the value columns get
   * the holder with an extra diff view.
   */
  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    val holder: RecyclerView.ViewHolder
    when (viewType) {
      0 -> {
        val itemView = mInflater.inflate(R.layout.wallet_history_table_header, parent, false)
        itemView.setBackgroundResource(R.drawable.table_border)
        holder = WalletCellViewHolder(itemView)
      }
      1 -> {
        val itemView = mInflater.inflate(R.layout.wallet_history_table_cell, parent, false)
        itemView.setBackgroundResource(R.drawable.table_border)
        holder = WalletCellViewHolder(itemView)
      }
      else -> {
        val itemView = mInflater.inflate(R.layout.wallet_history_table_value, parent, false)
        itemView.setBackgroundResource(R.drawable.table_border)
        holder = WalletValueViewHolder(itemView)
      }
    }
    return holder
  }


  @SuppressLint("SetTextI18n")
  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    if (cells.size > 0) {
      val current = cells[position]
      when (holder.itemViewType) {
        0, 1 -> {
          holder as WalletCellViewHolder
          holder.walletCellView.text = current[1]
        }
        2, 3 -> {
          holder as WalletValueViewHolder
          // Values were stored as text in setHistory and are parsed back here, so each must be a
          // valid float string.
          val currentFloat = current[1].toFloat()
          holder.walletCellView.text = Routines.formatToString(currentFloat)

          when (holder.itemViewType) {
            2 -> {
              holder.walletCellView.setTextColor(Routines.getColorFromAttr(mContext, R.attr.themedBalance))
            }
            3 -> {
              holder.walletCellView.setTextColor(Routines.getColorFromAttr(mContext, R.attr.themedSavingsColor))
            }
            else -> { }
          }
          var diff = 0F
          // The cell one row below in the same column belongs to the next wallet in the list; the
          // last row has none, so its diff stays 0.
          if (position + columnsCount < cells.size) {
            val previousFloat = cells[position + columnsCount][1].toFloat()
            // Whole parts are compared, e.g. 120.7 against 100.2 gives 120 - 100 = 20, while 100.9
            // against 100.2 gives 0.
            diff = truncate(currentFloat) - truncate(previousFloat)
          }
          // A zero value with no change is hidden entirely, and the diff is hidden whenever it is
          // zero, so the minus color below only shows for negative diffs.
          holder.walletCellView.visibility = if (diff == 0F && currentFloat == 0F) View.GONE else View.VISIBLE
          holder.walletDiffView.visibility = if (diff == 0F) View.GONE else View.VISIBLE
          if (diff > 0F) {
            holder.walletDiffView.setTextColor(Routines.getColorFromAttr(mContext, R.attr.themedPlusColor))
          } else {
            holder.walletDiffView.setTextColor(Routines.getColorFromAttr(mContext, R.attr.themedMinusColor))
          }
          val diffText = Routines.formatToStringWithSign(diff)
          holder.walletDiffView.text = if (diff == 0F) "" else diffText
        }
        else -> { }
      }
    }
  }

  /**
   * The headers are always added, so a null or empty list still gives one header row of three
   * cells.
   */
  internal fun setHistory(wallets: List<HistoryWallet>?) {
    mWallets = wallets
    cells.clear()
    cells.add(listOf("cell", mContext.getString(R.string.history)))
    cells.add(listOf("cell", mContext.getString(R.string.balance)))
    cells.add(listOf("cell", mContext.getString(R.string.accumulated)))
    wallets?.let {
      it.forEach { wallet ->
        cells.add(listOf("date", DateRoutines.getDateView(mContext, wallet.date)))
        cells.add(listOf("cell", wallet.value.toString()))
        cells.add(listOf("cell", wallet.accumulation.toString()))
      }
    }
    Log.d(TAG, "cells " + cells.size)
    // A full refresh, because the whole cell list has been rebuilt.
    notifyDataSetChanged();
  }

  override fun getItemCount(): Int {
    return cells.size
  }

  init {
    mContext = context;
  }

}
