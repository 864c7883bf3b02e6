package com.tordetor.app.ui.views.adapters.base

import android.view.View
import app.model.EdgeCaseBanner
import com.tordetor.app.R
import com.tordetor.app.common.view.gone
import com.tordetor.app.common.view.show
import com.tordetor.app.ui.common.edgecasebanner.EdgeCaseBannerUiModel
import com.tordetor.app.ui.football.detail.markets.EdgeCaseBannerViewPointingBottom
import com.tordetor.app.ui.views.text.AnimatedOddsButton
import com.tordetor.domain.model.response.tordetor.market.Bet
import com.tordetor.domain.model.response.tordetor.market.Market
import com.tordetor.domain.model.response.tordetor.market.hasValidOdds

/**
 * Context for view holders that render bet/odds buttons, handling the
 * updating-odds and edge-case banner states.
 */
interface BetDisplay {

    // -------------------------------------------------------------------------
    // Identity & Views
    // -------------------------------------------------------------------------

    // The view shown while odds are updating (may be null).
    val containerView: View?

    // Holder-specific: the odds buttons of this row.
    fun getOddsButtons(): List<AnimatedOddsButton?>

    // -------------------------------------------------------------------------
    // Odds Display
    // -------------------------------------------------------------------------

    // Edge-case data whose available bookmakers are listed in the banner.
    var marketOdds: EdgeCaseBanner?

    // Holder-specific: Collects all valid bets for this row from the market.
    fun getBetsFromMarket(market: Market?): List<Bet>

    /**
     * Only stores the data. Nothing is redrawn until showEdgeCaseBanner runs again.
     */
    fun updateMarketOdds(marketOdds: EdgeCaseBanner?) {
        this.marketOdds = marketOdds
    }

    // -------------------------------------------------------------------------
    // Edge-Case Handling
    // -------------------------------------------------------------------------

    // Callback handed to the edge-case banner.
    fun getOnBookmakerTapped(): (List<String>) -> Unit

    // Check applied to the bookie code of a bet's best odd.
    fun getBookmakerFilter(): (String) -> Boolean

    // The banner view that shows the edge case, if present.
    fun getBannerView(): EdgeCaseBannerViewPointingBottom?

    // -------------------------------------------------------------------------
    // State Gate (pipeline building blocks)
    // -------------------------------------------------------------------------

    // Returns the single display state the holder should be in (none, updating, or edge-case).
    fun determineDisplayState(bets: List<Bet>?): BetDisplayState {
        // The banner wins over the updating view, and each branch hides the other view, so at most
        // one of them is shown.
        return when {
            isEdgeCaseNeeded(bets) -> {
                hideUpdatingOdds()
                showEdgeCaseBanner()
                BetDisplayState.EDGE_CASE_BANNER
            }
            else -> {
                hideEdgeCaseBanner()
                when {
                    hasUpdatingOdds(bets) -> {
                        hideEdgeCaseBanner()
                        showUpdatingOdds()
                        BetDisplayState.UPDATING_ODDS
                    }
                    else -> {
                        hideUpdatingOdds()
                        BetDisplayState.NONE
                    }
                }
            }
        }
    }

    /**
     * Returns true if no bet in [bets] is an edge case, or if [bets] is null.
     */
    fun hasDisabledBets(bets: List<Bet>?): Boolean =
        bets?.none { isBetEdgeCase(it) } ?: true

    /**
     * Returns true if every bet in [bets] is an edge case, or if [bets] is null.
     */
    fun hasSuspendedBets(bets: List<Bet>?): Boolean =
        bets?.all { isBetEdgeCase(it) } ?: true

    /**
     * Holder-specific, and checked only when no banner is needed.
     */
    fun hasUpdatingOdds(bets: List<Bet>?): Boolean

    /**
     * True only for a mix. For example, with 1 of 3 bets an edge case, both checks are false and
     * the banner is needed. With 3 of 3, or with none, or with an empty or null list, it is not.
     */
    fun isEdgeCaseNeeded(bets: List<Bet>?): Boolean =
        !hasDisabledBets(bets) && !hasSuspendedBets(bets)

    /**
     * A null bet, or a best odd with no bookie code, is never an edge case. Otherwise the
     * bookmaker filter must pass and the odds must be valid.
     */
    fun isBetEdgeCase(bet: Bet?): Boolean {
        val hasValidOdds = hasValidOdds(bet)
        val bestOddBookie = bet?.bestOdd()?.bookieCode
        val isEdgeCase = if (bestOddBookie != null) {
            getBookmakerFilter().invoke(bestOddBookie)
        } else {
            false
        }
        return isEdgeCase && hasValidOdds
    }

    /**
     * Does nothing when the holder has no container view.
     */
    fun showUpdatingOdds() {
        containerView?.show()
    }

    fun hideUpdatingOdds() {
        containerView?.gone()
    }

    fun showEdgeCaseBanner() {
        // If the banner data or the banner view is missing, this falls through and hides the
        // banner. determineDisplayState still reports EDGE_CASE_BANNER in that case.
        val banner = marketOdds
        if (banner != null) {
            val bannerView = getBannerView()
            if (bannerView != null) {
                val blockedCodes = banner.availableBookMakers
                bannerView.bind(EdgeCaseBannerUiModel(
                    background = R.drawable.ic_red_tool_tip_left,
                    codes = blockedCodes,
                    function = getOnBookmakerTapped(),
                ))
                // Returns early so the hide below does not undo the bind.
                return
            }
        }
        hideEdgeCaseBanner()
    }

    fun hideEdgeCaseBanner() {
        getBannerView()?.bind(null)
    }
}
