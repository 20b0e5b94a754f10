/*
 * Adapts DialogItem values to rows with an icon, a title and a divider, inflating its own row
 * layout.
 */
package app.onboarding

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView
import club.calravo.android.R

/**
 * The 0 resource id is never used because getView inflates list_item_dialog itself.
 */
class DialogItemAdapter(context: Context, methods: ArrayList<DialogItem>) :
        ArrayAdapter<DialogItem>(context, 0, methods) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var convertView = convertView
        val item = getItem(position)
        // Recycled rows are reused and bound again, so every field set below must be set on each
        // call.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_dialog, parent, false)
        }
        if (item == null) {
            return convertView!!
        }

        val title = convertView!!.findViewById<View>(R.id.title) as TextView
        val icon = convertView.findViewById<View>(R.id.icon) as ImageView
        val divider = convertView.findViewById<View>(R.id.divider)

        title.text = item.title
        icon.setImageResource(item.icon)
        // Hides the divider on the last row only: with 3 items, positions 0 and 1 show it and
        // position 2 hides it.
        divider.visibility = if (position >= count - 1) View.GONE else View.VISIBLE

        return convertView
    }
}
