/*
 * Loads race meetings for a racing category, filter, display category and date, and exposes them
 * as LiveData view states for a list screen. getRaces posts a loading state and collects the
 * odds-history flow. processRacesResult turns each success into a meeting model built by
 * RaceListBuilder with the clock's current date and the stored odds format, and maps failures to
 * error states. It also supplies the favourites store as the banner repository and a bookability
 * check by race type and date.
 */
package com.tordetor.app.ui.racing.races

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.tordetor.app.ui.common.ViewState
import app.banners.BannerSource
import app.banners.viewmodel.BannersViewModel
import app.bet.sort.RaceListBuilder
import app.bet.model.FilterType
import app.bet.model.MeetingEvent as RacingMeetings
import app.jalvedor.store.RepositoryProvider
import app.model.OddsFormat
import app.model.ResultState
import app.market.type.CategoryType
import app.market.type.RacingCategory
import app.race.model.RaceEvent
import app.domain.contract.AccountSource
import app.domain.contract.BookmakerRepository
import app.domain.contract.FavouritesStore
import app.domain.contract.OddsHistorySource
import app.domain.contract.PromotedOfferSource
import app.text.DateUtils
import java.util.Date
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

class RacesViewModel @Inject constructor(
    private val racesUseCase: OddsHistorySource,
    private val settingsUseCase: AccountSource,
    bannersUseCase: PromotedOfferSource,
    private val bookmakersUseCase: BookmakerRepository,
    repositoryFactory: RepositoryProvider,
    private val liveOddsUpdatesUseCase: FavouritesStore
) : BannersViewModel(bannersUseCase, bookmakersUseCase), BannerSource {

    /**
     * BannersViewModel's repository is served by the injected favourites store.
     */
    override val repository: FavouritesStore
        get() = liveOddsUpdatesUseCase

    private val mutableRaces = MutableLiveData<ViewState>()
    val races: LiveData<ViewState> = mutableRaces

    /**
     * Field-injected, so it is only set after construction; processRacesResult reads it for
     * today's date.
     */
    @Inject
    lateinit var clock: org.threeten.bp.Clock

    private fun processRacesResult(result: ResultState<RaceEvent>, type: RacingCategory, filterBy: FilterType?, displayBy: CategoryType, specifiedDate: Date) {
        when (result) {
            is ResultState.Success -> {
                val wrapper = result.data
                // oddsFormat is read here, so each success result waits on the stored settings
                // before the list is built.
                val racesList = RaceListBuilder.buildRaces(wrapper.subEvents, type, filterBy, displayBy, specifiedDate, DateUtils.dateFromClock(clock), oddsFormat, displayBy)
                val availableDates = arrayListOf<String>()
                // Each raw date string is parsed and reformatted in compact form; a null list
                // leaves the available dates empty.
                wrapper.availableDates?.forEach {
                    availableDates.add(DateUtils.formatCompactDateSafe(DateUtils.parseDate(it)))
                }
                // A null race list from the builder becomes an empty list, so the success state
                // always carries a model.
                val model = RacingMeetings(racesList ?: listOf(), specifiedDate, displayBy, type, availableDates)
                mutableRaces.postValue(ViewState.success(model))
            }
            is ResultState.Error -> {
                mutableRaces.postValue(ViewState.fromMessage(result.errorMsg, result.throwable))
            }
            is ResultState.Idle -> {
                mutableRaces.postValue(ViewState.serverError())
            }
            else -> {
                mutableRaces.postValue(ViewState.fromMessage(null))
            }
        }
    }

    fun getRaces(raceType: RacingCategory, filterBy: FilterType?, categoryType: CategoryType, selectedDate: Date): Job {
        return viewModelScope.launch {
            mutableRaces.postValue(ViewState.loading())
            racesUseCase.getOddsHistory(raceType, categoryType, selectedDate).collect { result: ResultState<RaceEvent> ->
                processRacesResult(result, raceType, filterBy, categoryType, selectedDate)
            }
        }
    }

    // Blocks the caller until the stored settings are read
    val oddsFormat: OddsFormat
        get() = runBlocking {
            // Read afresh on each access rather than cached, so a changed setting applies to the
            // next processed result.
            return@runBlocking settingsUseCase.getAccountInfo().oddsFormat
        }

    /**
     * Only greyhound races can be booked, and only on a day before today.
     */
    fun isRaceBookable(raceDate: Date, raceType: RacingCategory): Boolean =
        (raceType == RacingCategory.GREYHOUNDS) && DateUtils.isBeforeToday(raceDate)
}
