/*
 * Carries a match's live state (status, winner, clock, scores and per-period results) between
 * Android components by writing it field by field into a Parcel and rebuilding it from the same
 * sequence. Enums are written by name, and nested Score and PeriodResult values use their own
 * writeToParcel. Each nullable object field sits behind an int flag. LiveSummaryCreator reads
 * everything back in exactly the order writeToParcel wrote it, so any change to one method must be
 * mirrored in the other. Score and PeriodResult follow the same pattern, and each PeriodResult
 * embeds a Score.
 */
package sport.livescore.summary

import android.os.Parcel
import android.os.Parcelable
import app.football.lineup.TeamType

data class LiveSummary(val status: MatchStatus,
                       val matchWinner: TeamType,
                       val currentTime: Int?,
                       val currentTimeFormatted: String?,
                       val score: Score,
                       val matchScore: Score?,
                       val penaltiesScore: Score?,
                       val halfTime: PeriodResult,
                       val fullTime: PeriodResult?,
                       val extraTime: PeriodResult?,
                       val penalties: PeriodResult?) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The order of writes here is the parcel layout. A 1 before a value means present, while a 0
     * means null and nothing follows it. For example, currentTime 67 writes 1 then 67, but a null
     * currentTime writes only 0.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(status.name)
        parcel.writeString(matchWinner.name)
        if (currentTime != null) {
            parcel.writeInt(1)
            parcel.writeInt(currentTime)
        } else {
            parcel.writeInt(0)
        }
        // writeString accepts null, so this field needs no flag, and readString gives the null
        // back.
        parcel.writeString(currentTimeFormatted)
        // score and halfTime are non-null, so they are written with no flag and read back
        // unconditionally.
        score.writeToParcel(parcel, 0)
        if (matchScore != null) {
            parcel.writeInt(1)
            matchScore.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        if (penaltiesScore != null) {
            parcel.writeInt(1)
            penaltiesScore.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        halfTime.writeToParcel(parcel,0)
        if (fullTime != null) {
            parcel.writeInt(1)
            fullTime.writeToParcel(parcel,0)
        } else {
            parcel.writeInt(0)
        }
        if (extraTime != null) {
            parcel.writeInt(1)
            extraTime.writeToParcel(parcel,0)
        } else {
            parcel.writeInt(0)
        }
        if (penalties != null) {
            parcel.writeInt(1)
            penalties.writeToParcel(parcel,0)
        } else {
            parcel.writeInt(0)
        }
    }

    class LiveSummaryCreator: Parcelable.Creator<LiveSummary> {
        override fun createFromParcel(parcel: Parcel): LiveSummary {
            // valueOf throws IllegalArgumentException for a name that is not a constant, so
            // renaming a MatchStatus or TeamType constant breaks parcels written under the old
            // name.
            return LiveSummary(MatchStatus.valueOf(parcel.readString()!!),
                               TeamType.valueOf(parcel.readString()!!),
                               run {
                                // Any non-zero flag counts as present, which matches the 1 written
                                // for a non-null value.
                                val int = parcel.readInt()
                                   if(int!= 0) parcel.readInt() else null
                               },
                               parcel.readString(),
                               Score.CREATOR.createFromParcel(parcel),
                               run {
                                   val int = parcel.readInt()
                                   if(int != 0) Score.CREATOR.createFromParcel(parcel) else null
                               },
                               run {
                                   val int = parcel.readInt()
                                   if(int != 0) Score.CREATOR.createFromParcel(parcel) else null
                               },
                               PeriodResult.CREATOR.createFromParcel(parcel),
                               run {
                                   val int = parcel.readInt()
                                   if(int != 0) PeriodResult.CREATOR.createFromParcel(parcel) else null
                               },
                               run {
                                   val int = parcel.readInt()
                                   if(int != 0) PeriodResult.CREATOR.createFromParcel(parcel) else null
                               },
                               run {
                                   val int = parcel.readInt()
                                   if(int != 0) PeriodResult.CREATOR.createFromParcel(parcel) else null
                               })
        }

        /**
         * Returns an array of nulls of the requested size for the framework to fill.
         */
        override fun newArray(size: Int): Array<LiveSummary?> {
            return arrayOfNulls(size)
        }

    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<LiveSummary> = LiveSummary.LiveSummaryCreator()
    }
    /**
     * Both strings are required: the creator asserts them with !!, so a null read from the parcel
     * raises a NullPointerException.
     */
    data class Score(val homeScore: String,
                     val awayScore: String) : Parcelable {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(homeScore)
            parcel.writeString(awayScore)
        }

        class ScoreCreator: Parcelable.Creator<Score> {
            override fun createFromParcel(parcel: Parcel): Score {
                return Score(parcel.readString()!!,parcel.readString()!!)
            }

            override fun newArray(size: Int): Array<Score?> {
                return arrayOfNulls(size)
            }

        }

        companion object {
            @JvmField val CREATOR: Parcelable.Creator<Score> = ScoreCreator()
        }
    }
    /**
     * Written as the time string followed by its Score inline, with no flag, since both parts are
     * required.
     */
    class PeriodResult(val time: String,
                       val score: Score): Parcelable {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(time)
            score.writeToParcel(parcel, 0)
        }

        class PeriodResultCreator: Parcelable.Creator<PeriodResult> {
            override fun createFromParcel(parcel: Parcel): PeriodResult {
                return PeriodResult(parcel.readString()!!,Score.CREATOR.createFromParcel(parcel))
            }

            override fun newArray(size: Int): Array<PeriodResult?> {
                return arrayOfNulls(size)
            }

        }

        companion object {
            @JvmField val CREATOR: Parcelable.Creator<PeriodResult> = PeriodResultCreator()

        }
    }

}
