/*
 * Shows credit transactions as a RecyclerView list. At construction, the transactions of every
 * credit in a Credits object are flattened into one list and passed to ListSorter.sort. Each row
 * shows amount, message and timestamp. Rows whose transaction has an order id get an arrow and
 * become clickable. A click goes from the view holder to the ItemClickListener built in
 * onCreateViewHolder, which looks the transaction up by position and posts a
 * NavigateToOrderDetailsEvent on the default EventBus.
 */
package app.payment

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.dialogs.setVisible
import events.NavigateToOrderDetailsEvent
import club.calravo.android.R
import club.calravo.android.model.CreditTransaction
import club.calravo.android.model.Credits
import org.greenrobot.eventbus.EventBus
import util.ListSorter

class CreditTransactionAdapter(credits: Credits?) : RecyclerView.Adapter<CreditTransactionAdapter.TransactionViewHolder>() {

    /**
     * Filled only in init and never changed later, so a position handed to the click listener
     * indexes the same item that was bound there.
     */
    private val transactions = ArrayList<CreditTransaction>()

    init {
        // A null Credits, a null credits list or an empty one leaves the list empty and gives zero
        // rows; the sort call still runs on it.
        if (credits != null && credits.credits != null && credits.credits.size > 0) {
            for (i in credits.credits.indices) {
                transactions.addAll(credits.credits[i].transactionsWithCurrency)
            }
        }
        ListSorter.sort(transactions)
    }

    override fun onBindViewHolder(viewHolder: TransactionViewHolder, i: Int) {
        val transaction = transactions[i]
        viewHolder.amountView.text = transaction.amount
        viewHolder.messageView.text = transaction.message
        viewHolder.timestampView.text = transaction.formattedTimestamp

        // Both calls run on every bind because holders are recycled, so a row reused for a
        // transaction without an order id loses the arrow and the click handling it had before.
        setVisible(viewHolder.arrowView, transaction.orderId != null)
        viewHolder.setArrowEnabled(transaction.orderId != null)
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): TransactionViewHolder {
        val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.list_item_credit_transaction, viewGroup, false)
        return TransactionViewHolder(view, object : TransactionViewHolder.ItemClickListener {
            override fun onItemClick(position: Int) {
                // The position comes from bindingAdapterPosition, which onClick has already
                // checked against NO_POSITION.
                val transaction = transactions[position]
                if (transaction.orderId != null) {
                    EventBus.getDefault().post(NavigateToOrderDetailsEvent(null, transaction.orderId))
                }
            }
        })
    }

    override fun getItemCount(): Int {
        return transactions.size
    }

    class TransactionViewHolder constructor(itemView: View, private val listener: ItemClickListener) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        private val root: View
        val amountView: TextView
        val messageView: TextView
        val timestampView: TextView
        val arrowView: View

        fun setArrowEnabled(enabled: Boolean) {
            root.isClickable = enabled
            root.isFocusable = enabled
            if (!enabled) {
                root.background = null
            }
            // A null listener means a recycled row without an order id can no longer reach
            // onClick.
            root.setOnClickListener(if (enabled) this else null)
        }

        override fun onClick(view: View) {
            // RecyclerView reports NO_POSITION for a holder whose item is being removed or not yet
            // laid out, and such clicks are dropped.
            if (bindingAdapterPosition != RecyclerView.NO_POSITION) {
                listener.onItemClick(bindingAdapterPosition)
            }
        }

        interface ItemClickListener {
            fun onItemClick(position: Int)
        }

        init {
            // Each id must exist in the row layout inflated by onCreateViewHolder.
            root = itemView.findViewById(R.id.root)
            amountView = itemView.findViewById(R.id.amount)
            messageView = itemView.findViewById(R.id.message)
            timestampView = itemView.findViewById(R.id.timestamp)
            arrowView = itemView.findViewById(R.id.arrow)
        }
    }
}
