/*
 * Displays tag search results as RecyclerView rows and broadcasts the tapped result as a
 * TagSelectedEvent on the default EventBus. Each row's holder forwards clicks by adapter position
 * to a listener created in onCreateViewHolder. That listener looks the result up in the current
 * list. submit replaces that list with a copy of the input plus one appended fixed entry, then
 * redraws every row.
 */
package app.main

import org.greenrobot.eventbus.EventBus
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import events.TagSelectedEvent

import club.calravo.android.R
import club.calravo.android.model.TagSearchResult


internal class TagSearchAdapter(private var results: List<TagSearchResult>) : RecyclerView.Adapter<TagSearchAdapter.TagViewHolder>() {
    class TagViewHolder(itemView: View, private val listener: OnTagClickListener) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

        val icon: ImageView = itemView.findViewById(R.id.icon)

        val title: TextView = itemView.findViewById(R.id.text)

        interface OnTagClickListener {
            fun onItemClick(position: Int)
        }

        init {
            itemView.setOnClickListener(this)
        }

        override fun onClick(v: View) {
            // The position is NO_POSITION when the row is no longer bound, for example mid-update,
            // so such taps are ignored instead of indexing the list.
            val position = bindingAdapterPosition
            if (position != RecyclerView.NO_POSITION) {
                listener.onItemClick(position)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TagViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.list_item_search_tag, parent, false)
        return TagViewHolder(view, object : TagViewHolder.OnTagClickListener {
            override fun onItemClick(position: Int) {
                val result = results[position]
                EventBus.getDefault().post(TagSelectedEvent(result))
            }
        })
    }

    override fun onBindViewHolder(holder: TagViewHolder, position: Int) {
        val tag = results[position]
        holder.run {
            title.text = tag.name
            icon.visibility = if (tag.bestOfResQ) View.VISIBLE else View.GONE
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Rows whose bestOfResQ flag is set report type 2, all others 1.
        return if (results[position].bestOfResQ) 2 else 1
    }

    override fun getItemCount(): Int {
        return results.size
    }

    fun submit(list: List<TagSearchResult>?) {
        // A null list becomes empty, so results always ends with the appended entry: two results
        // give an item count of three.
        results = (list?.let {
            it.toMutableList()
        } ?: mutableListOf()).apply {
            val bestOfResQ = TagSearchResult("Best of Acme", "bestOfResQ")
            add(bestOfResQ)
        }
        notifyDataSetChanged()
    }

    companion object
}
