/*
 * Shows a list of orders in a RecyclerView. It copies and sorts the orders once when it is
 * created, then picks a row layout by order status: cancelled, active or past. While binding, it
 * inserts section headers by comparing each row with the row before it. Tapping a row posts a
 * NavigateToOrderDetailsEvent to EventBus.
 */
package app.orders

import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import club.calravo.android.R
import club.calravo.android.model.Order
import club.calravo.android.model.Orders
import app.dialogs.hide
import app.dialogs.show
import events.NavigateToOrderDetailsEvent
import org.greenrobot.eventbus.EventBus
import app.prefs.StringResources
import util.ListSorter

class OrdersAdapter(orders: Orders?) :
    RecyclerView.Adapter<OrdersAdapter.BaseViewHolder>() {

    /**
     * The adapter's own copy, sorted once in init; no other code here changes it, so positions
     * stay stable.
     */
    private val orders = mutableListOf<Order>()

    init {
        // A null Orders or a null list leaves the adapter empty.
        orders?.orders?.let {
            this.orders.addAll(it)
            ListSorter.sort(this.orders)
        }
    }

    override fun onBindViewHolder(bvh: BaseViewHolder, i: Int) {
        // The cast holds because onCreateViewHolder only ever returns OrderViewHolder.
        val holder = bvh as OrderViewHolder

        val order = orders[i]

        holder.nameView.text = order.formattedName
        holder.amountView.text = order.totalPortionsCount.toString()
        holder.providerView.text = order.provider.name

        val currencyString = order.provider.country!!.currency.getCurrencyString(order.price)
        // A partially refunded order shows its original price struck through and the refunded
        // price as the main price.
        if (order.isPartiallyRefunded) {
            val refundCurrencyString =
                order.provider.country!!.currency.getCurrencyString(order.priceAfterRefunds)
            holder.originalPriceView?.show()
            holder.originalPriceView?.paintFlags = Paint.STRIKE_THRU_TEXT_FLAG
            holder.originalPriceView?.text = currencyString
            holder.priceView.text = refundCurrencyString
        } else {
            holder.originalPriceView?.hide()
            holder.priceView.text = currencyString
        }

        holder.dateView?.text = order.formattedDate

        val review = order.review
        holder.reviewIconView?.let {
            if (review != null) {
                it.visibility = View.VISIBLE
                if ("good" == review.rating) {
                    it.setImageResource(R.drawable.ic_review_emoji_good)

                } else if ("okay" == review.rating) {
                    it.setImageResource(R.drawable.ic_review_emoji_okay)

                } else if ("bad" == review.rating) {
                    it.setImageResource(R.drawable.ic_review_emoji_bad)

                } else if ("problem" == review.rating) {
                    // "problem" and "resolvedProblem" share the same issue icon.
                    it.setImageResource(R.drawable.ic_issue)

                } else if ("resolvedProblem" == review.rating) {
                    it.setImageResource(R.drawable.ic_issue)
                }
            } else {
                it.visibility = View.GONE
            }
        }

        // Reset first because recycled holders may still show a header from an earlier binding.
        holder.headerLayout.visibility = View.GONE

        // The headers assume the sorted list puts today's orders first. Example: rows 0 and 1 are
        // for today, row 2 is past with the same year as row 1, and row 3 has a different year.
        // Headers then appear at row 0 (today), row 2 (past orders) and row 3 (its year). At the
        // today-to-past boundary only the past-orders header is shown, even if the year also
        // changes.
        if (i == 0) {
            holder.headerLayout.visibility = View.VISIBLE
            holder.headerView.text = if (order.isForToday)
                StringResources.getString(R.string.fragment_orders_today)
            else
                StringResources.getString(R.string.fragment_orders_past_orders)
        } else {
            val prevOrder = orders[i - 1]
            if (prevOrder.isForToday && !order.isForToday) {
                holder.headerLayout.visibility = View.VISIBLE
                holder.headerView.text = StringResources.getString(R.string.fragment_orders_past_orders)

            } else if (prevOrder.year != order.year) {
                holder.headerLayout.visibility = View.VISIBLE
                holder.headerView.text = order.year.toString()
            }
        }

    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): BaseViewHolder {
        // The view type from getItemViewType selects the layout, and any unknown type falls back
        // to the past-order layout. Each listener looks up the order at click time, using the
        // holder's current position.
        when (i) {
            ORDER_VIEW -> {
                val orderView = LayoutInflater.from(viewGroup.context)
                    .inflate(R.layout.list_item_order_past, viewGroup, false)
                return OrderViewHolder(orderView, object : OrderViewHolder.OnItemClickListener {
                    override fun onItemClick(position: Int) {
                        val order = orders[position]

                        EventBus.getDefault().post(NavigateToOrderDetailsEvent(order))
                    }
                })
            }
            ORDER_ACTIVE_VIEW -> {
                val activeView = LayoutInflater.from(viewGroup.context)
                    .inflate(R.layout.list_item_order_active, viewGroup, false)
                return OrderViewHolder(activeView, object : OrderViewHolder.OnItemClickListener {
                    override fun onItemClick(position: Int) {
                        val order = orders[position]

                        EventBus.getDefault().post(NavigateToOrderDetailsEvent(order))
                    }
                })
            }
            ORDER_CANCELED -> {
                val cancelView = LayoutInflater.from(viewGroup.context)
                    .inflate(R.layout.list_item_order_canceled, viewGroup, false)
                return OrderViewHolder(cancelView, object : OrderViewHolder.OnItemClickListener {
                    override fun onItemClick(position: Int) {
                        val order = orders[position]

                        EventBus.getDefault().post(NavigateToOrderDetailsEvent(order))
                    }
                })
            }
            else -> {
                val orderView = LayoutInflater.from(viewGroup.context)
                    .inflate(R.layout.list_item_order_past, viewGroup, false)
                return OrderViewHolder(orderView, object : OrderViewHolder.OnItemClickListener {
                    override fun onItemClick(position: Int) {
                        val order = orders[position]

                        EventBus.getDefault().post(NavigateToOrderDetailsEvent(order))
                    }
                })
            }
        }
    }

    override fun getItemCount(): Int {
        return orders.size
    }

    override fun getItemViewType(i: Int): Int {
        val order = orders[i]

        // Cancelled is checked first, so an order that is both cancelled and active gets the
        // cancelled layout.
        if (order.isCancelled) {
            return ORDER_CANCELED
        } else if (order.isActive) {
            return ORDER_ACTIVE_VIEW

        } else {
            return ORDER_VIEW
        }
    }

    open class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
        View.OnClickListener {
        /**
         * Empty here; OrderViewHolder overrides it and registers itself as the click listener.
         */
        override fun onClick(view: View) {

        }
    }

    class OrderViewHolder(itemView: View, private val listener: OnItemClickListener) :
        BaseViewHolder(itemView) {

        val nameView: TextView = itemView.findViewById(R.id.name)

        val providerView: TextView = itemView.findViewById(R.id.provider)

        /**
         * Nullable because findViewById returns null when the inflated layout has no view with
         * this id.
         */
        val dateView: TextView? = itemView.findViewById(R.id.date)

        val priceView: TextView = itemView.findViewById(R.id.price)

        val originalPriceView: TextView? = itemView.findViewById(R.id.originalPrice)

        val reviewIconView: ImageView? = itemView.findViewById(R.id.reviewIcon)

        val amountView: TextView = itemView.findViewById(R.id.amount)

        val headerLayout: View = itemView.findViewById(R.id.headerLayout)
        val headerView: TextView = itemView.findViewById(R.id.header)

        interface OnItemClickListener {
            fun onItemClick(position: Int)
        }

        init {
            itemView.setOnClickListener(this)
        }

        override fun onClick(view: View) {
            // NO_POSITION means the holder is not currently bound, for example during removal, so
            // the click is ignored.
            if (bindingAdapterPosition != RecyclerView.NO_POSITION) {
                listener.onItemClick(bindingAdapterPosition)
            }
        }
    }

    companion object {

        /**
         * View type ids returned by getItemViewType; they only need to be distinct from each
         * other.
         */
        private val ORDER_VIEW = 2
        private val ORDER_ACTIVE_VIEW = 1
        private val ORDER_CANCELED = 3
    }
}
