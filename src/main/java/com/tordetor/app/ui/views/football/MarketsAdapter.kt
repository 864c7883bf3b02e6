/*
 * Shows the popular markets of an AvailableMarkets value as radio rows and passes a checked row to
 * MarketsFilterView as a one-market filter with popular sort and the market tab. No rows appear
 * until setMarketsData caches the count. A row is checked when its type id equals the first kind
 * id of the listener's filter.
 */
package com.tordetor.app.ui.views.football

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import androidx.recyclerview.widget.RecyclerView
import app.model.SectionTab
import app.model.TipSortOrder
import app.coupons.AvailableMarkets
import com.tordetor.app.R

internal class MarketsAdapter(private val listener: MarketsFilterView?) : RecyclerView.Adapter<MarketsAdapter.PopularMarketViewHolder>() {

    private var marketsData: AvailableMarkets? = null

    /**
     * Backs getItemCount and stays zero until setMarketsData runs, so onBindViewHolder reads only
     * positions below the cached list size.
     */
    private var itemCount = 0

    inner class PopularMarketViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun onBindViewHolder(holder: PopularMarketViewHolder, position: Int) {
        val currentMarket = marketsData?.availablePopularMarkets?.get(position)
        holder.itemView.findViewById<RadioButton>(R.id.title_text).apply {
            text = currentMarket?.marketName
            this.setOnCheckedChangeListener(null)
            this.isChecked = listener?.betFilter?.kindIDs?.firstOrNull() == currentMarket?.marketTypeId
            this.setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) {
                    val marketTypeIds = ArrayList<Long>()
                    if (currentMarket?.marketTypeId != null) {
                        marketTypeIds.add(currentMarket.marketTypeId)
                    }
                    listener?.onMarketsSelected(marketTypeIds,
                            listOf(),
                            TipSortOrder.POPULAR,
                            SectionTab.MARKET,
                            currentMarket?.marketName)
                    // Falls back to layoutPosition when the adapter position is NO_POSITION, for
                    // example while a layout update is pending.
                    val position = if (holder.adapterPosition != RecyclerView.NO_POSITION)
                        holder.adapterPosition else holder.layoutPosition
                    // Every other row is rebound so that its isChecked is evaluated again against
                    // the listener's filter. With 5 rows and position 2, rows 0, 1, 3 and 4 are
                    // refreshed.
                    for (i in 0 until itemCount){
                        if (i != position) {
                            notifyItemChanged(i)
                        }
                    }
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PopularMarketViewHolder {
        return PopularMarketViewHolder(LayoutInflater.from(parent.context).inflate(
                R.layout.fragment_available_markets_item, parent, false))
    }

    override fun getItemCount(): Int {
        return itemCount
    }

    fun setMarketsData(marketsData: AvailableMarkets?) {
        this@MarketsAdapter.marketsData = marketsData
        itemCount = marketsData?.availablePopularMarkets?.size ?: 0
        notifyDataSetChanged()
    }
}
