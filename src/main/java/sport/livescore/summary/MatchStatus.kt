/*
 * Lists the phases a match can be in, from before kick-off through halves, extra time and
 * penalties, plus postponed and no-status states. Gson maps the quoted JSON names to these
 * constants.
 */
package sport.livescore.summary

import com.google.gson.annotations.SerializedName

enum class MatchStatus {
    @SerializedName("PreMatch") PRE_MATCH,
    @SerializedName("FirstHalf") FIRST_HALF,
    @SerializedName("SecondHalf") SECOND_HALF,
    @SerializedName("FullTime") FULL_TIME,
    @SerializedName("HalfTime") HALF_TIME,
    @SerializedName("ExtraFirstHalf") EXTRA_FIRST_HALF,
    @SerializedName("ExtraSecondHalf") EXTRA_SECOND_HALF,
    @SerializedName("ExtraHalfTime") EXTRA_HALF_TIME,
    @SerializedName("EndOfSecondHalfBeforeExtra") END_OF_SECOND_HALF_BEFORE_EXTRA_TIME,
    @SerializedName("EndOfExtraBeforePenalties") END_OF_EXTRA_TIME_BEFORE_PENALTIES,
    @SerializedName("PenaltyShootout") PENALTY_SHOOTOUT,
    @SerializedName("FullTimePens") FULL_TIME_PENALTIES,
    @SerializedName("Postponed") POSTPONED,
    @SerializedName("NoStatus") NO_STATUS,
    /**
     * Has no annotation, so Gson matches it only by its own name. LiveSummary parcels these
     * constants by name too.
     */
    UNRECOGNISED
}
