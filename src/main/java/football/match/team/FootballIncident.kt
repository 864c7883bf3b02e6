/*
 * Carries one match event and moves it through Android parcels, with helpers that count event
 * kinds in a list. writeToParcel writes the fields in a fixed order, and IncidentCreator reads
 * them back in that same order, so the two must change together. The score is nested by delegating
 * to LiveSummary.Score's own write method and CREATOR.
 */
package football.match.team

import android.os.Parcel
import android.os.Parcelable
import sport.livescore.summary.LiveSummary

/**
 * FootballIncident - object containing all data about the incident
 * @param time time of the incident
 * @param type type of the incident
 * @param description aditional description
 */
data class FootballIncident(
    val time: Int,
    val type: IncidentType,
    val description: String,
    val player: String,
    val period: String,
    val playerOff: String,
    val playerOn: String,
    val score: LiveSummary.Score
) : Parcelable {
    /**
     * Each helper returns null for a null list and otherwise filters by type; getScore counts
     * goal, penalty goal and own goal incidents together, so one of each gives 3.
     */
    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<FootballIncident> = IncidentCreator()

        /**
         * returns number of red cards
         */
        fun getNumberOfRedCards(incidents: List<FootballIncident>?): Int? =
            incidents?.filter { it.type == IncidentType.RED_CARD }?.size

        /**
         * returns number of yellow cards
         */
        fun getNumberOfYellowCards(incidents: List<FootballIncident>?): Int? =
            incidents?.filter { it.type == IncidentType.YELLOW_CARD }?.size

        /**
         * returns number of goals in the match
         */
        fun getScore(incidents: List<FootballIncident>?): Int? =
            incidents?.filter { it.type == IncidentType.GOAL_SCORED || it.type == IncidentType.PENALTY_GOAL_SCORED || it.type == IncidentType.OWN_GOAL_SCORED }?.size

        /**
         * returns list of substitution incidents
         */
        fun isSubstituted(incidents: List<FootballIncident>?): List<FootballIncident>? =
            incidents?.filter { it.type == IncidentType.SUBSTITUTION }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(time)
        // The type travels as its enum name and is read back with valueOf, which throws for any
        // name not in IncidentType.
        parcel.writeString(type.name)
        parcel.writeString(description)
        parcel.writeString(player)
        parcel.writeString(period)
        parcel.writeString(playerOff)
        parcel.writeString(playerOn)
        score.writeToParcel(parcel, 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    class IncidentCreator : Parcelable.Creator<FootballIncident> {
        override fun createFromParcel(source: Parcel): FootballIncident {
            // Reads follow the write order above; each string is forced non-null with !!, so a
            // null string in the parcel throws NullPointerException.
            return FootballIncident(
                time = source.readInt(),
                type = IncidentType.valueOf(source.readString()!!),
                description = source.readString()!!,
                player = source.readString()!!,
                period = source.readString()!!,
                playerOff = source.readString()!!,
                playerOn = source.readString()!!,
                score = LiveSummary.Score.CREATOR.createFromParcel(source)
            )
        }

        override fun newArray(size: Int): Array<FootballIncident?> {
            return arrayOfNulls(size)
        }
    }
}
