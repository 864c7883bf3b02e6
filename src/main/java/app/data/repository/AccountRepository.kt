package app.data.repository

import app.model.OffersSection
import app.model.RecommendedOfferData
import app.model.SignUpOffer
import app.model.SignUpOfferData

/**
 * The return types do not follow the names: getBalance yields RecommendedOfferData.
 */
interface AccountRepository {
    suspend fun getAccounts(): List<SignUpOffer>
    suspend fun getAccountDetails(): OffersSection
    suspend fun getAccountSummary(): SignUpOfferData
    suspend fun getBalance(): RecommendedOfferData
}
