/*
 * Fetches sign-up offer data from the account repository for the LocaleSource contract, returning
 * it as a success state or wrapping anything thrown as an error state.
 */
package app.domain

import app.data.repository.AccountRepository
import app.domain.contract.LocaleSource
import app.model.ResultState
import app.model.SignUpOfferData

class GetSignUpOffersUseCaseImpl(
    private val offersHubRepository: AccountRepository
) : LocaleSource {
    override suspend fun getLocale(): ResultState<SignUpOfferData> {
        return try {
            ResultState.Success(offersHubRepository.getSignUpOffers())
        } catch (e: Throwable) {
            ResultState.Error(throwable = e)
        }
    }
}
