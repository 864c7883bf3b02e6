/*
 * Holds a player's nullable details and writes them to Android parcels, with PlayerCreator reading
 * them back in the same field order.
 */
package football.match.team

import android.os.Parcel
import android.os.Parcelable

/**
 * Player - contains personal information about player
 */

data class Player(
    val playerName: String?,
    val playerSurname: String?,
    val isSubstitution: Boolean?,
    val squadNumber: Int?,
    val captain: Boolean?
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(playerName)
        parcel.writeString(playerSurname)
        // Each nullable field is written as a presence flag, 1 or 0, and the value follows only
        // when the flag is 1; a null field writes just 0.
        if (isSubstitution != null) {
            parcel.writeInt(1)
            parcel.writeInt(if (isSubstitution) 1 else 0)
        } else {
            parcel.writeInt(0)
        }
        if (squadNumber != null) {
            parcel.writeInt(1)
            parcel.writeInt(squadNumber)
        } else {
            parcel.writeInt(0)
        }
        if (captain != null) {
            parcel.writeInt(1)
            parcel.writeInt(if (captain) 1 else 0)
        } else {
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    class PlayerCreator : Parcelable.Creator<Player> {
        override fun createFromParcel(source: Parcel): Player {
            // Arguments are evaluated left to right, so each flag read decides whether the next
            // int is read; flags 1 then 7 give squad number 7, while flag 0 gives null.
            return Player(source.readString(), source.readString(), if(source.readInt() != 0) source.readInt() != 0 else null, if(source.readInt() != 0) source.readInt() else null, if(source.readInt() != 0) source.readInt() != 0 else null)
        }

        override fun newArray(size: Int): Array<Player?> {
            return arrayOfNulls(size)
        }

    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Player> = PlayerCreator()
    }
}
