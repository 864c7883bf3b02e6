/*
 * Enumerates offer kinds; Gson reads the lowercase JSON names match, race and outright.
 */
package app.betting

import com.google.gson.annotations.SerializedName

enum class OfferType {
    @SerializedName("match")
    MATCH,
    @SerializedName("race")
    RACE,
    @SerializedName("outright")
    OUTRIGHT,
    UNRECOGNISED
}
