/*
 * Binds a match row from a SubeventItem: team names, start time or an in-play label, a channel
 * logo, column labels and a header underline. The BetDisplay overrides hand shared display logic
 * the bookmaker tap action, the bookmaker filter, the updating-odds view and the banner view.
 * bindViewModel stores the in-play flag before the market bets are evaluated, and the edge-case
 * checks combine that flag with suspended and disabled bet states.
 */
package com.tordetor.app.ui.views.league.header

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.tordetor.app.R
import com.tordetor.app.common.view.gone
import app.image.loader.ImageLoader
import com.tordetor.app.ui.football.detail.markets.EdgeCaseBannerViewPointingBottom
import com.tordetor.app.ui.views.adapters.base.BetDisplay
import com.tordetor.app.ui.views.events.SportsEventListener
import com.tordetor.app.ui.views.banners.ListItem
import com.tordetor.app.ui.views.banners.SportsViewType
import com.tordetor.app.ui.views.banners.SubeventItem
import com.tordetor.app.ui.views.text.AppMediumTextView
import app.model.EdgeCaseBanner
import app.text.StringUtils
import com.tordetor.domain.model.response.tordetor.market.Bet

abstract class OddsRowViewHolder(
    itemView: View,
    private val imageService: ImageLoader,
    private val clickListener: SportsEventListener?,
    private val redEdgeCasesBannerActionFunction: (List<String>) -> Unit,
    val isPreferredBookmakerFunction: (String) -> Boolean
): BaseItemHolder(itemView), BetDisplay {

    override var marketOdds: EdgeCaseBanner? = null
    /**
     * Kept between binds and read by the edge-case checks, so each bind must refresh it first.
     */
    var inPlay: Boolean = false

    override fun getOnBookmakerTapped() = redEdgeCasesBannerActionFunction

    override fun getBookmakerFilter() = isPreferredBookmakerFunction

    /**
     * Items that are not SubeventItem are ignored, leaving the row as last bound.
     */
    override fun bind(item: ListItem, index: Int, viewType: SportsViewType?, payloads: List<View>?, shouldAnimate: Boolean) {
        if (item is SubeventItem) {
            bindViewModel(item, viewType, index)
        }
    }

    open fun bindViewModel(viewModel: SubeventItem, viewType: SportsViewType?, position: Int) {
        inPlay = viewModel.inRunning
        updateMarketOdds(viewModel.edgeCaseBanner)
        // Runs after inPlay is set, so edge-case checks made here see this row's flag rather than
        // the previous item's.
        determineDisplayState(getBetsFromMarket(viewModel.firstMarket))

        // Hidden on every bind, whatever the item holds.
        itemView.findViewById<ImageView>(R.id.tipView).gone()
        itemView.findViewById<ConstraintLayout>(R.id.redHomeView).gone()
        itemView.findViewById<ConstraintLayout>(R.id.redAwayView).gone()

        itemView.findViewById<AppMediumTextView>(R.id.inPlayTextView).visibility =
            if (inPlay) View.VISIBLE else View.GONE
        itemView.findViewById<ImageView>(R.id.channelView).visibility =
            if (viewModel.hasChannelLogo) View.VISIBLE else View.GONE
        imageService.loadUrl(viewModel.channelLogo, itemView.findViewById(R.id.channelView))
        // Overrides the visibility set from hasChannelLogo above, so the final state follows
        // whether channelLogo is non-null; the logo text copies it.
        itemView.findViewById<ImageView>(R.id.channelView).visibility =
            if (viewModel.channelLogo != null) View.VISIBLE else View.GONE
        itemView.findViewById<TextView>(R.id.tvLogoText).visibility =
            itemView.findViewById<ImageView>(R.id.channelView).visibility

        itemView.findViewById<TextView>(R.id.homeTextView).text = viewModel.home
        itemView.findViewById<TextView>(R.id.awayTextView).text = viewModel.away
        itemView.findViewById<TextView>(R.id.timeTextView).text = viewModel.startTime
        // In play shows the label and hides the time; otherwise the reverse.
        itemView.findViewById<TextView>(R.id.timeTextView).visibility =
            if (inPlay) View.GONE else View.VISIBLE

        // A layout without headerContainer gets no click handler, and with a null listener the tap
        // does nothing.
        itemView.findViewById<ViewGroup>(R.id.headerContainer)?.let {
            it.setOnClickListener {
                clickListener?.onHeaderClicked(viewModel.subeventId)
            }
        }

        val words = StringUtils.capitalizeWords(viewModel.firstMarket?.getHomeBet()?.genericName)

        itemView.findViewById<TextView>(R.id.leftText).text = words
        itemView.findViewById<TextView>(R.id.leftText).visibility =
            if (words.length> 0) View.VISIBLE else View.GONE
        // This assignment decides the final state: e.g. firstInGroup true with an empty name
        // leaves the left label gone while the right and center labels still show.
        itemView.findViewById<TextView>(R.id.leftText).visibility =
            if (viewModel.firstInGroup && words.length > 0) View.VISIBLE else View.GONE
        itemView.findViewById<TextView>(R.id.rightText).visibility =
            if (viewModel.firstInGroup) View.VISIBLE else View.GONE
        itemView.findViewById<TextView>(R.id.centerText).visibility =
            if (viewModel.firstInGroup) View.VISIBLE else View.GONE
        itemView.findViewById<TextView>(R.id.dayText).visibility =
            View.GONE
        // Header rows without any column label drop their underline
        if (itemView.findViewById<TextView>(R.id.leftText).visibility != View.VISIBLE && itemView.findViewById<TextView>(R.id.rightText).visibility != View.VISIBLE && itemView.findViewById<TextView>(R.id.centerText).visibility != View.VISIBLE &&
            viewType == SportsViewType.HEADER
        ) {
            itemView.findViewById<View>(R.id.headerUnderlineView).visibility = View.GONE
        } else if (viewType == SportsViewType.HEADER) {
            // Only header rows change the underline; other view types keep its current visibility.
            itemView.findViewById<View>(R.id.headerUnderlineView).visibility = View.VISIBLE
        }
    }

    fun isPreMatchEdgeCase(bets: List<Bet>?): Boolean =
        hasEdgeCase(bets) && !inPlay

    /**
     * && binds tighter than ||, so in play this follows hasSuspendedBets, and before the match it
     * is true whenever hasDisabledBets is false, e.g. with no bet suspended.
     */
    fun shouldHighlightEdgeCase(bets: List<Bet>?): Boolean =
        hasEdgeCase(bets) && inPlay || hasPreMatchEdgeCase(bets) && !inPlay

    /** Odds show as updating while the row has no bets it can show. */
    override fun hasUpdatingOdds(bets: List<Bet>?) = !shouldHighlightEdgeCase(bets)

    /** Every bet has a price from a bookmaker the filter lets through. */
    private fun hasEdgeCase(bets: List<Bet>?) = hasSuspendedBets(bets)

    /** At least one bet has such a price. */
    private fun hasPreMatchEdgeCase(bets: List<Bet>?) = !hasDisabledBets(bets)

    /**
     * Looked up on each access and given to the shared display logic as the updating-odds view.
     */
    override val containerView: View
        get() = itemView.findViewById<AppCompatTextView>(R.id.updating_odds)

    override fun getBannerView(): EdgeCaseBannerViewPointingBottom =
        itemView.findViewById(R.id.red_tool_tip_banner)
}
