package app.domain

import app.data.repository.BetSettingsRepository
import app.data.repository.EventListRepository
import app.domain.contract.SelectionSource
import app.market.type.CategoryType
import app.market.type.RacingCategory
import app.model.CategoryGroup
import app.model.ResultState
import app.race.model.RaceSubevent

/**
 * A use case responsible for fetching the next races for a racing type,
 * using the category settings from the remote configuration.
 */
class GetNextOffRacesUseCaseImpl(
    private val remoteConfigRepository: BetSettingsRepository,
    private val racingRepository: EventListRepository,
) : SelectionSource {

    /**
     * Retrieves the next races for the provided racing type (greyhound or horse),
     * retrying with the fallback category when none are found, and results in a success or error.
     *
     */
    override suspend fun getSelectionsForMarket(racingType: RacingCategory): ResultState<List<RaceSubevent>> {
        return try {
            val categoryGroup = if (racingType.isHorseRacing()) {
                CategoryGroup.HORSE_RACING
            } else {
                CategoryGroup.GREYHOUNDS
            }

            // Null categories or no entry for this group leave recommendedBets null.
            val recommendedBets =
                remoteConfigRepository.getBetCategories()?.firstOrNull { it.categoryGroupId == categoryGroup.groupId }

            // With no matching config, three races are requested.
            val numMarkets = recommendedBets?.numBets ?: 3
            val categoryType = CategoryType.getCategoryTypeByValue(recommendedBets?.raceCategoryType)

            // Horse racing uses fetchEventsPage and greyhounds use fetchMoreEvents, with the same
            // count and category.
            val nextRaces = if (racingType.isHorseRacing()) {
                racingRepository.fetchEventsPage(numMarkets, categoryType)
            } else {
                racingRepository.fetchMoreEvents(numMarkets, categoryType)
            }

            if (nextRaces.isNotEmpty()) {
                ResultState.Success(nextRaces)
            } else {
                // The fallback category is tried only once. Its result is returned as Success even
                // when it is empty.
                val fallbackCategoryType = CategoryType.getCategoryTypeByValue(recommendedBets?.fallBackRaceCategoryType)

                val fallbackRaces = if (racingType.isHorseRacing()) {
                    racingRepository.fetchEventsPage(numMarkets, fallbackCategoryType)
                } else {
                    racingRepository.fetchMoreEvents(numMarkets, fallbackCategoryType)
                }
                ResultState.Success(fallbackRaces)
            }
        } catch (e: Throwable) {
            // Any failure, including the config lookup, gives an Error that carries no throwable.
            ResultState.Error()
        }
    }
}
