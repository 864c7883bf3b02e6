/*
 * Shows each Market of a diffed list as a radio row and forwards a checked row to
 * MarketsFilterView as a one-market filter. A row is checked when its market type id equals the
 * first kind id of the listener's filter. Checking a row sends that id with an empty kind list,
 * popular sort and the market tab.
 */
package com.tordetor.app.ui.views.football

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.model.SectionTab
import app.model.TipSortOrder
import com.tordetor.app.R
import com.tordetor.domain.model.response.tordetor.market.Market

internal class AvailableMarketsAdapter(

        private val listener: MarketsFilterView?
) : ListAdapter<Market, AvailableMarketsAdapter.AvailableMarketViewHolder>(MarketDiffCallback()) {

    inner class AvailableMarketViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun onBindViewHolder(holder: AvailableMarketViewHolder, position: Int) {
        val currentMarket = getItem(position)
        holder.itemView.findViewById<RadioButton>(R.id.title_text).apply {
            text = Market.getNameToShow(currentMarket?.marketName,
                    currentMarket?.marketTypeId,
                    holder.itemView.context.getString(R.string.football_match_outcome))
            // The old listener is cleared before isChecked is set, so restoring a recycled row's
            // state does not fire the previous row's callback.
            setOnCheckedChangeListener(null)
            isChecked = listener?.betFilter?.kindIDs?.firstOrNull() == currentMarket?.marketTypeId
            // Only checking triggers a callback. Unchecking is ignored, and this adapter never
            // refreshes the other rows itself.
            setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) {
                    notifySelected(currentMarket)
                }
            }
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = AvailableMarketViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.fragment_available_markets_item,
                    parent, false))

    /**
     * The id list holds one element, wrapped in an ArrayList to match dispatchSelection.
     */
    private fun notifySelected(market: Market?) = dispatchSelection(
            listOf(market!!.marketTypeId).toCollection(ArrayList()),
            market,
    )

    private fun dispatchSelection(marketTypeIds: ArrayList<Long>, primary: Market?) =
            listener?.onMarketsSelected(
                    marketTypeIds = marketTypeIds,
                    kindIds = listOf(),
                    sortOrder = TipSortOrder.POPULAR,
                    sectionTab = SectionTab.MARKET,
                    selectedTabName = primary?.marketName)
}
