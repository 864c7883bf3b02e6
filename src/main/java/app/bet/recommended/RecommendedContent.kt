/*
 * Groups recommended bets, offers, tips and subevents; each list is reassignable.
 */
package app.bet.recommended

class RecommendedContent(
    var recommendedBets: List<RecommendedBet>,
    var recommendedOffers: List<Any>,
    var recommendedTips: List<RecommendedTipDetails>,
    var recommendedSubevents: List<Any>,
)
