/*
 * Lists the incident kinds; each JSON name equals its constant name, and FootballIncident parcels
 * also store the constant name.
 */
package football.match.team

import com.google.gson.annotations.SerializedName

/**
 * IncidentType - general type of incident
 */

enum class IncidentType {
    /**
     * Gson maps this JSON string to the constant.
     */
    @SerializedName("GOAL_SCORED")
    GOAL_SCORED,

    @SerializedName("RED_CARD")
    RED_CARD,

    @SerializedName("YELLOW_CARD")
    YELLOW_CARD,

    @SerializedName("PENALTY_GOAL_SCORED")
    PENALTY_GOAL_SCORED,

    @SerializedName("OWN_GOAL_SCORED")
    OWN_GOAL_SCORED,

    @SerializedName("PERIOD_CHANGE")
    PERIOD_CHANGE,

    @SerializedName("SUBSTITUTION")
    SUBSTITUTION
}
