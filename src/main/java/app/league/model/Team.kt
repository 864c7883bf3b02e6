/*
 * Team record; Gson fills logoUrl from the JSON key "badge".
 */
package app.league.model

import com.google.gson.annotations.SerializedName

data class Team(
    val name: String,
    @SerializedName("badge") val logoUrl: String?,
    val categoryIds: List<Int>,
    val categoryGroupId: Long,
)
