package football.match.team

import com.google.gson.annotations.SerializedName

/**
 * PenaltyOutcome - type describing as the name say a penalty kick outcome
 */

enum class PenaltyOutcome {
    /**
     * Gson matches a JSON string only to these exact names.
     */
    @SerializedName("SCORED")
    SCORED,

    @SerializedName("MISSED")
    MISSED,

    @SerializedName("SAVED")
    SAVED,

    @SerializedName("UNKNOWN")
    UNKNOWN
}
