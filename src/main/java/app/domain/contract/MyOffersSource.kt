/*
 * Fetches MyOffersDomain once, as a single ResultState rather than a stream.
 */
package app.domain.contract

import app.model.MyOffersDomain
import app.model.ResultState

interface MyOffersSource {
    suspend fun getMyOffers(): ResultState<MyOffersDomain>
}
