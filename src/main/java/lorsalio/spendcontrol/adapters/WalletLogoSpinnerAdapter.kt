/*
 * Supplies the items of a wallet-logo spinner. The closed view and the dropdown rows are built the
 * same way, each showing its logo tinted with one shared color. Calling setColor changes that
 * color and redraws every item.
 */
package lorsalio.spendcontrol.adapters

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import lorsalio.spendcontrol.R
import lorsalio.spendcontrol.models.WalletLogo

class WalletLogoSpinnerAdapter(context: Context, var resource: Int, var list: ArrayList<WalletLogo>) : ArrayAdapter<WalletLogo>(context, resource, list) {

    private val TAG = "myLogs"
    /**
     * One tint for all items, gray until setColor is called.
     */
    private var colorId = R.color.wallet_gray

    var inflater: LayoutInflater = context
        .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        return getCustomView(position, convertView, parent)
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        return getCustomView(position, convertView, parent)
    }

    /**
     * Reuses convertView when given and inflates the row layout only otherwise. Layouts without a
     * wallet_logo view are returned unchanged.
     */
    private fun getCustomView(position: Int, convertView: View?, parent: ViewGroup): View {

        val view = convertView ?: inflater.inflate(resource, null)

        val logoView = view.findViewById<ImageView>(R.id.wallet_logo)
        if (logoView != null) {
            val drawable = ContextCompat.getDrawable(context, list[position].image)
            if (drawable != null) {
                val wrappedDrawable = DrawableCompat.wrap(drawable)
                wrappedDrawable.mutate().colorFilter = PorterDuffColorFilter(
                    ContextCompat.getColor(
                        context, colorId
                    ), PorterDuff.Mode.SRC_ATOP)
                logoView.setImageDrawable(wrappedDrawable)
            }
        }

        return view
    }

    fun setColor(colorId: Int) {
        // Any non-positive id falls back to gray. notifyDataSetChanged then makes the spinner
        // redraw with the new tint.
        this.colorId = if (colorId > 0) colorId else R.color.wallet_gray
        notifyDataSetChanged()
    }
}
