/*
 * Adds or removes a favourite through a remote call and reports progress through the card
 * repository's bet result. Every report carries the same triple of favourite type, requested state
 * and team id, first as loading and then as success or error. After a successful call for a league
 * favourite, the cached coupon keyed by the card key and event id has its matching card's
 * favourite flag set and is saved back. Any exception during the call or the cache update is
 * reported as an error with an empty message.
 */
package app.jalvedor.jobs.request

import app.favourite.dialog.FavouriteButtonBinder.FavouriteType
import app.jalvedor.jobs.base.JobSpec
import app.jalvedor.jobs.base.RetryingJob
import app.jalvedor.store.BettingViewModel
import app.betting.model.Resource
import com.tordetor.data.network.services.BetModelMapper
import com.tordetor.data.remote.FavouriteRequest
import org.greenrobot.eventbus.EventBus

class FavouriteCardTask(params: JobSpec, eventBus: EventBus, private val leagueId: Long?,
                        private val eventId: Long, private val userCustomizationService: BetModelMapper,
                        private val teamId: Long?, private val favouriteType: FavouriteType,
                        private val favourite: Boolean, private val cardRepository: BettingViewModel,
                        private val cardKey: String?) : RetryingJob(params, eventBus) {

    /**
     * The team id is sent in the request's card id field.
     */
    private fun buildRequest(): FavouriteRequest = FavouriteRequest(leagueId, eventId, cardId = teamId)

    override fun doWork() {
        cardRepository.setBetResult(Resource.loading(Triple(favouriteType, favourite, teamId)))

        try {
            // The favourite flag picks the call: true adds and false removes, and both send the
            // same request.
            val response = if (favourite) userCustomizationService.addFavourite(buildRequest()).execute() else userCustomizationService.removeFavourite(buildRequest()).execute()
            if (response.isSuccessful) {
                // Keep the cached league coupon in sync with the new favourite state
                if (favouriteType == FavouriteType.LEAGUE) {
                    // Only a league favourite change patches the cached coupon; other changes
                    // leave the cache as it is.
                    val keyCard = cardRepository.createBetRequest(cardKey, eventId).toString()
                    cardRepository.getCoupon(keyCard)?.let { coupon ->
                        coupon.cards?.forEach { card ->
                            val cardId = card.cardId
                            // Only cards whose id equals the team id get the new flag.
                            if (cardId == teamId) card.isFavourite = favourite
                        }
                        // The coupon is saved back even when no card matched, in which case it is
                        // stored unchanged.
                        cardRepository.saveCoupon(keyCard, coupon)
                    }
                }
                cardRepository.setBetResult(Resource.success(Triple(favouriteType, favourite, teamId)))
            } else {
                // An unsuccessful response and a thrown exception produce the same error report.
                cardRepository.setBetResult(Resource.error("", Triple(favouriteType, favourite, teamId)))
            }
        } catch (_: Exception) {
            cardRepository.setBetResult(Resource.error("", Triple(favouriteType, favourite, teamId)))
        }
    }
}
