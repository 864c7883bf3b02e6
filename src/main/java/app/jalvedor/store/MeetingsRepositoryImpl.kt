/*
 * Holds race details and single bets in per-id LongLiveDataMap streams and the bet list in one
 * MutableLiveData. Writers go through setBets, putBet and putBetItem, and readers observe the same
 * holders or read their current value. attach binds the race streams to a lifecycle owner.
 */
package app.jalvedor.store

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.bet.model.FilterType
import app.betting.model.Resource
import app.betting.report.BetSelection
import app.race.model.RacingDetailsModel
import com.tordetor.domain.model.response.tordetor.market.Bet

class MeetingsRepositoryImpl : MeetingsRepository {

    // Live stream of races by id
    private val betItemsById = LongLiveDataMap<Resource<RacingDetailsModel>>()

    private val betsLive = MutableLiveData<Resource<List<BetSelection>>?>()

    private val betsById = LongLiveDataMap<Bet>()

    override fun attach(lifecycleOwner: LifecycleOwner, activePricePinEventId: Long) {
        // Observe the race streams and keep only the pinned event
        betItemsById.observeAll(lifecycleOwner)
        betItemsById.clearExcept(listOf(activePricePinEventId))
    }


    override fun observeBets(): LiveData<Resource<List<BetSelection>>?> = betsLive

    override fun observeBet(id: Long): LiveData<Bet?> {
        return betsById.getLiveData(id)
    }

    override fun observeBetItem(id: Long): LiveData<Resource<RacingDetailsModel>?> {
        return betItemsById.getLiveData(id)
    }

    /**
     * Reads the current value without observing, so it returns null both when nothing was stored
     * and when the stored Resource has no data.
     */
    override fun getBetItem(matchId: Long): RacingDetailsModel? {
        val resource = observeBetItem(matchId).value
        return resource?.data
    }

    override fun getBets(): List<BetSelection>? {
        return betsLive.value?.data
    }

    override fun setBets(value: Resource<List<BetSelection>>) {
        // postValue delivers on the main thread later, so getBets called straight after may still
        // return the previous list.
        betsLive.postValue(value)
    }

    override fun putBet(bet: Bet) {
        // Keyed by the bet's own betId, so observeBet(bet.betId) receives it.
        betsById.setValue(bet.betId, bet)
    }

    override fun putBetItem(id: Long, value: Resource<RacingDetailsModel>) {
        betItemsById.setValue(id, value)
    }

    private val sortOrder: FilterType = FilterType.BY_TIME

    /**
     * Kotlin runs initialisers in textual order, so this block sees sortOrder assigned but runs
     * before the maps declared below exist.
     */
    init {
        setSortOrder(sortOrder)
    }

    private var categoryNameById: HashMap<Long, String> = hashMapOf()
    private var categoryNameByEventId: HashMap<Long, String> = hashMapOf()
    private var publicationStatusById: HashMap<Long, String> = hashMapOf()
    private var typePositionById: HashMap<Long, Int> = hashMapOf()

    // Track each variable used for sorting
    private var eventOrders: LongLiveDataMap<Long> = LongLiveDataMap()
    private var eventPositions: LongLiveDataMap<Long> = LongLiveDataMap()

    fun setSortOrder(sortOrder: FilterType) {
    }
}
