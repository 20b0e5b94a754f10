/*
 * Lists favourite providers in a RecyclerView, sorted by name at first and re-sortable by distance
 * or by remaining offers. Each re-sort takes a sorted copy of the list, diffs it by id against the
 * current list and dispatches the resulting moves and changes. On construction the adapter also
 * requests each provider's detailed record once, writes its address into the provider object and
 * refreshes that row. Tapping a row opens a dialog with show and remove choices, which are handed
 * to OnFavoriteActionListener.
 */
package account.settings

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import api.FirebaseDatabaseRefs
import app.dialogs.setVisible
import app.onboarding.DialogItem
import app.onboarding.DialogItemAdapter
import app.prefs.StringResources
import club.calravo.android.R
import club.calravo.android.model.CompactProvider
import club.calravo.android.model.DetailedProvider
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import java.util.ArrayList
import java.util.Collections
import java.util.Comparator

class FavoritesAdapter(
    private val mContext: Context,
    mUnsortedFavorites: List<CompactProvider>,
    private val mListener: OnFavoriteActionListener
) : RecyclerView.Adapter<FavoritesAdapter.BaseViewHolder>() {

    interface OnFavoriteActionListener {
        fun onShowRequested(provider: CompactProvider)
        fun onRemoveRequested(provider: CompactProvider)
    }

    open class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        override fun onClick(view: View) {}
    }

    /**
     * Reports clicks by adapter position, and ignores them while the holder has no position, for
     * example during a removal animation.
     */
    class FavoriteViewHolder(itemView: View, private val mListener: ItemClickListener) : BaseViewHolder(itemView),
        View.OnClickListener {
        val nameView: TextView
        val addressView: TextView
        val distanceView: TextView
        val offersView: TextView
        override fun onClick(view: View) {
            if (bindingAdapterPosition != RecyclerView.NO_POSITION) {
                mListener.onItemClick(bindingAdapterPosition)
            }
        }

        interface ItemClickListener {
            fun onItemClick(position: Int)
        }

        init {
            itemView.setOnClickListener(this)
            nameView = itemView.findViewById<View>(R.id.name) as TextView
            offersView = itemView.findViewById<View>(R.id.offers) as TextView
            addressView = itemView.findViewById<View>(R.id.address) as TextView
            distanceView = itemView.findViewById<View>(R.id.distance) as TextView
        }
    }

    private val nameComparator = Comparator { model: CompactProvider, other: CompactProvider ->
        compareByName(
            model,
            other
        )
    }
    private val distanceComparator = Comparator { model: CompactProvider, other: CompactProvider ->
        compareByDistance(
            model,
            other
        )
    }
    private val offersComparator = Comparator { model: CompactProvider, other: CompactProvider ->
        compareByOffers(
            model,
            other
        )
    }
    /**
     * Property initializers run in declaration order, so the comparators must stay above this line
     * or sortComparator would read an uninitialized value.
     */
    private var sortComparator: Comparator<CompactProvider> = nameComparator
    /**
     * A mutable copy, so later re-sorting never reorders the caller's list.
     */
    private var providers: List<CompactProvider> = mUnsortedFavorites.toMutableList()

    init {
        // Sorts the initial copy by name. No observer can be attached while the constructor is
        // still running, so the dispatched updates have no visible effect here.
        setProviders(providers)
        for (i in providers.indices) {
            val provider = providers[i]
            // Each lookup writes the address into the shared provider object and rebinds that
            // provider's current row; on error the address stays as it was.
            FirebaseDatabaseRefs.detailedReference(provider.id).addListenerForSingleValueEvent(object : ValueEventListener {
                override fun onCancelled(error: DatabaseError) {
                    // We don't care here
                }

                override fun onDataChange(dataSnapshot: DataSnapshot) {
                    val detailedProvider = dataSnapshot.getValue(
                        DetailedProvider::class.java
                    )
                    provider.address = detailedProvider?.address ?: ""
                    // Looks the row up by identity, because a re-sort may have moved this provider
                    // away from index i after the request was made. setProviders copies the list
                    // but keeps the same objects, so the identity match still holds.
                    val index = providers.indexOfFirst { it === provider }
                    if (index >= 0) {
                        notifyItemChanged(index)
                    }
                }
            })
        }
    }

    /**
     * Sorts a new copy and diffs it against the current providers. Rows match by id and count as
     * unchanged when their equals holds, so a pure re-sort dispatches only moves. The new list is
     * stored before the dispatch, so any rebind it triggers reads the sorted order.
     */
    private fun setProviders(list: List<CompactProvider>) {
        val models = list.toMutableList()
        Collections.sort(models, sortComparator)
        val result = DiffUtil.calculateDiff(object : DiffUtil.Callback() {
            override fun getNewListSize(): Int {
                return models.size
            }

            override fun getOldListSize(): Int {
                return providers.size
            }

            override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                return providers[oldItemPosition] == models[newItemPosition]
            }

            override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                return providers[oldItemPosition].id == models[newItemPosition].id
            }
        })
        providers = models
        result.dispatchUpdatesTo(this)
    }

    override fun getItemCount(): Int {
        return providers.size
    }

    override fun onBindViewHolder(bvh: BaseViewHolder, i: Int) {
        val provider = bvh as FavoriteViewHolder
        val compactProvider = providers[i]
        provider.nameView.text = compactProvider.name
        provider.addressView.text = compactProvider.address
        provider.distanceView.text = compactProvider.getDistanceText(mContext)
        // The offers count is hidden when it is zero or negative, although its text is still set.
        setVisible(provider.offersView, compactProvider.offersLeft > 0)
        provider.offersView.text = compactProvider.offersLeft.toString()
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): FavoritesAdapter.BaseViewHolder {
        val view = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.list_item_favorite_venue, viewGroup, false)
        val itemListener = object : FavoriteViewHolder.ItemClickListener {
            override fun onItemClick(position: Int) {
                // Reads providers when the click happens, so the menu shows whichever provider is
                // currently at that position after a re-sort.
                showProviderMenu(providers[position])
            }
        }
        return FavoriteViewHolder(view, itemListener)
    }

    fun showProviderMenu(provider: CompactProvider) {
        val show = DialogItem(
            R.drawable.ic_map_black_24dp,
            StringResources.getStringByKey("settings.favorites.menu.show")
        )
        val remove = DialogItem(
            R.drawable.ic_remove,
            StringResources.getStringByKey("settings.favorites.menu.remove")
        )
        val items = ArrayList<DialogItem>()
        items.add(show)
        items.add(remove)
        val builder = AlertDialog.Builder(mContext)
        builder.setAdapter(
            DialogItemAdapter(
                mContext,
                items
            )
        ) { di: DialogInterface, i: Int ->
            val choice = items[i]
            if (show == choice) {
                mListener.onShowRequested(provider)
            } else if (remove == choice) {
                mListener.onRemoveRequested(provider)
            }
            di.dismiss()
        }
        builder.setNegativeButton(StringResources.getString(R.string.cancel), null)
        builder.setTitle(provider.name)
        builder.show()
    }

    fun sortByDistance() {
        sortComparator = distanceComparator
        setProviders(providers)
    }

    fun sortByName() {
        sortComparator = nameComparator
        setProviders(providers)
    }

    fun sortByOffers() {
        sortComparator = offersComparator
        setProviders(providers)
    }

    companion object {
        private fun compareByName(provider: CompactProvider, other: CompactProvider): Int {
            return provider.name.compareTo(other.name)
        }

        private fun compareByDistance(provider: CompactProvider, other: CompactProvider): Int {
            // Each provider must have a non-null distanceFromUser; a null one throws during
            // sorting.
            return provider.distanceFromUser!!.compareTo(other.distanceFromUser!!)
        }

        private fun compareByOffers(provider: CompactProvider, other: CompactProvider): Int {
            // The arguments are swapped to sort in descending order: with 5 and 2 offers this
            // returns 2.compareTo(5), which is negative, so the provider with 5 offers comes
            // first.
            return other.offersLeft.compareTo(provider.offersLeft)
        }
    }
}
