/*
 * Displays a flat list of boxing content items in a RecyclerView, choosing a header or sub-event
 * layout for each item. Each item's CellType ordinal serves as its view type, and
 * onCreateViewHolder turns that number back into the enum to pick both the layout and the holder.
 * Click callbacks reach only sub-event holders, and setItems swaps in a whole new list.
 */
package com.tordetor.app.ui.boxing

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.racing.cards.cell.CellType
import app.racing.cards.cell.ContentItem
import app.image.loader.ImageLoader
import com.tordetor.app.R
import com.tordetor.app.ui.views.adapters.boxing.EventViewHolder
import com.tordetor.app.ui.views.adapters.boxing.HeaderViewHolder
import com.tordetor.app.ui.views.adapters.boxing.ItemViewHolder

class BoxingAdapter(
    private val imageService: ImageLoader,
    private val edgeCaseRedBannerClicked: (List<String>) -> Unit
) : RecyclerView.Adapter<ItemViewHolder>() {

    private var items: List<ContentItem> = emptyList()
    /**
     * Read only when a sub-event holder is created, so it must be set before the list first lays
     * out rows; holders built earlier keep null.
     */
    private var onSubeventClickListener: ((Long) -> Unit)? = null

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int {
        return items[position].contentType.ordinal
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        holder.bind(items.get(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        // values()[viewType] relies on viewType being an ordinal produced by getItemViewType; any
        // other number throws.
        val cellType = CellType.values()[viewType]
        val layoutInflater = LayoutInflater.from(parent.context)
        val resId = when (cellType) {
            CellType.HEADER_CELL -> R.layout.boxing_header_item
            CellType.SUBEVENT_CELL -> R.layout.boxing_subevent_item
        }

        val view = layoutInflater.inflate(resId, parent, false)
        val holder = when (cellType) {
            CellType.HEADER_CELL -> {
                HeaderViewHolder(view)
            }
            CellType.SUBEVENT_CELL -> {
                EventViewHolder(
                    view,
                    imageService,
                    onSubeventClickListener,
                    edgeCaseRedBannerClicked
                )
            }

        }
        return holder
    }

    fun setOnSubeventClickListener(listener: (Long) -> Unit) {
        this.onSubeventClickListener = listener
    }

    fun setItems(items: List<ContentItem>) {
        this.items = items
        // Redraws every row, with no diffing against the previous list.
        notifyDataSetChanged()
    }
}
