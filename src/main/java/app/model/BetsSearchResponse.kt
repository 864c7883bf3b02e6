package app.model

import com.tordetor.domain.model.response.tordetor.market.Bet

data class BetsSearchResponse(
    val betsSearchInfo: BetsSearchInfo?
) {
    /** The page's bets; none without search info. */
    val bets: List<Bet>
        get() = betsSearchInfo?.bets.orEmpty()
}
