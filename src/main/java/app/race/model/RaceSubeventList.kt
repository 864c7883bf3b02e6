package app.race.model

import com.google.gson.annotations.JsonAdapter
import com.tordetor.domain.model.deserializer.RacingSubeventsDeserializer

/**
 * Represents the list of subevents for a race.
 *
 * Use [raceSubevent] to get a specific subevent.
 */
@JsonAdapter(value = RacingSubeventsDeserializer::class)
class RaceSubeventList(val raceSubevents: List<RaceSubevent>?) {

    /**
     * Gets a subevent from the list contained within a [RaceSubeventList].
     *
     * @param subeventId The subevent id.
     */
    fun raceSubevent(subeventId: Long): RaceSubevent? {
        // Returns the first match, so with duplicate ids the later entries are never returned. A
        // null list gives null.
        raceSubevents?.forEach {
            if (it.subeventId == subeventId) {
                return it
            }
        }
        return null
    }

}
