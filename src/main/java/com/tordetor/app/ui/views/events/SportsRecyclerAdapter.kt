/*
 * Flat list adapter whose view type is the ordinal of each item's SportsViewType.
 * onCreateViewHolder turns that ordinal back into the enum to inflate the layout and build the
 * holder.
 */
package com.tordetor.app.ui.views.events

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.image.loader.ImageLoader
import com.tordetor.app.ui.views.adapters.base.SelectedBetsListener
import com.tordetor.app.ui.views.league.header.BaseItemHolder
import com.tordetor.app.ui.views.banners.ListItem
import com.tordetor.app.ui.views.banners.SportsViewType

class SportsRecyclerAdapter(
    private val imageService: ImageLoader,
    private val viewFactory: SelectedBetsListener?,
    private val listener: SportsEventListener?,
    private val edgeCaseBannerClicked: (List<String>) -> Unit,
    private val isPreferredBookmakerFunction: (String) -> Boolean
) : RecyclerView.Adapter<BaseItemHolder>() {

    private var items: List<ListItem> = ArrayList()

    override fun onBindViewHolder(holder: BaseItemHolder, position: Int) {
        // Each row also gets the view type of the row above it, with HEADER used for the first
        // row.
        holder.bind(items[position], position, if (position == 0) SportsViewType.HEADER else items[position - 1].viewType)
    }

    override fun onCreateViewHolder(parent: ViewGroup, type: Int): BaseItemHolder {
        val sportViewType = SportsViewType.values()[type]
        val view = LayoutInflater.from(parent.context).inflate(sportViewType.layoutRes, parent, false)
        // viewFactory is passed in the selected-bets-listener slot.
        return sportViewType.createViewHolder(view, imageService, viewFactory, listener, edgeCaseBannerClicked,
            isPreferredBookmakerFunction)
    }

    fun setItems(items: List<ListItem>) {
        this.items = items
        // Replaces the whole list and redraws every row.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        // onCreateViewHolder decodes this same ordinal.
        return items[position].viewType.ordinal
    }
}
