/*
 * Lists offer content items of three kinds, boosts, bookmaker header and bookmaker. The item
 * type's ordinal serves as the view type, and each type picks its own holder. At most one
 * interactive row is expanded at a time, tracked by expandedPosition. Tapping a row toggles it,
 * redraws the whole list and reports the position to the ChildSelector. resetExpandedPosition
 * collapses every row.
 */
package com.tordetor.app.ui.views.markets

import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.offers.holders.BoostsViewHolder
import app.offers.holders.BookmakerViewHolder
import app.offers.holders.OfferViewHolder
import app.offers.holders.TitleViewHolder
import app.offers.items.ContentItem
import app.offers.items.ItemType
import com.tordetor.app.ui.views.adapters.base.SelectedBetsListener
import com.tordetor.app.ui.views.common.ChildSelector
import com.tordetor.app.ui.views.common.ListRecyclerAdapter

class BookmakerOffersAdapter(
        private val selectedBetsListener: SelectedBetsListener,
        private val bookmakerOffersAdapterListener: ChildSelector<ContentItem?>,
        private val activity: Activity?,
        private val isPreferredBookmakerFunction: (String) -> Boolean
) : ListRecyclerAdapter<ContentItem?>() {

    /**
     * Null until setItems is called. After that it is never null, because setItems stores an empty
     * list in place of null.
     */
    private var items: List<ContentItem?>? = null
    // Position of the expanded item, -1 when none is expanded
    private var expandedPosition = -1

    override fun getItems() = items

    /**
     * Treats the argument as an ItemType ordinal, so it must be below the number of ItemType
     * constants.
     */
    override fun getItemLayout(position: Int): Int {
        return ItemType.values()[position].layoutId
    }

    override fun createViewHolder(view: View, viewType: Int): RecyclerView.ViewHolder {
        // The when covers all three ItemType constants with no else, so a new constant needs a
        // branch here.
        return when (ItemType.values()[viewType]) {
            ItemType.BOOSTS_EXPANDABLE -> BoostsViewHolder(
                    view,
                    selectedBetsListener,
                    isPreferredBookmakerFunction = isPreferredBookmakerFunction
            )
            ItemType.BOOKMAKER_HEADER -> TitleViewHolder(view)
            ItemType.BOOKMAKER -> BookmakerViewHolder(view, activity)
        }
    }

    override fun getItemCount(): Int {
        return if (items != null) items!!.size else 0
    }

    override fun getItemViewType(position: Int): Int {
        // A null list or null item falls back to 0, the first ItemType constant.
        return items?.get(position)?.type?.ordinal ?: 0
    }

    override fun setItems(items: List<ContentItem?>?) {
        this.items = items ?: listOf()
        reloadItems()
    }

    fun resetExpandedPosition() {
        this.expandedPosition = -1
        this.notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // An empty list binds nothing.
        if (items != null && items!!.isEmpty()) {
            return
        }
        // Only OfferViewHolder instances get bound. Any other holder is left as inflated.
        if (holder !is OfferViewHolder) {
            return
        }
        val item: ContentItem? = items?.get(position)
        item?.let {
            holder.bind(it)
            if(holder.isInteractive()) {
                // Captured at bind time. The click listener below decides the toggle from this
                // snapshot.
                val isExpanded: Boolean = position == expandedPosition

                // An expanded row shows its logo rotated 180 degrees and its card visible. A
                // collapsed row uses GONE, so the card takes no space.
                holder.logoView?.rotation = if (isExpanded) 180F else 0F
                holder.cardView?.visibility = if (isExpanded) View.VISIBLE else View.GONE

                // Tapping toggles the expanded state of this item
                holder.itemView.setOnClickListener {
                    // Example: with expandedPosition 2, tapping row 2 sets -1 and collapses it.
                    // Tapping row 5 instead sets 5, and the redraw collapses row 2 because only
                    // one index is stored.
                    expandedPosition = if (isExpanded) -1 else position
                    notifyDataSetChanged()

                    // The listener is told the tapped position whether the row expands or
                    // collapses, and selectChild always receives true.
                    bookmakerOffersAdapterListener.apply {
                        updateChildPosition(position)
                        selectChild(position, true)
                    }
                    holder.logoView?.rotation = if (isExpanded) 180F else 0F
                }
            }
        }
    }
}
