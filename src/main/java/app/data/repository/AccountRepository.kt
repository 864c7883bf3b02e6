/*
 * Suspending reads of offer data: a list for the bookmaker wall, and one aggregate object each for
 * sign-up, recommended and user offers.
 */
package app.data.repository

import app.model.OffersSection
import app.model.RecommendedOfferData
import app.model.SignUpOffer
import app.model.SignUpOfferData

interface AccountRepository {
    suspend fun getBookmakerWallOffers(): List<SignUpOffer>
    suspend fun getSignUpOffers(): SignUpOfferData
    suspend fun getRecommendedOffers(): RecommendedOfferData
    suspend fun getMyOffers(): OffersSection
}
