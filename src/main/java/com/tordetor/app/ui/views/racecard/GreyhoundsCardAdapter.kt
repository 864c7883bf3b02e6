package com.tordetor.app.ui.views.racecard

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.tordetor.app.R
import com.tordetor.app.ui.racing.selection.model.RaceItem
import com.tordetor.app.ui.racing.selection.model.RunnerItem
import com.tordetor.app.ui.views.adapters.base.BetButtonBinder
import com.tordetor.app.ui.views.adapters.base.BetClickListener
import com.tordetor.app.ui.views.adapters.base.SelectedBetsListener
import com.tordetor.app.ui.views.common.ListRecyclerAdapter
import com.tordetor.app.ui.views.text.AnimatedOddsButton
import com.tordetor.app.ui.views.text.AppMediumTextView
import com.tordetor.app.ui.views.text.AppRegularTextView
import app.model.Odd
import com.tordetor.domain.model.response.tordetor.market.Bet

class GreyhoundsCardAdapter(
    items: List<RaceItem>?,
    private val selectedBetsListener: SelectedBetsListener,
    private val isPreferredBookmakerFunction: (String) -> Boolean
) : ListRecyclerAdapter<RaceItem>() {

    private var items: List<RaceItem>? = items

    override fun getItems() = items

    override fun getItemCount() = items?.size ?: 0

    override fun setItems(items: List<RaceItem>?) {
        // Only runners are kept here. Items passed to the constructor are not filtered, so they
        // may include other RaceItem types.
        val filteredItems = items?.filter { it is RunnerItem }
        this.items = filteredItems
        reloadItems()
    }

    override fun createViewHolder(view: View, viewType: Int) = GreyhoundsViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GreyhoundsViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.race_card_greyhounds_item, parent, false)
        return GreyhoundsViewHolder(view)
    }

    override fun getItemLayout(position: Int) = R.layout.race_card_greyhounds_item

    fun updateBetOdds(bet: Bet?) {
        // A null bet or null odds leaves all items unchanged.
        if (bet?.odds == null) return

        items?.forEach { item ->
            if (item is RunnerItem && item.getBet().betId == bet.betId) {
                // Copying first keeps this correct even if bet.odds and the item's odds are the
                // same list. Clearing would otherwise empty the source before it is read.
                val oddsCopy = mutableListOf<Odd>().apply {
                    addAll(bet.odds ?: listOf())
                }
                item.getBet().odds?.clear()
                item.getBet().odds?.addAll(oddsCopy)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val raceItem = items?.get(position)

        val selectBanner = holder.itemView.findViewById<AppRegularTextView>(R.id.greyhounds_best_odds_banner_text_view)
        // The banner is set for every row, so a recycled view never keeps a stale banner.
        selectBanner.visibility = if (raceItem?.isSelected() == true) View.VISIBLE else View.GONE

        if (raceItem is RunnerItem) {
            val bet = raceItem.getBet()

            // Setup runner name with race card number
            val stats = bet.stats
            val runnerName = StringBuilder().apply {
                // For example, card number 3 and name "Fast Dog" give "(3) Fast Dog". Either part
                // is left out when null.
                stats?.raceCardNumber?.let { append(String.format("(%s) ", it)) }
                bet.betName?.let { append(it) }
            }.toString()

            holder.itemView.findViewById<AppMediumTextView>(R.id.race_details_greyhounds_title).text = runnerName

            // Setup trap image
            val trapDrawable = when (stats?.trap) {
                "uk1" -> R.mipmap.uk1
                "uk2" -> R.mipmap.uk2
                "uk3" -> R.mipmap.uk3
                "uk4" -> R.mipmap.uk4
                "uk5" -> R.mipmap.uk5
                "uk6" -> R.mipmap.uk6
                else -> 0
            }

            // Zero means there is no trap image. Visibility is set both ways because row views are
            // recycled.
            if (trapDrawable != 0) {
                holder.itemView.findViewById<ImageView>(R.id.race_details_greyhounds_image).apply {
                    visibility = View.VISIBLE
                    setImageResource(trapDrawable)
                }
            } else {
                holder.itemView.findViewById<ImageView>(R.id.race_details_greyhounds_image).visibility = View.GONE
            }

            // Setup odds button
            val oddsButton = holder.itemView.findViewById<AnimatedOddsButton>(R.id.oddsButton)
            oddsButton.tag = bet.bestOdd()?.oddsUpdateResult

            BetButtonBinder.setupSingleButton(
                button = oddsButton.internalButton,
                position = position,
                selectedBetIds = selectedBetsListener.marketTypeIds,
                bet = bet,
                displayOddsFormat = selectedBetsListener.marketSelection,
                betSelected = object : BetClickListener {
                    override fun bindBetButton(bet: Bet, position: Int, button: Button) {
                        selectedBetsListener.onBetMarketSelected(bet, null)
                        // A full rebind is needed so every button reflects the new selected bet
                        // ids.
                        notifyDataSetChanged()
                    }
                },
                isPreferredBookmaker = isPreferredBookmakerFunction
            )
        }
    }

    inner class GreyhoundsViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
