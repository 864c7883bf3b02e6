/*
 * Immutable league record; Gson fills logoUrl from the JSON key "logo".
 */
package app.league.model

import com.google.gson.annotations.SerializedName

data class League(
    val cardId: Long,
    val name: String,
    @SerializedName("logo") val logoUrl: String?,
    val categoryGroupId: Long,
)
