/*
 * Lists most-backed bet selections in RecyclerView rows that share one layout, each bound by a
 * MostBackedViewHolder. setItems replaces the list, treating null as empty, and calls reloadItems.
 * getIndexOfBet finds a bet's row so a caller can redraw just that row. Binding passes whether the
 * row is the last one, along with the image loader, the selected-bets listener and this adapter.
 */
package com.tordetor.app.ui.main.home

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.betting.report.BetSelection
import app.image.loader.ImageLoader
import com.tordetor.app.R
import com.tordetor.app.ui.views.adapters.base.SelectedBetsListener
import com.tordetor.app.ui.views.common.ListRecyclerAdapter
import com.tordetor.app.ui.views.markets.BetChangeListener
import com.tordetor.app.ui.views.mostbacked.holder.MostBackedViewHolder

class MostBackedAdapter(
    private val imageService: ImageLoader,
    private val selectedBetsListener: SelectedBetsListener,
    private val listener: BetChangeListener,
    private val isPreferredBookmakerFunction: (String) -> Boolean)
    : ListRecyclerAdapter<BetSelection>() {

    private var items: List<BetSelection> = arrayListOf()

    override fun getItems(): List<BetSelection> {
        return items
    }

    override fun setItems(items: List<BetSelection>?) {
        this.items = items ?: arrayListOf()
        reloadItems()
    }

    /**
     * Gives -1 when no selection in the list has this bet id.
     */
    fun getIndexOfBet(betId: Long): Int {
        return items.indexOfFirst { it.betId == betId }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun createViewHolder(view: View, viewType: Int): MostBackedViewHolder {
        return MostBackedViewHolder(view, listener, isPreferredBookmakerFunction)
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        // Positions past the end of the current list are skipped, so that holder keeps its
        // previous content.
        if (items.size > position) {
            (viewHolder as? MostBackedViewHolder)?.let {
                it.bind(items[position], position == items.size - 1, imageService, selectedBetsListener, this)
            }
        }
    }

    override fun getItemLayout(viewType: Int): Int {
        return R.layout.most_backed_item
    }
}
