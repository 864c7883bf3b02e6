/*
 * Exposes the live watchlist as LiveData, and turns a bet's odds into an Odd record that it stores
 * in the odds cache.
 */
package app.domain

import androidx.lifecycle.LiveData
import app.data.repository.OddsCache
import app.data.repository.WatchlistStore
import app.domain.contract.FavouritesStore
import app.model.Odd
import app.model.OddsSource
import app.model.PriceType
import f.d.b.x0.odds.BetOdds

class LiveOddsInteractor(
    private val liveOddsUpdatesRepository: WatchlistStore,
    private val oddsRepository: OddsCache
) : FavouritesStore {

    override fun getFavourites(): LiveData<List<BetOdds>> {
        return liveOddsUpdatesRepository.getWatchlist()
    }

    override fun addFavourite(bet: BetOdds) {
        // Copies the bet's price fields and converts its raw price type through PriceType.from. It
        // tags the record as coming from the DIFFUSION source.
        val odd = Odd(
            bet.bookieCode,
            bet.ocBetId,
            bet.odds,
            bet.oddsDig,
            PriceType.from(bet.priceType),
            bet.isSuspended,
            bet.eachWayDenominator,
            bet.eachWayPlaces,
            OddsSource.DIFFUSION,
            selectionId = bet.selectionId
        )
        // Stored under ocBetId, the same id the Odd itself carries.
        oddsRepository.updateOdds(bet.ocBetId, odd)
    }
}
