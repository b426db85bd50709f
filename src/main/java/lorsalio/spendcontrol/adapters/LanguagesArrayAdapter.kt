/*
 * Adapts an array of Language entries for an adapter view, letting ArrayAdapter inflate or reuse
 * item_lang rows and then rewriting each row's text1. Each row shows the localized language name,
 * and an English name on a second line when one is set, with the language's flag drawn at the
 * start edge.
 */
package lorsalio.spendcontrol.adapters

import android.content.Context
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import lorsalio.spendcontrol.R
import lorsalio.spendcontrol.models.Language

class LanguagesArrayAdapter(
    context: Context,
    private val items: Array<Language>
) : ArrayAdapter<Language>(
    context,
    R.layout.item_lang,
    R.id.text1,
    items
) {
    private val mContext: Context = context

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = super.getView(position, convertView, parent)
        val langView: TextView = view.findViewById(R.id.text1)
        // name holds a string resource id, so the label follows the app's current locale.
        var text = mContext.getString(items[position].name)

        // An empty engName leaves the row as a single line.
        if (items[position].engName.isNotEmpty()) {
            text += ("\n" + items[position].engName)
        }
        langView.text = text
        // The flag is a drawable resource id placed at the start edge, which is the left in
        // left-to-right layouts; the zeros leave the other edges empty.
        langView.setCompoundDrawablesRelativeWithIntrinsicBounds(items[position].flag, 0, 0, 0)

        // 24 / 2 gives 12 dp, converted to pixels and truncated by toInt; for example, a display
        // density of 2.0 gives 24 px.
        val drawablePadding = 24 / 2.toFloat()
        langView.compoundDrawablePadding = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            drawablePadding,
            context.resources.displayMetrics
        )
            .toInt()
        return view
    }
}
