/*
 * Fetches the offers section from the account repository and turns it into a domain model whose
 * banners are also grouped by bookmaker. The fetch and processOffers run inside one try, so a
 * throwable from either step is returned as ResultState.Error rather than thrown.
 */
package app.domain

import app.data.repository.AccountRepository
import app.data.repository.BookmakerCatalog
import app.domain.contract.MyOffersSource
import app.model.MyOffersDomain
import app.model.OffersSection
import app.model.ResultState
import app.util.collection.filterNotNull

/**
 * Use case for fetching the user's offers section, with its banners grouped by bookmaker
 */
class GetMyOffersUseCaseImpl(
    private val offersHubRepository: AccountRepository,
    private val bookmakersRepository: BookmakerCatalog
) : MyOffersSource {

    override suspend fun getMyOffers(): ResultState<MyOffersDomain> {
        return try {
            val offersSection = offersHubRepository.getMyOffers()
            ResultState.Success(processOffers(offersSection))
        } catch (error: Throwable) {
            ResultState.Error(throwable = error)
        }
    }

    /**
     * A banner whose bookmakerCode is null, or whose code getBookmakerByName does not resolve,
     * gets a null key before filterNotNull, while allBanners still holds the full list. If two
     * codes resolve to equal bookmakers, mapKeys keeps only the later group.
     */
    private fun processOffers(offersSection: OffersSection): MyOffersDomain {
        val banners = offersSection.offerList

        // Group banners by bookmaker
        val bannersByBookmaker = banners.groupBy { banner ->
            banner.bookmakerCode
        }

        // Map each group to its Bookmaker information from the repository
        val bookmakersWithOffers = bannersByBookmaker.mapKeys { (bookmakerName, _) ->
            bookmakerName?.let { bookmakersRepository.getBookmakerByName(it) }
        }.filterNotNull()

        val result = MyOffersDomain(
            sectionName = offersSection.displayTitle,
            bannersGroupedByBookmaker = bookmakersWithOffers,
            allBanners = offersSection.offerList
        )

        return result
    }

}
