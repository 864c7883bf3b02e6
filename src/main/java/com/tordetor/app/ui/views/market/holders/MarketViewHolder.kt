package com.tordetor.app.ui.views.market.holders

import android.view.View
import android.widget.ImageView
import com.tordetor.app.R
import com.tordetor.app.ui.common.edgecasebanner.EdgeCaseBannerUiModel
import com.tordetor.app.ui.football.detail.markets.EdgeCaseBannerViewPointingBottom
import com.tordetor.app.ui.main.home.banner.BannerViewItem
import com.tordetor.app.ui.views.common.BannersCarouselView
import com.tordetor.app.ui.views.markets.MarketViewListener
import com.tordetor.app.ui.views.text.AppBoldTextView
import com.tordetor.app.ui.views.text.AppMediumTextView
import com.tordetor.app.ui.views.text.AppRegularTextView
import com.tordetor.domain.model.response.tordetor.market.Market
import app.model.EdgeCaseBanner

class MarketViewHolder(
    itemView: View,
    private val markersAdapterListener: MarketViewListener,
    private val redEdgeCasesBannerActionFunction: (edgeCaseBannerData: List<String>) -> Unit,
    private val isPreferredBookmakerFunction: (bookmakerId: String) -> Boolean,
) : BaseMarketViewHolder(itemView) {
    companion object {
        private val TAG = MarketViewHolder::class.java.name
    }

    private var market: Market? = null
    private var position = -1
    private var sectionIndex = -1

    override fun bind(
        data: Any,
        position: Int,
        viewType: Int,
    ) {
        // Kept for the click handlers and for the first-row top-separator rule.
        this.position = position
        // viewType serves as the section index for every listener lookup and callback here.
        sectionIndex = viewType
        if (data is Market) {
            market = data
            renderMarket()
        }
    }

    private fun showEdgeCaseBanner(
        constraintLayout: EdgeCaseBannerViewPointingBottom,
        edgeCaseBanner: EdgeCaseBanner?,
    ) {
        edgeCaseBanner?.let {
            constraintLayout.bind(
                EdgeCaseBannerUiModel(
                    background = R.drawable.ic_red_tool_tip_left_bigger_margin,
                    codes = it.availableBookMakers,
                    function = redEdgeCasesBannerActionFunction,
                ),
            )
        } ?: kotlin.run {
            // Binding null clears any banner left over when this view is recycled.
            constraintLayout.bind(null)
        }
    }

    private fun updateBanners(
        marketBanners: Pair<List<BannerViewItem>, Boolean>?,
        title: String?,
    ) {
        marketBanners?.let {
            itemView.findViewById<BannersCarouselView>(R.id.bannersCarouselView)?.setBanners(it.first, it.second, title)
            // The scroll key is TAG followed by marketID, so each market has its own key.
            itemView.findViewById<BannersCarouselView>(R.id.bannersCarouselView)?.scrollToScreen("$TAG${market?.marketID}")
        } ?: kotlin.run {
            // Without banners the carousel is still reset, and the title is kept.
            itemView.findViewById<BannersCarouselView>(R.id.bannersCarouselView)?.setBanners(null, false, title)
        }
    }

    fun renderMarket() {
        itemView.findViewById<AppRegularTextView>(R.id.titleText).text = market?.marketName

        val headerMarketLabel = markersAdapterListener.getHeaderLabel(market, sectionIndex)
        val marketLabel = markersAdapterListener.getOddsLabel(market, sectionIndex)
        // The first element of the pair feeds the carousel, and the second handles banner clicks.
        val marketBanners = markersAdapterListener.loadMarkets(sectionIndex, marketLabel)
        updateBanners(marketBanners?.first, markersAdapterListener.getTitle())
        marketBanners?.let {
            itemView.findViewById<BannersCarouselView>(R.id.bannersCarouselView)?.apply {
                this.clickCallback = it.second::handleBannerClick
                this.hideBannersClickCallback = {
                    markersAdapterListener.setExpanded(false)
                }
                this.showBannersClickCallback = {
                    markersAdapterListener.setExpanded(true)
                }
                this.preferredBookmakerFunction = isPreferredBookmakerFunction
            }
        }
        showEdgeCaseBanner(itemView.findViewById(R.id.red_tool_tip_banner), market?.edgeCaseBannerDomainModel)

        // The header label takes priority over the market label. Each branch sets every header
        // view so a recycled row shows no stale header.
        if (headerMarketLabel != null) {
            itemView.findViewById<AppMediumTextView>(R.id.headerTextView).text = headerMarketLabel
            itemView.findViewById<View>(R.id.topSeparatorView).visibility = View.GONE
            itemView.findViewById<AppBoldTextView>(R.id.recentHeaderView).visibility = View.GONE
            itemView.findViewById<AppMediumTextView>(R.id.headerTextView).visibility = View.VISIBLE
            itemView.findViewById<View>(R.id.recentSeparatorView).visibility = View.GONE
        } else if (marketLabel == null) {
            itemView.findViewById<AppMediumTextView>(R.id.headerTextView).visibility = View.GONE
            itemView.findViewById<AppBoldTextView>(R.id.recentHeaderView).visibility = View.GONE
            itemView.findViewById<View>(R.id.recentSeparatorView).visibility = View.GONE
            val isHeaderVisible =
                if (position == 0 && markersAdapterListener.isHeaderExpanded) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            itemView.findViewById<View>(R.id.topSeparatorView).visibility = isHeaderVisible
        } else {
            itemView.findViewById<AppBoldTextView>(R.id.recentHeaderView).apply {
                text = marketLabel
                visibility = View.VISIBLE
            }
            itemView.findViewById<View>(R.id.recentSeparatorView).visibility = View.VISIBLE
            itemView.findViewById<AppMediumTextView>(R.id.headerTextView).visibility = View.GONE
            itemView.findViewById<View>(R.id.topSeparatorView).visibility = View.GONE
        }

        itemView.findViewById<View>(R.id.boostsCount).visibility =
            if (market?.isBoost() == true) View.VISIBLE else View.GONE

        // Uses totalBetsCount, falling back to the number of loaded bets. For example, a null
        // total with 3 bets shows "3". The text is set even when the counter is hidden.
        itemView.findViewById<AppMediumTextView>(R.id.boostsCountText).text =
            market?.totalBetsCount?.toString()
                ?: market?.bets?.size?.toString()

        itemView.findViewById<View>(R.id.rabsCount).visibility =
            if (market?.isRAB() == true) View.VISIBLE else View.GONE
        itemView.findViewById<AppMediumTextView>(R.id.rabsCountView).text =
            market?.totalBetsCount?.toString()
                ?: market?.bets?.size?.toString()

        // Listeners are attached only when a market is bound. Title and arrow both select the
        // parent first, then clear the selection.
        market?.let { market ->
            itemView.findViewById<AppRegularTextView>(R.id.titleText).setOnClickListener {
                markersAdapterListener.parentSelected(position, sectionIndex, market.marketID, true)
                markersAdapterListener.clearSelection()
            }
            itemView.findViewById<ImageView>(R.id.expandIndicatorArrowImage).setOnClickListener {
                markersAdapterListener.parentSelected(position, sectionIndex, market.marketID, true)
                markersAdapterListener.clearSelection()
            }
        }
    }

    fun setExpanded(isExpanded: Boolean) {
        // Expanded rotates the arrow 45 degrees and hides the separator. Collapsed resets both.
        itemView.findViewById<ImageView>(R.id.expandIndicatorArrowImage).rotation = if (isExpanded) 45f else 0f
        itemView.findViewById<View>(R.id.separatorView).visibility = if (isExpanded) View.GONE else View.VISIBLE
    }
}
