/*
 * Fetches recommended-offer configuration once, wrapped in a ResultState.
 */
package app.domain.contract

import app.model.RecommendedOfferData
import app.model.ResultState

interface ConfigSource {
    suspend fun getConfig(): ResultState<RecommendedOfferData>
}
