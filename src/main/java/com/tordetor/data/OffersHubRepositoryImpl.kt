/*
 * Fetches offer sections from the offers hub service and maps the replies into app models. Every
 * public call first builds a request from the user's stored preferences, posts it to one endpoint,
 * and maps the reply; the signup-style results also resolve logo URLs against the bookmaker
 * catalog. Nothing is cached, so each call reads preferences and, where a logo lookup is built,
 * the bookmaker list again.
 */
package com.tordetor.data

import app.data.repository.AccountRepository
import app.data.repository.BookmakerCatalog
import app.data.repository.PreferencesRepository
import app.model.OffersSection
import app.model.RecommendedOfferData
import app.model.SignUpOffer
import app.model.SignUpOfferData
import com.tordetor.data.remote.OffersHubRequest
import com.tordetor.data.mapper.toMyOffer
import com.tordetor.data.mapper.toPreviouslyLoggedInBookmakers
import com.tordetor.data.mapper.toRecommendedOffers
import com.tordetor.data.mapper.toRemoteUserRecommendedBookmakers
import com.tordetor.data.mapper.toSignUpOffers
import com.tordetor.data.network.services.OffersHubApi

class OffersHubRepositoryImpl(
    private val offersHubService: OffersHubApi,
    private val bookmakersRepository: BookmakerCatalog,
    private val userPreferencesRepository: PreferencesRepository
) : AccountRepository {

    private fun getBookmakerLogoUrlLookup(): (String?) -> String? {
        // The list is read once when the lookup is built and captured by the returned lambda, so
        // one mapping pass reuses it. A null list or an unmatched code yields a null URL; with
        // duplicate codes the first entry wins.
        val bookmakers = bookmakersRepository.getBookmakerList()
        return { bookmakerCode -> bookmakers?.find { it.bookmakerCode == bookmakerCode }?.logoURL }
    }

    override suspend fun getBookmakerWallOffers(): List<SignUpOffer> {
        val request = createOffersHubRequest()
        val response = offersHubService.postBookieWallOffers(request)

        return response.bookmakerWallOffers.offers.toSignUpOffers(getLogoUrl = getBookmakerLogoUrlLookup())
    }

    override suspend fun getSignUpOffers(): SignUpOfferData {
        val request = createOffersHubRequest()
        val response = offersHubService.postSignupAndPromotedOffers(request)
        return SignUpOfferData(
            sectionName = response.signUpOffers.sectionDisplayTitle,
            signUpOffers = response.signUpOffers.offers.toSignUpOffers(getBookmakerLogoUrlLookup())
        )
    }

    override suspend fun getRecommendedOffers(): RecommendedOfferData {
        val request = createOffersHubRequest()
        // Recommended offers come from the promotedOffers part of the postSignupOffers reply.
        val response = offersHubService.postSignupOffers(request)
        return RecommendedOfferData(
            sectionName = response.promotedOffers.sectionDisplayTitle,
            recommendedOffers = response.promotedOffers.offers.toRecommendedOffers(getBookmakerLogoUrlLookup())
        )
    }

    override suspend fun getMyOffers(): OffersSection {
        // Only this call fills sectionName and customerType; the other callers leave both null.
        val request = createOffersHubRequest("Bookie Offers", "all")
        val response = offersHubService.postOffers(request)
        return response.toMyOffer()
    }

    private suspend fun createOffersHubRequest(
        sectionName: String? = null,
        filterType: String? = null
    ): OffersHubRequest {
        val userPreferences = userPreferencesRepository.fetchUserPreferences()

        // Missing preferences or a missing list become an empty list, so the request never carries
        // a null bookmaker list.
        val recommendedBookmakers = userPreferences?.userRecommendedBookmakers?.let {
            it.toRemoteUserRecommendedBookmakers()
        } ?: emptyList()

        val previouslyLoggedInBookmakers = userPreferences?.previouslyLoggedInBookmakers?.let {
            it.toPreviouslyLoggedInBookmakers()
        } ?: emptyList()

        return OffersHubRequest(
            userRecommendedBookmakers = recommendedBookmakers,
            previouslyLoggedInBookmakers = previouslyLoggedInBookmakers,
            sectionName = sectionName,
            customerType = filterType
        )
    }
}
