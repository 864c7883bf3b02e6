/*
 * Shows a boosts card: the number of boosts and a nested vertical list of them. bind stores the
 * BoostsItem first, and bindBoosts then builds a BoostsAdapter from its list, the shared image
 * loader, the bet listener and the preferred-bookmaker predicate. Other item types are ignored.
 */
package app.offers.holders

import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.offers.items.BoostsItem
import app.offers.items.ContentItem
import com.tordetor.app.R
import com.tordetor.app.ui.views.markets.BoostsAdapter
import com.tordetor.app.ui.views.adapters.base.SelectedBetsListener
import com.tordetor.app.ui.views.text.AppMediumTextView

class BoostsViewHolder(itemView: View, actions: SelectedBetsListener?, private val isPreferredBookmakerFunction: (String) -> Boolean) : OfferViewHolder(itemView, actions) {

    override val logoView: View
        get() = itemView.findViewById<ImageView>(R.id.boosts_logo_view)

    override val cardView: View
        get() = itemView.findViewById<ConstraintLayout>(R.id.boosts_card_container)

    override fun isInteractive() = true

    override fun bind(data: ContentItem) {
        if(data is BoostsItem) {
            boostsItem = data
            itemView.findViewById<AppMediumTextView>(R.id.boostsCountText).text = data.getBoostsCount()
            bindBoosts(actions = actions)
        }
    }

    /**
     * Each bind creates a new adapter and layout manager, so a recycled holder never keeps the
     * previous item's boosts.
     */
    private fun bindBoosts(actions: SelectedBetsListener?) {
        val adapter = BoostsAdapter(boosts = boostsItem?.boosts, imageService = imageLoader, selectedBetListener = actions,
            isPreferredBookmakerFunction = isPreferredBookmakerFunction)
        val context = itemView.context
        val recyclerView = itemView.findViewById<RecyclerView>(R.id.offer_boosts_recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        recyclerView.adapter = adapter
    }

    /**
     * Stays null until bind receives a BoostsItem, and bindBoosts reads it.
     */
    private var boostsItem: BoostsItem? = null
}
