/*
 * Shows a mixed list of headers, bookmaker rows and sign-up offer rows, choosing view type 0, 1 or
 * 2 by ListItem subclass. Non-header rows are bound with a one-based rank that skips headers, so a
 * row's rank depends on the whole list, not on the row alone. List updates are diffed with the
 * companion diffCallback, and onCurrentListChanged rebinds rows whose rank shifted. The listener
 * and the two lambdas are handed to the view holders when they are created.
 */
package com.tordetor.app.ui.views.bookmakers

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.image.loader.ImageLoader
import com.tordetor.app.ui.offershub.signupoffers.OfferClickData
import com.tordetor.domain.model.bookmaker.BookmakerLinkType

class BookmakerListAdapter(
    private val imageService: ImageLoader,
    private val bookmakerAdapterListener: BookmakerAdapterListener,
    private val joinHere: (OfferClickData) -> Unit,
    private val login: (BookmakerLinkType, String, String) -> Unit
) : ListAdapter<ListItem, RecyclerView.ViewHolder>(diffCallback) {

    /**
     * Finds the index among non-header items by equality, scanning the whole list on each call.
     * For [Header, A, Header, B], B gets index 1 and is shown as rank 2.
     */
    private fun positionWithoutHeaders(item: ListItem): Int {
        val listWithoutHeaders = currentList.filterNot { it is HeaderItem }
        return listWithoutHeaders.indexOf(item)
    }

    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)
        // This when has no else, so it covers every ListItem subclass; a new subclass needs a type
        // here and a case in onCreateViewHolder.
        return when (item) {
            is HeaderItem -> 0
            is BookmakerItem -> 1
            is SignUpOfferItem -> 2
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        when (holder.itemViewType) {
            0 -> (holder as HeaderViewHolder).bind(item as HeaderItem)
            1 -> {
                (holder as BookmakerViewHolder).bind(
                    item as BookmakerItem,
                    positionWithoutHeaders(item) + 1
                )
            }
            2 -> (holder as SignUpOfferViewHolder).bind(
                item as SignUpOfferItem,
                positionWithoutHeaders(item) + 1
            )
        }
    }

    /**
     * The diff rebinds only rows whose contents changed, so a row whose rank moved with an insert or
     * removal above it is rebound here to take its new rank.
     */
    override fun onCurrentListChanged(previousList: MutableList<ListItem>, currentList: MutableList<ListItem>) {
        val previousRows = previousList.filterNot { it is HeaderItem }
        // For each row, the rank it had before is compared with its rank now; rows new to the list
        // have previousRank -1 and are skipped. Inserting C before A in [A, B] moves A from rank 0
        // to 1 and B from 1 to 2, so both are rebound.
        currentList.forEachIndexed { position, item ->
            val previousRank = previousRows.indexOf(item)
            if (item !is HeaderItem && previousRank != -1 && previousRank != positionWithoutHeaders(item)) {
                notifyItemChanged(position)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            0 -> HeaderViewHolder.create(parent)
            1 -> BookmakerViewHolder.create(parent, bookmakerAdapterListener, imageService)
            2 -> SignUpOfferViewHolder.create(parent, imageService, joinHere, login)
            else -> throw IllegalArgumentException("Invalid view type")
        }
    }

    companion object {
        private val diffCallback = object : DiffUtil.ItemCallback<ListItem>() {
            // Identity is the wrapped value; full equality decides whether a rebind is needed, besides a
            // moved rank (onCurrentListChanged).
            override fun areItemsTheSame(oldItem: ListItem, newItem: ListItem) =
                oldItem.value == newItem.value
            override fun areContentsTheSame(oldItem: ListItem, newItem: ListItem) = oldItem == newItem
        }
    }
}
