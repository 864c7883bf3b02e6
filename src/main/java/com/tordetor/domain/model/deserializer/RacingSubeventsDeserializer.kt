/*
 * Parses a JSON array of race subevents and wraps the resulting list in RaceSubeventList.
 */
package com.tordetor.domain.model.deserializer

import app.race.model.RaceSubevent
import app.race.model.RaceSubeventList
import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import java.util.ArrayList

class RacingSubeventsDeserializer : JsonDeserializer<RaceSubeventList> {
    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): RaceSubeventList {

        val listType = TypeToken.getParameterized(
            ArrayList::class.java,
            RaceSubevent::class.java
        ).type

        // Non-array input makes asJsonArray throw IllegalStateException; the cast holds because
        // the ArrayList type token makes Gson build an ArrayList.
        val data =
            Gson().fromJson(json.asJsonArray, listType) as ArrayList<RaceSubevent>

        return RaceSubeventList(data)

    }
}
