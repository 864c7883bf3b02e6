/*
 * Binds a football match row from a FootballSubeventItem: scores, red-card markers, team names,
 * status text, broadcast and event logos, bet-name headers and click handling. The adapter calls
 * setData, which hands match items to bindMatch. bindMatch first records the in-play flag, and
 * that stored flag then drives both which views show and which bets count as displayable. Odds
 * buttons get a BetOddsItem tag through bindOddsButton. The red-card and text helpers sit in the
 * companion object, so they can run without a holder instance.
 */
package com.tordetor.app.ui.views.football.adapter.holders

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import com.tordetor.app.R
import app.analytics.AnalyticsTracker
import app.image.loader.ImageLoader
import app.bet.model.BetOddsItem
import com.tordetor.app.ui.football.detail.markets.EdgeCaseBannerViewPointingBottom
import com.tordetor.app.ui.views.football.FootballAdapterListener
import com.tordetor.app.ui.views.football.items.FootballSubeventItem
import com.tordetor.app.ui.views.football.items.FootballViewItem
import com.tordetor.app.ui.views.adapters.base.BetDisplay
import com.tordetor.app.ui.views.text.AnimatedOddsButton
import com.tordetor.app.ui.views.text.AppMediumTextView
import app.ui.accessibility.AccessibilityHelper
import com.tordetor.domain.model.response.tordetor.market.Bet
import app.model.EdgeCaseBanner
import app.text.event.AnalyticsEvent
import app.text.StringUtils

/**
 * Abstract, so a concrete row supplies the layout; every lookup below expects these view ids in
 * that layout.
 */
abstract class FootballEventViewHolder(
    itemView: View,
    private val imageService: ImageLoader,
    private val clickListener: FootballAdapterListener?,
    redEdgeCasesBannerActionFunction: (List<String>) -> Unit,
    isPreferredBookmakerFunction: (String) -> Boolean,
) : FootballBaseViewHolder(itemView), BetDisplay {

    /**
     * Holds the banner model for the BetDisplay contract; it starts null until a bind updates it.
     */
    override var marketOdds: EdgeCaseBanner? = null
    private val redEdgeCasesBannerAction: (List<String>) -> Unit = redEdgeCasesBannerActionFunction
    val preferredBookmakerCheck: (String) -> Boolean = isPreferredBookmakerFunction

    override fun getOnBookmakerTapped() = redEdgeCasesBannerAction

    override fun getBookmakerFilter() = preferredBookmakerCheck
    /**
     * Looks the view up again on every access instead of caching it, so it always follows the
     * current itemView.
     */
    override val containerView: View?
        get() = itemView.findViewById<AppCompatTextView>(R.id.leagueNameTextView)
    /**
     * Returns null when the inflated layout has no banner view with this id.
     */
    override fun getBannerView(): EdgeCaseBannerViewPointingBottom? =
        itemView.findViewById(R.id.edgeCasesBannerLayout)

    /**
     * Only FootballSubeventItem rows bind; any other item type leaves the views as they were,
     * including values from the row this holder last showed.
     */
    override fun setData(item: FootballViewItem, position: Int, payloads: List<View?>?, shouldAnimate: Boolean) {
        when (item) {
            is FootballSubeventItem -> bindMatch(item, position)
            else -> Unit
        }
    }

    /**
     * With a null bet, or no best odd, the item carries null ids and prices and isSuspended falls
     * back to false. Storing it as the button tag lets the button read it later, and the holder
     * reference lets it reach this row.
     */
    protected fun bindOddsButton(button: AnimatedOddsButton, bet: Bet?) {
        val id = bet?.betId
        val detail = bet?.bestOdd()
        val odds = BetOddsItem(
            bookieCode = detail?.bookieCode,
            betId = id,
            oddsDecimal = detail?.decimalString,
            oddsFractional = detail?.oddsFractional,
            isSuspended = detail?.isSuspended ?: false,
            viewHolder = this
        )
        button.tag = odds
        button.startAnimation()
    }


    /**
     * Per-holder state that each bindMatch overwrites. Subclasses can override the accessors to
     * supply another source.
     */
    private var isInPlay: Boolean = false
    open fun isInPlay() = isInPlay

    open fun setInPlay(inPlay: Boolean) {
        isInPlay = inPlay
    }


    open fun bindMatch(viewModel: FootballSubeventItem, position: Int) {
        // Must run before determineDisplayState and the visibility lines below, because they read
        // isInPlay() and would otherwise see the previous row's value.
        setInPlay(viewModel.isInRunning)
        updateMarketOdds(viewModel.subevent.edgeCaseBannerDomainModel)
        determineDisplayState(getBetsFromMarket(viewModel.market))
        itemView.findViewById<AppMediumTextView>(R.id.scoreHomeTextView)?.let {
            setTextOrHide(viewModel.homeScore, it)
        }
        itemView.findViewById<AppMediumTextView>(R.id.scoreAwayTextView)?.let {
            setTextOrHide(viewModel.awayScore, it)
        }
        // Each tag joins the row id and the view's role, for example "42_redHome1" for id 42, so
        // the views of one match can be told apart across recycled holders.
        itemView.findViewById<View>(R.id.redHome1).setTag("${viewModel.id}_redHome1")
        itemView.findViewById<View>(R.id.redHome2).setTag("${viewModel.id}_redHome2")
        itemView.findViewById<View>(R.id.redHome3).setTag("${viewModel.id}_redHome3")
        itemView.findViewById<AppCompatTextView>(R.id.redHomeN).setTag("${viewModel.id}_redHomeN")

        itemView.findViewById<View>(R.id.redAway1).setTag("${viewModel.id}_redAway1")
        itemView.findViewById<View>(R.id.redAway2).setTag("${viewModel.id}_redAway2")
        itemView.findViewById<View>(R.id.redAway3).setTag("${viewModel.id}_redAway3")
        itemView.findViewById<AppCompatTextView>(R.id.redAwayN).setTag("${viewModel.id}_redAwayN")

        itemView.findViewById<AppMediumTextView>(R.id.scoreHomeTextView).setTag("${viewModel.id}_scoreHomeTextView")
        itemView.findViewById<AppMediumTextView>(R.id.scoreAwayTextView).setTag("${viewModel.id}_scoreAwayTextView")

        // Runs after tagging, so the tags stay set whatever card count arrives.
        showRedCards(
            viewModel.homeRedCards,
            itemView.findViewById(R.id.redHome1),
            itemView.findViewById(R.id.redHome2),
            itemView.findViewById(R.id.redHome3),
            itemView.findViewById<AppCompatTextView>(R.id.redHomeN)
        )
        showRedCards(
            viewModel.awayRedCards,
            itemView.findViewById(R.id.redAway1),
            itemView.findViewById(R.id.redAway2),
            itemView.findViewById(R.id.redAway3),
            itemView.findViewById<AppCompatTextView>(R.id.redAwayN)
        )

        itemView.findViewById<ImageView>(R.id.tipView).isVisible = viewModel.hasTipsterTips
        // The in-play label and the kick-off or status text swap: exactly one of inPlayTextView
        // and timeTextView is visible.
        itemView.findViewById<AppMediumTextView>(R.id.inPlayTextView).isVisible = this.isInPlay()

        val liveChannel = itemView.findViewById<ImageView>(R.id.channelView)
        // Called even when the logo URL is null; the visibility on the next line is what hides the
        // channel then.
        imageService.loadUrl(viewModel.broadcastChannelLogo, liveChannel)
        liveChannel.isVisible = viewModel.broadcastChannelLogo != null

        itemView.findViewById<AppCompatTextView>(R.id.tvLogoText).isVisible =
            liveChannel.isVisible

        // The logo container and its caption follow the channel logo's visibility, so they only
        // appear when a broadcast logo URL exists.
        itemView.findViewById<ConstraintLayout>(R.id.logosContainer).isVisible =
            liveChannel.isVisible
        itemView.findViewById<AppCompatTextView>(R.id.tvLogoText).isVisible =
            liveChannel.isVisible

        itemView.findViewById<AppCompatTextView>(R.id.homeTextView).text = viewModel.home
        itemView.findViewById<AppCompatTextView>(R.id.awayTextView).text = viewModel.away
        itemView.findViewById<AppCompatTextView>(R.id.timeTextView).text = viewModel.statusText
        itemView.findViewById<AppCompatTextView>(R.id.timeTextView).isVisible = !this.isInPlay()

        // Tracks the open event before notifying the listener; with a null listener only the
        // tracking happens.
        itemView.setOnClickListener {
            AnalyticsTracker.track(AnalyticsEvent("football_league_open", viewModel.eventName))
            clickListener?.onEventClicked(viewModel.id)
        }

        // The sports rows share this layout and give this view no action, so only this row words it.
        itemView.findViewById<AppCompatTextView>(R.id.moreBetsOddsTextView)?.setText(R.string.football_more_bets)
        // Uses the same listener call as a tap on the whole row, but sends a different analytics
        // event.
        itemView.findViewById<AppCompatTextView>(R.id.moreBetsOddsTextView)?.setOnClickListener {
            AnalyticsTracker.track(AnalyticsEvent("football_more_bets"))
            clickListener?.onEventClicked(viewModel.id)
        }

        itemView.findViewById<ImageView>(R.id.eventLogoImageView)?.let { logo ->
            logo.isVisible = viewModel.isTopFootballStyle
            // Loads the event logo only for top-football styled rows, so other rows skip the image
            // request.
            if (viewModel.isTopFootballStyle) {
                imageService.loadUrl(viewModel.eventLogo, logo)
            }
        }
        // The header takes its text from the home bet's generic name, with words capitalised.
        val betName = StringUtils.capitalizeWords(viewModel.market?.getHomeBet()?.genericName)
        itemView.findViewById<AppCompatTextView>(R.id.headerOneTextView)?.text = betName
        itemView.findViewById<AppCompatTextView>(R.id.headerOneTextView)?.isVisible = betName.isNotEmpty()
        // This second assignment decides the final state: the first header needs showBetName and a
        // non-empty name, while the other two headers follow showBetName alone.
        itemView.findViewById<AppCompatTextView>(R.id.headerOneTextView)?.isVisible = viewModel.showBetName && betName.isNotEmpty()
        itemView.findViewById<AppCompatTextView>(R.id.headerTwoTextView)?.isVisible = viewModel.showBetName
        itemView.findViewById<AppCompatTextView>(R.id.headerThreeTextView)?.isVisible = viewModel.showBetName
        AccessibilityHelper.applyIndexedDescription(
            itemView,
            position,
            listOf("firstSubeventMoreBets", "secondSubeventMoreBets")
        )
    }

    /**
     * Pre-match bets need every bet priced and the match not started.
     */
    fun shouldShowPreMatchBets(markets: List<Bet>) = hasAllBets(markets) && !isInPlay()

    /**
     * In play, every bet must be priced; before kick-off one priced bet is enough. For example,
     * two of three bets priced gives true pre-match and false in play.
     */
    fun shouldShowLiveBets(markets: List<Bet>) =
        (hasAllBets(markets) && isInPlay()) || (hasAnyBetAvailable(markets) && !isInPlay())

    /** Odds show as updating while the row has no bets it can show. */
    override fun hasUpdatingOdds(bets: List<Bet>?) = !shouldShowLiveBets(bets.orEmpty())

    /** Every bet has a price from a bookmaker the filter lets through. */
    private fun hasAllBets(bets: List<Bet>) = hasSuspendedBets(bets)

    /** At least one bet has such a price. */
    private fun hasAnyBetAvailable(bets: List<Bet>) = !hasDisabledBets(bets)

    companion object {
        // A null text hides the view, but an empty string keeps it visible and blank.
        fun setTextOrHide(text: String?, textView: TextView?) {
            textView?.text = text
            textView?.isVisible = text != null
        }

        // Resets all markers first, so a recycled row never keeps cards from a previous match; a
        // null count leaves them all hidden.
        fun showRedCards(cards: Int?, firstCard: View?, secondCard: View?, thirdCard: View?, extraCard: TextView?) {
            // Hide the red card views initially
            firstCard?.isVisible = false
            secondCard?.isVisible = false
            thirdCard?.isVisible = false
            extraCard?.text = ""

            cards?.let {
                when (it) {
                    0 -> {}// Do nothing for 0 cards
                    1 -> firstCard?.isVisible = true
                    2 -> {
                        firstCard?.isVisible = true
                        secondCard?.isVisible = true
                    }

                    3 -> {
                        firstCard?.isVisible = true
                        secondCard?.isVisible = true
                        thirdCard?.isVisible = true
                    }

                    else -> {
                        firstCard?.isVisible = true
                        val text = "x$it"
                        extraCard?.text = text
                    }
                }
            }
        }
    }
}
