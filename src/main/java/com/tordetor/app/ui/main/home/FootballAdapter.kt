/*
 * Shows a list of football view items in a RecyclerView, where each item's content type picks both
 * the row layout and the view holder class. The type's ordinal serves as the view type, and
 * onCreateViewHolder turns it back into the enum value. Every holder it builds shares one settings
 * object made from the constructor's loader, listeners and functions. A null list counts as empty.
 * setItems swaps the whole list and redraws every row, while indexOfBet lets a caller redraw only
 * the row that holds a given bet.
 */
package com.tordetor.app.ui.main.home

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.image.loader.ImageLoader
import app.ui.accessibility.AccessibilityHelper
import com.tordetor.app.ui.views.adapters.base.SelectedBetsListener
import com.tordetor.app.ui.views.football.FootballAdapterListener
import com.tordetor.app.ui.views.football.adapter.holders.FootballBaseViewHolder
import com.tordetor.app.ui.views.football.items.FootballAdapterSettings
import com.tordetor.app.ui.views.football.items.FootballContentType
import com.tordetor.app.ui.views.football.items.FootballSubeventItem
import com.tordetor.app.ui.views.football.items.FootballViewItem
import com.tordetor.app.utils.common.AndroidResourceProvider

class FootballAdapter(
    private var items: List<FootballViewItem>?,
    imageService: ImageLoader,
    selectedBetsListener: SelectedBetsListener,
    footballAdapterListener: FootballAdapterListener,
    private val resourceUtils: AndroidResourceProvider,
    redEdgeCasesBannerActionFunction: ((List<String>) -> Unit),
    isPreferredBookmakerFunction: ((String) -> Boolean)
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Built once and handed to every holder that onCreateViewHolder creates, so all rows share the
     * same listeners and bookmaker functions.
     */
    private val viewFactory = FootballAdapterSettings(imageService, selectedBetsListener, footballAdapterListener, redEdgeCasesBannerActionFunction, isPreferredBookmakerFunction)

    /**
     * Returns the position of the first subevent item with a bet of this id. It gives -1 when no
     * item has the bet, and null only while the list itself is null; items of other kinds never
     * match.
     */
    fun indexOfBet(betId: Long): Int? =
        items?.indexOfFirst { (it as? FootballSubeventItem)?.bets?.any { it.betId == betId } == true  }

    fun setItems(items: List<FootballViewItem>) {
        this.items = items
        notifyDataSetChanged()
    }

    override fun getItemCount() = items?.size ?: 0

    /**
     * The ordinal round-trips through onCreateViewHolder, which indexes
     * FootballContentType.values() with it. A null list or a null type gives 0, the first enum
     * value.
     */
    override fun getItemViewType(i: Int) = items?.get(i)?.type?.ordinal ?: 0

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        items?.let { items ->
            (viewHolder as? FootballBaseViewHolder)?.let { holder ->
                val item = items[position]
                holder.setData(item = item, position = position)
                AccessibilityHelper.applyIndexedDescription(holder.itemView, position, listOf("firstTopFootball",
                    "secondTopFootball", "thirdTopFootball"))
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewTypeItem = FootballContentType.values()[viewType]
        val view: View = LayoutInflater.from(parent.context).inflate(viewTypeItem.layoutResId, parent, false)
        return viewTypeItem.createViewHolder(view, viewFactory, resourceUtils)
    }
}
