/*
 * Carries the live incidents of one subevent split into home, away and general lists, with Gson
 * building it from JSON through DiffusionSubeventDeserializer.
 */
package app.match.events

import com.google.gson.annotations.JsonAdapter
import com.tordetor.app.domain.deserializer.DiffusionSubeventDeserializer

@JsonAdapter(DiffusionSubeventDeserializer::class)
class DiffusionSubevent(
    val subeventID: Long,
    val homeEvents: List<LiveEvent>,
    val awayEvents: List<LiveEvent>,
    val generalEvents: List<LiveEvent>
) {

    companion object {
        /**
         * Matches only complete topics of the form OC/subevent_<id>/opta/ALL_LIVE_INCIDENTS with a
         * non-empty id.
         */
        fun matchesPath(topic: String) = topic.matches(Regex("OC/subevent_.+/opta/ALL_LIVE_INCIDENTS"))

        fun path(subeventId: String) = "?OC/subevent_$subeventId/opta/ALL_LIVE_INCIDENTS"
    }

    override fun toString(): String {
        return "DiffusionSubevent(subeventID=$subeventID, homeEvents=$homeEvents, awayEvents=$awayEvents, generalEvents=$generalEvents)"
    }


}
