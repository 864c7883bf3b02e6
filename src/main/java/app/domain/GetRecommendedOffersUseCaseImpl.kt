package app.domain

import app.data.repository.AccountRepository
import app.domain.contract.ConfigSource
import app.model.RecommendedOfferData
import app.model.ResultState

/**
 * Use case responsible for fetching the recommended offers
 *
 */
class GetRecommendedOffersUseCaseImpl(
    private val offersHubRepository: AccountRepository,
) : ConfigSource {

    /**
     * Retrieves the recommended offers and returns them as a [ResultState.Success].
     * If an error occurs during the operation, it returns [ResultState.Error] wrapping the thrown exception.
     *
     */
    override suspend fun getConfig(): ResultState<RecommendedOfferData> {
        return try {
            // The balance result is returned unchanged as the recommended offer data.
            val balanceResult = offersHubRepository.getRecommendedOffers()
            ResultState.Success(balanceResult)
        } catch (error: Throwable) {
            // The thrown error is kept as the cause and is not rethrown.
            ResultState.Error(throwable = error)
        }
    }
}
