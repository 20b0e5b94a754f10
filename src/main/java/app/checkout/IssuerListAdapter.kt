/*
 * Binds AdyenIssuer objects to rows of the list_item_payment layout, reusing a recycled row when
 * one is passed in instead of inflating a new one. Each row shows only the issuer name and a fixed
 * bank icon, and the description line is always hidden. Every row sets its divider state
 * explicitly, because a recycled row may carry the state of the row it last showed.
 */
package app.checkout

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView

import club.calravo.android.R
import club.calravo.android.model.AdyenIssuer

import java.util.ArrayList

class IssuerListAdapter(context: Context, issuers: ArrayList<AdyenIssuer>) : ArrayAdapter<AdyenIssuer>(context, 0, issuers) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var convertView = convertView
        val issuer = getItem(position)
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_payment, parent, false)
        }
        val title = convertView.findViewById<TextView>(R.id.list_item_payment_title) as TextView
        val description = convertView.findViewById<TextView>(R.id.list_item_payment_description) as TextView
        val icon = convertView.findViewById<ImageView>(R.id.list_item_payment_icon) as ImageView
        val divider = convertView.findViewById<View>(R.id.list_item_payment_divider)

        title.text = issuer!!.name
        description.visibility = View.GONE
        // The last row drops its divider so the list ends without a trailing line, e.g. with 3
        // issuers getCount() - 1 is 2, so only position 2 hides it.
        if (position >= getCount() - 1) {
            divider.visibility = View.GONE
        } else {
            divider.visibility = View.VISIBLE
        }
        icon.setImageResource(R.drawable.ic_bank)
        return convertView
    }
}
