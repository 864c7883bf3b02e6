package com.tordetor.data

import androidx.collection.LongSparseArray
import app.market.type.CategoryType
import app.market.type.RacingCategory
import app.model.ResultState
import app.model.ResultState.Error
import app.model.ResultState.Success
import app.race.model.RaceEvent
import app.race.model.RaceSubevent
import app.race.model.RaceSubeventList
import app.data.repository.OddsRepository
import app.text.DateUtils
import com.tordetor.data.storage.cache.MemoryCache
import com.tordetor.data.network.services.RacingApi
import com.tordetor.data.network.services.apiCall
import com.tordetor.data.network.services.toDomain
import com.tordetor.data.error.ApiException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import java.util.Date
import java.util.Locale

class RacingRepositoryImpl(
    private val memoryCache: MemoryCache,
    private val racesService: RacingApi,
) : OddsRepository {

    override suspend fun fetchMarketOdds(
        category: RacingCategory,
        type: CategoryType,
        date: Date,
    ): Flow<ResultState<RaceEvent>> = flow {
        // This compact date string serves as both the cache-key suffix and the date argument of
        // the meeting requests.
        val doubleArray = DateUtils.formatCompactDate(date)
        val cachedRace = readCachedRace(category, type, doubleArray)
        if (cachedRace != null) {
            emit(Success(cachedRace))
        }

        // Antepost types ignore the date. Horse racing calls the V2 endpoint with
        // acceptedDaysAfter plus one, so 2 becomes 3. Other categories pass null there.
        val value =
            if (type == CategoryType.ANTEPOST)
                apiCall { racesService.getAntepostMeetings(category.path()) } else
                if (category.isHorseRacing())
                    apiCall {
                        racesService.getMeetingsV2(
                            category.path(),
                            doubleArray,
                            type.toString().lowercase(Locale.getDefault()),
                            category.acceptedDaysAfter + 1
                        )
                    } else
                        apiCall {
                            racesService.getMeetings(
                                category.path(),
                                doubleArray, type.toString().lowercase(Locale.getDefault()), null
                            )
                        }
        when (value) {
            is Success -> {
                val data = value.data
                val racingEvent: RaceEvent
                // The response is either a bare subevent list, wrapped into a RaceEvent with a
                // null second argument, or a RaceEvent; any other shape fails the cast.
                if (data is List<*>) {
                    racingEvent = RaceEvent(data as List<RaceSubevent>, null)
                } else {
                    racingEvent = data as RaceEvent
                }
                // Caching before emitting lets a later call with the same category, type and date
                // emit this event immediately.
                writeCachedRace(category, type, doubleArray, racingEvent)
                emit(Success(racingEvent))
            } else -> {
                emit(value.toDomain())
            }
        }

    }

    override suspend fun fetchEventOdds(eventId: String, category: RacingCategory): Flow<ResultState<RaceSubevent>> {
        return flow {
            // The request is awaited before the cache is read, so even a cached subevent is
            // emitted only after the network returns.
            val race = apiCall {
                racesService.getRaceSubevents(category.path(), eventId)
            }

            // A non-numeric eventId makes toLong throw NumberFormatException out of the flow.
            var collection = getOrCreateSubeventsCache().get(eventId.toLong())
            if (collection != null) {
                emit(Success(collection))
            }
            val raceEvent: RaceSubeventList
            when (race) {
                is Success -> {
                    raceEvent = race.data as RaceSubeventList
                }
                else -> {
                    // After any cached emission, the mapped error ends the flow.
                    emit(race.toDomain())
                    return@flow
                }
            }

            collection = raceEvent.raceSubevent(eventId.toLong())
            if (collection != null) {
                // The subevent is cached under its own subeventId rather than the requested
                // string.
                getOrCreateSubeventsCache().put(collection.subeventId, collection)
                emit(Success(collection))
            } else {
                // A successful response lacking the requested subevent still ends in an Error.
                emit(
                    Error(
                        errorMsg = "No racing event available",
                        throwable = ApiException("No racing event available")
                    )
                )
            }
        }
    }

    private fun readCachedRace(category: RacingCategory, type: CategoryType, doubleArray: String): RaceEvent? {
        // Parts are joined without separators; writeCachedRace must build the identical key for
        // reads to hit.
        val key = "RACE_" + category.toString() + type.toString() + doubleArray
        val cachedRace = memoryCache.get<RaceEvent>(key)
        return cachedRace as RaceEvent?
    }


    private fun getOrCreateSubeventsCache(): LongSparseArray<RaceSubevent> {
        var value = memoryCache.get<LongSparseArray<RaceSubevent>>("RACES_SUBEVENTS_CACHE_KEY")
        // On a miss, an empty array is written to the cache before being returned.
        if (value == null) {
            value = LongSparseArray<RaceSubevent>()
            writeSubeventsCache(value)
        }
        return value as LongSparseArray<RaceSubevent>
    }

    private fun writeCachedRace(category: RacingCategory, type: CategoryType, doubleArray: String, racingEvent: RaceEvent) {
        val key = "RACE_" + category.toString() + type.toString() + doubleArray
        memoryCache.put(key, racingEvent)
    }

    private fun writeSubeventsCache(value: LongSparseArray<RaceSubevent>) {
        val key = "RACES_SUBEVENTS_CACHE_KEY"
        memoryCache.put(key, value)
    }

}
