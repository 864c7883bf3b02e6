/*
 * Lists market rows and title rows in one RecyclerView, all inflated from the same item layout.
 * Each MarketListItem is bound by what it holds. A market shows its name, an optional bookmaker
 * banner and a clickable container, while a title shows only the header text. Clicking a market
 * row passes that Market to the OnMarketClickListener, and the banner action function is handed to
 * each banner's UI model.
 */
package com.tordetor.app.ui.views.football

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.model.EdgeCaseBanner
import com.tordetor.app.R
import com.tordetor.app.common.view.gone
import com.tordetor.app.common.view.show
import com.tordetor.app.ui.common.edgecasebanner.EdgeCaseBannerUiModel
import com.tordetor.app.ui.football.detail.markets.EdgeCaseBannerViewPointingBottom
import com.tordetor.app.ui.views.common.ListRecyclerAdapter
import com.tordetor.app.ui.views.football.items.MarketListItem
import com.tordetor.app.ui.views.text.AppMediumTextView
import com.tordetor.app.ui.views.text.AppRegularTextView
import com.tordetor.domain.model.response.tordetor.market.Market

class MarketHeaderAdapter(private val listener: OnMarketClickListener, private val redEdgeCasesBannerActionFunction: (List<String>) -> Unit) :
    ListRecyclerAdapter<MarketListItem>() {

    interface OnMarketClickListener {
        fun onMarketClick(market: Market)
    }

    private var items: List<MarketListItem>? = null

    override fun getItems(): List<MarketListItem>? = items

    /**
     * Stores the new list and calls reloadItems from ListRecyclerAdapter to refresh the rows.
     */
    override fun setItems(items: List<MarketListItem>?) {
        this.items = items
        reloadItems()
    }

    override fun createViewHolder(view: View, viewType: Int): RecyclerView.ViewHolder {
        return MarketHeaderViewHolder(view, listener, redEdgeCasesBannerActionFunction)
    }

    /**
     * A null list counts as zero rows.
     */
    override fun getItemCount(): Int = if (items != null) items!!.size else 0

    override fun getItemLayout(position: Int): Int = R.layout.fragment_market_header_item

    class MarketHeaderViewHolder(
        itemView: View,
        val onClickListener: OnMarketClickListener,
        private val redEdgeCasesBannerActionFunction: (List<String>) -> Unit
    ) : RecyclerView.ViewHolder(itemView) {

        /**
         * Shows the container, hides the header text and separator, and turns the arrow to 270
         * degrees, so a row last bound as a title looks like a market row again.
         */
        fun bindItem(item: Market) {
            itemView.findViewById<EdgeCaseBannerViewPointingBottom>(R.id.red_tool_tip_banner).run {
                bindBanner(this, item.edgeCaseBannerDomainModel)
            }
            itemView.findViewById<AppRegularTextView>(R.id.titleText).run {
                text = item.marketName
            }

            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    onClickListener.onMarketClick(item)
                }
            })

            itemView.findViewById<ImageView>(R.id.expandIndicatorArrowImage).run {
                rotation = 270f
            }

            itemView.findViewById<ConstraintLayout>(R.id.containerView).show()
            itemView.findViewById<AppMediumTextView>(R.id.headerTextView).gone()
            itemView.findViewById<View>(R.id.separatorView).gone()
        }

        /**
         * A null banner is passed on as bind(null) rather than skipped, so the banner view is
         * rebound on every bindItem call.
         */
        private fun bindBanner(bottom: EdgeCaseBannerViewPointingBottom, banner: EdgeCaseBanner?) {
            if (banner == null) {
                bottom.bind(null)
            } else {
                bottom.bind(
                    EdgeCaseBannerUiModel(
                        R.drawable.ic_red_tool_tip_left_bigger_margin,
                        banner.availableBookMakers,
                        function = redEdgeCasesBannerActionFunction
                    )
                )
            }
        }

        /**
         * Reverses bindItem's visibility steps: it hides the market container and shows only the
         * header text.
         */
        fun bindTitle(title: String) {
            itemView.findViewById<AppMediumTextView>(R.id.headerTextView).run {
                text = title
            }

            itemView.findViewById<ConstraintLayout>(R.id.containerView).gone()
            itemView.findViewById<AppMediumTextView>(R.id.headerTextView).show()
            itemView.findViewById<View>(R.id.separatorView).gone()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MarketHeaderViewHolder {
        val inflatedView = LayoutInflater.from(parent.context).inflate(R.layout.fragment_market_header_item, parent, false)
        return MarketHeaderViewHolder(inflatedView, listener, redEdgeCasesBannerActionFunction)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because both view holder factories in this class build
        // MarketHeaderViewHolder.
        val view = holder as MarketHeaderViewHolder
        items?.get(position)?.run {
            // An item with both a market and a title is bound twice. bindTitle runs last, so the
            // row ends up looking like a title row.
            market?.let { view.bindItem(market) }
            title?.let { view.bindTitle(title) }
        }
    }
}
