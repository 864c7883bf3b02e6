/*
 * Gson deserializer that turns a live match payload into a DiffusionSubevent. It takes the
 * subevent id from match_summary.oc_subevent_id and reads three event arrays under events:
 * general_event, home_event and away_event. deserialize calls parseEvents once per key,
 * parseEvents calls parseEvent for each array element, and parseEvent uses parseSubeventType and
 * parseMatchPeriod to map strings to enum constants. A field that is missing or has the wrong JSON
 * kind falls back to a default instead of aborting the parse.
 */
package com.tordetor.app.domain.deserializer

import app.match.events.DiffusionSubevent
import app.match.events.LiveEvent
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import football.match.team.FootballIncident
import football.match.team.IncidentType
import sport.livescore.summary.LiveSummary
import sport.livescore.summary.MatchStatus
import java.lang.reflect.Type
import java.util.Locale

public class DiffusionSubeventDeserializer : JsonDeserializer<DiffusionSubevent> {

    private fun parseEvents(jsonObject: JsonObject, key: String): List<LiveEvent> {
        val events: MutableList<LiveEvent> = ArrayList()
        val element = jsonObject.get(key)
        // A missing key or a value that is not an array yields an empty list; every array element
        // must be a JSON object, because asJsonObject throws for numbers, strings or null.
        if (element != null && element.isJsonArray) {
            val array = jsonObject.getAsJsonArray(key)
            val size = array.size()
            for (i in 0 until size) {
                val event = array.get(i).asJsonObject
                val liveEvent = parseEvent(event)
                // Elements that parseEvent rejects are dropped, so the list can be shorter than
                // the JSON array.
                if (liveEvent != null) {
                    events.add(liveEvent)
                }
            }
        }

        return events
    }

    private fun parseSubeventType(type: String): IncidentType? {
        var incidentType: IncidentType? = null
        try {
            // Upper-casing with Locale.ROOT matches enum constant names case-insensitively
            // whatever the device locale is; an unknown name makes valueOf throw
            // IllegalArgumentException, which is swallowed so the result is null.
            incidentType = IncidentType.valueOf(type.toUpperCase(Locale.ROOT))
        } catch (e: Exception) {
        }

        return incidentType
    }

    // Events whose type or match period is unknown are skipped.
    private fun parseEvent(event: JsonObject): LiveEvent? {
        val typeElement = event.get("type")
        val type: IncidentType? = if (typeElement != null && typeElement.isJsonPrimitive) {
            parseSubeventType(event.get("type").asString)
        } else {
            null
        }

        val periodNameElement = event.get("match_period_name")
        val matchPeriod: MatchStatus? = if (periodNameElement != null && periodNameElement.isJsonPrimitive) {
            parseMatchPeriod(event.get("match_period_name").asString)
        } else {
            null
        }

        val periodStartElement = event.get("period_start_time")
        val periodStartTime: String? = if (periodStartElement != null && periodStartElement.isJsonPrimitive) {
            event.get("period_start_time").asString
        } else {
            null
        }

        val timeElement = event.get("time")
        val time: Int? = if (timeElement != null && timeElement.isJsonPrimitive) {
            // A primitive that is not numeric makes asInt throw NumberFormatException, which is
            // not caught here.
            event.get("time").asInt
        } else {
            null
        }

        val synopsisElement = event.get("synopsis")
        val synopsis: String? = if (synopsisElement != null && synopsisElement.isJsonPrimitive) {
            event.get("synopsis").asString
        } else {
            null
        }

        val playerNameElement = event.get("player_name")
        val playerName: String? = if (playerNameElement != null && playerNameElement.isJsonPrimitive) {
            event.get("player_name").asString
        } else {
            null
        }

        // Only type and matchPeriod are required; a missing time becomes 0 and missing texts
        // become "", while the incident gets "" for a missing periodStartTime but LiveEvent
        // receives it as null.
        if (type != null && matchPeriod != null) {
            val incident = FootballIncident(
                time ?: 0,
                type,
                synopsis ?: "",
                playerName ?: "",
                periodStartTime ?: "",
                "",
                "",
                LiveSummary.Score("", "")
            )
            return LiveEvent(matchPeriod, incident, periodStartTime)
        }

        return null
    }

    private fun parseMatchPeriod(matchPeriod: String): MatchStatus? {
        var status: MatchStatus? = null
        try {
            // Same case-insensitive lookup as parseSubeventType, with unknown period names giving
            // null.
            status = MatchStatus.valueOf(matchPeriod.toUpperCase(Locale.ROOT))
        } catch (e: Exception) {
        }

        return status
    }

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): DiffusionSubevent {
        val awayEvents: MutableList<LiveEvent> = ArrayList()
        val homeEvents: MutableList<LiveEvent> = ArrayList()
        val generalEvents: MutableList<LiveEvent> = ArrayList()
        // Stays 0 when match_summary or its id is missing, or when the payload is not a JSON
        // object.
        var subeventId = 0L
        if (json.isJsonObject) {
            val jsonObject = json.asJsonObject
            val summaryElement = jsonObject.get("match_summary")
            if (summaryElement != null && summaryElement.isJsonObject) {
                val summary = jsonObject.get("match_summary")?.asJsonObject
                if (summary != null) {
                    val idElement = summary.get("oc_subevent_id")
                    if (idElement != null && idElement.isJsonPrimitive) {
                        // asLong throws NumberFormatException for a non-numeric id string.
                        subeventId = summary.get("oc_subevent_id").asLong
                    }
                }
            }

            val eventsElement = jsonObject.get("events")
            if (eventsElement != null && eventsElement.isJsonObject) {
                val events = jsonObject.get("events").asJsonObject
                generalEvents.addAll(parseEvents(events, "general_event"))
                homeEvents.addAll(parseEvents(events, "home_event"))
                awayEvents.addAll(parseEvents(events, "away_event"))
            }
        }

        return DiffusionSubevent(subeventId, homeEvents, awayEvents, generalEvents)
    }
}
