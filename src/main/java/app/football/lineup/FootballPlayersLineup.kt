/*
 * Carries one match lineup (team names, player lists, kit colours and optional incident lists)
 * across Android Parcel boundaries. writeToParcel flattens the fields in a fixed order, and
 * LineupCreator.createFromParcel reads them back in exactly that order. Any field that is added,
 * removed or reordered must therefore change both methods together. Each list is written as a
 * count followed by its elements, and the reader uses that count to size and fill an ArrayList.
 * The incident lists also get a leading 1/0 flag, so a null list comes back as null instead of as
 * an empty list.
 */
package app.football.lineup

import android.os.Parcel
import android.os.Parcelable
import football.match.team.FootballIncident
import football.match.team.Player

data class FootballPlayersLineup(val homeTeamName: String?,
                                 val awayTeamName: String?,
                                 val homeTeamPlayers: List<Player>,
                                 val awayTeamPlayers: List<Player>,
                                 var homeTeamColor: String?,
                                 var awayTeamColor: String?,
                                 var homeIncidents: List<FootballIncident>? = null,
                                 var awayIncidents: List<FootballIncident>? = null
                           ) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(homeTeamName)
        parcel.writeString(awayTeamName)

        // The size is written before the elements, so createFromParcel can tell where the home
        // players end and the away players begin.
        parcel.writeInt(homeTeamPlayers.size)
        homeTeamPlayers.forEach { it.writeToParcel(parcel, 0) }

        parcel.writeInt(awayTeamPlayers.size)
        awayTeamPlayers.forEach { it.writeToParcel(parcel, 0) }

        parcel.writeString(homeTeamColor)
        parcel.writeString(awayTeamColor)

        // A flag of 1 means a size and elements follow, and a flag of 0 means null with nothing
        // more written for this list. An empty list writes 1 and then 0.
        if (homeIncidents != null) {
            parcel.writeInt(1)
            parcel.writeInt(homeIncidents!!.size)
            homeIncidents!!.forEach { it.writeToParcel(parcel, 0) }
        } else {
            parcel.writeInt(0)
        }

        if (awayIncidents != null) {
            parcel.writeInt(1)
            parcel.writeInt(awayIncidents!!.size)
            awayIncidents!!.forEach { it.writeToParcel(parcel, 0) }
        } else {
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<FootballPlayersLineup> = LineupCreator()
    }

    class LineupCreator : Parcelable.Creator<FootballPlayersLineup> {
        override fun createFromParcel(parcel: Parcel): FootballPlayersLineup {

            val homeTeamName = parcel.readString()
            val awayTeamName = parcel.readString()

            // This reads the count written before the home players. For example, 11 means eleven
            // Player records are consumed before the away count is read.
            var size = parcel.readInt()
            val homePlayers = ArrayList<Player>(size);
            while (size != 0) {
                homePlayers.add(Player.CREATOR.createFromParcel(parcel))
                size -= 1
            }

            size = parcel.readInt()
            val awayPlayers = ArrayList<Player>(size);
            while (size != 0) {
                awayPlayers.add(Player.CREATOR.createFromParcel(parcel))
                size -= 1
            }

            val homeColor = parcel.readString()
            val awayColor = parcel.readString()

            var homeIncidents: ArrayList<FootballIncident>? = null

            // A non-zero flag means the writer stored a list. A zero flag leaves homeIncidents
            // null rather than empty.
            if (parcel.readInt() != 0) {
                size = parcel.readInt()
                homeIncidents = ArrayList(size)
                while (size != 0) {
                    homeIncidents.add(FootballIncident.CREATOR.createFromParcel(parcel))
                    size -= 1
                }
            }

            var awayIncidents: ArrayList<FootballIncident>? = null
            if (parcel.readInt() != 0) {
                size = parcel.readInt()
                awayIncidents = ArrayList(size)

                while (size != 0) {
                    awayIncidents.add(FootballIncident.CREATOR.createFromParcel(parcel))
                    size -= 1
                }
            }

            return FootballPlayersLineup(
                            homeTeamName,
                            awayTeamName,
                            homePlayers,
                            awayPlayers,
                            homeColor,
                            awayColor,
                            homeIncidents,
                            awayIncidents)
        }

        /**
         * Returns an array of nulls of the requested size, which the framework uses when
         * unparcelling arrays.
         */
        override fun newArray(size: Int): Array<FootballPlayersLineup?> {
            return arrayOfNulls(size)
        }
    }
}
