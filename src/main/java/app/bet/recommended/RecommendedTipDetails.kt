/*
 * Groups a tipster's recommended tips with the tipster's details and display fields, filled from
 * JSON by Gson.
 */
package app.bet.recommended

import com.google.gson.annotations.SerializedName

/**
 * Gson fills imageURL from either the imageURL or the imageUrl key.
 */
data class RecommendedTipDetails(
    val priority: Int?,
    val tipId: Long,
    val title: String,
    val summary: String?,
    val tipsterName: String,
    val tipsterImageUrl: String,
    val tipsterId: String,
    val lastUpdated: String,
    @SerializedName(value = "imageURL", alternate = ["imageUrl"])
    val imageURL: String,
    val tips: ArrayList<RecommendedTip>?,
    val tipsterHasProfile: Boolean,
    val tipsterInfo: TipsterProfile,
    val nap: Boolean,
)
