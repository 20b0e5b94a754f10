/*
 * Renders payment methods as list rows. Each row shows the method's name with its fee in the given
 * currency, an optional description, an icon and a divider. Rows are reused through convertView.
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
import club.calravo.android.model.Currency
import club.calravo.android.model.PaymentMethod

class PaymentMethodAdapter(context: Context, paymentMethods: ArrayList<PaymentMethod>, private val currency: Currency) : ArrayAdapter<PaymentMethod>(context, 0, paymentMethods) {
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val paymentMethod = getItem(position)
        var view = convertView
        // A recycled row is reused as is, and a new one is inflated only when none is supplied.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.list_item_payment, parent, false)
        }
        if (paymentMethod == null) {
            // A null item returns the row without filling it, so a recycled row keeps its previous
            // content.
            return view!!
        }
        val nameTextView = view?.findViewById<View?>(R.id.list_item_payment_title) as TextView
        val descriptionTextView = view?.findViewById<View?>(R.id.list_item_payment_description) as TextView
        val iconTextView = view?.findViewById<View?>(R.id.list_item_payment_icon) as ImageView
        val divider = view!!.findViewById<View>(R.id.list_item_payment_divider)
        nameTextView.text = paymentMethod.getNameTextWithFee(currency)
        descriptionTextView.text = paymentMethod.description
        // The description line is collapsed when the method has no description.
        descriptionTextView.visibility = if (paymentMethod.description == null) View.GONE else View.VISIBLE
        iconTextView.setImageResource(paymentMethod.iconResource)
        // The divider is hidden on the last row only: with 3 methods, position 2 hides it and
        // positions 0 and 1 show it.
        divider.visibility = if (position >= this.count - 1) View.GONE else View.VISIBLE
        return view!!
    }
}
