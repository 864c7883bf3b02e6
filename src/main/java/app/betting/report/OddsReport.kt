/*
 * Carries one odds-movement report for a bet: its market, subevent, event and card ids, its best,
 * shortest, original and moved odds in fractional and decimal form, and the bookmaker that moved
 * them. Parcelable is implemented by hand, with writeToParcel writing every field in constructor
 * order and CREATOR reading them back positionally into the primary constructor, so both lists
 * must change together. The isDrifter, isMover and isSteamer checks compare reportType against
 * ReportType values.
 */
package app.betting.report

import android.os.Parcel
import android.os.Parcelable
import com.tordetor.domain.model.bookmaker.Bookmaker
import java.util.Date

/**
 * Every parameter has a default, so partial reports can be built; Long and Double fields fall back
 * to 0 rather than null, so a zero id or price cannot be told apart from a missing one.
 */
class OddsReport(
        val reportType: String? = null,
        val betId: Long = 0,
        val betName: String? = null,
        val marketId: Long = 0,
        val marketName: String? = null,
        val subeventId: Long = 0,
        val subeventName: String? = null,
        val subeventShortName: String? = null,
        val eventId: Long = 0,
        val eventName: String? = null,
        val cardId: Long = 0,
        val startTime: Date? = null,
        val bestCurrentOddsFractional: String? = null,
        val bestCurrentOddsDecimal: Double = 0.0,
        val bestCurrentOddsBookmakerCode: String? = null,
        val shortestCurrentOddsFractional: String? = null,
        val shortestCurrentOddsDecimal: Double = 0.0,
        val bestOriginalOddsFractional: String? = null,
        val bestOriginalOddsDecimal: Double = 0.0,
        val movedFromOddsFractional: String? = null,
        val movedFromOddsDecimal: Double = 0.0,
        val movedToOddsFractional: String? = null,
        val movedToOddsDecimal: Double = 0.0,
        val movedByBookmaker: Bookmaker? = null,
        val averageMarketShareSwing: Double = 0.0,
        val suggestedStake: String? = null,
        val currency: String? = null,
        val country: String? = null,
        var previousOdds: String? = null,
        private var hasBiggestSwing: Boolean = false
) : Parcelable {

        /**
         * Exposes the private flag through Java-style accessors; the declared return type is
         * nullable although the backing field never holds null.
         */
        fun hasBiggestSwing(): Boolean? {
                return hasBiggestSwing
        }

        fun setHasBiggestSwing(hasBiggestSwing: Boolean) {
                this.hasBiggestSwing = hasBiggestSwing
        }

        /**
         * Returning 0 declares no special contents such as file descriptors.
         */
        override fun describeContents(): Int {
                return 0
        }

        /**
         * Writes fields strictly in constructor order because createFromParcel reads them
         * positionally; swapping two writes of the same type, such as two strings, would put
         * values in the wrong fields without any error.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeString(reportType)
                parcel.writeLong(betId)
                parcel.writeString(betName)
                parcel.writeLong(marketId)
                parcel.writeString(marketName)
                parcel.writeLong(subeventId)
                parcel.writeString(subeventName)
                parcel.writeString(subeventShortName)
                parcel.writeLong(eventId)
                parcel.writeString(eventName)
                parcel.writeLong(cardId)
                // The nullable Date goes through Java serialization, which can record null, and is
                // cast back to Date? when read.
                parcel.writeSerializable(startTime)
                parcel.writeString(bestCurrentOddsFractional)
                parcel.writeDouble(bestCurrentOddsDecimal)
                parcel.writeString(bestCurrentOddsBookmakerCode)
                parcel.writeString(shortestCurrentOddsFractional)
                parcel.writeDouble(shortestCurrentOddsDecimal)
                parcel.writeString(bestOriginalOddsFractional)
                parcel.writeDouble(bestOriginalOddsDecimal)
                parcel.writeString(movedFromOddsFractional)
                parcel.writeDouble(movedFromOddsDecimal)
                parcel.writeString(movedToOddsFractional)
                parcel.writeDouble(movedToOddsDecimal)

                // An int marker precedes the optional bookmaker: 1 followed by its own parcel
                // data, or 0 alone. For a null bookmaker the reader sees 0, passes null, and its
                // next readDouble is averageMarketShareSwing.
                if (movedByBookmaker != null) {
                        parcel.writeInt(1)
                        movedByBookmaker!!.writeToParcel(parcel, 0)
                } else {
                        parcel.writeInt(0)
                }

                parcel.writeDouble(averageMarketShareSwing)
                parcel.writeString(suggestedStake)
                parcel.writeString(currency)
                parcel.writeString(country)
                parcel.writeString(previousOdds)
                // The boolean is stored as an int, 1 for true and 0 for false; the reader treats
                // any non-zero value as true.
                parcel.writeInt((if (hasBiggestSwing!!) 1 else 0))
        }

        /**
         * Compares case-insensitively, so a reportType of "drifter" or "Drifter" matches the
         * "DRIFTER" value; a null reportType gives false.
         */
        fun isDrifter(): Boolean {
                return reportType != null && reportType.equals(ReportType.DRIFTER.value, ignoreCase = true)
        }

        /**
         * Uses the same null-safe, case-insensitive comparison, here against the MOVER value.
         */
        fun isMover(): Boolean {
                return reportType != null && reportType.equals(ReportType.MOVER.value, ignoreCase = true)
        }

        fun isSteamer(): Boolean {
                return reportType != null && reportType.equals(ReportType.STEAMER.value, ignoreCase = true)
        }

        companion object {

                @JvmField
                val CREATOR: Parcelable.Creator<OddsReport> = object : Parcelable.Creator<OddsReport> {
                        // Reads values in the exact order writeToParcel wrote them and passes them
                        // positionally to the primary constructor, ending with the private
                        // hasBiggestSwing flag.
                        override fun createFromParcel(`in`: Parcel): OddsReport {
                                return OddsReport(
                                        `in`.readString(),
                                        `in`.readLong(),
                                        `in`.readString(),
                                        `in`.readLong(),
                                        `in`.readString(),
                                        `in`.readLong(),
                                        `in`.readString(),
                                        `in`.readString(),
                                        `in`.readLong(),
                                        `in`.readString(),
                                        `in`.readLong(),
                                        `in`.readSerializable() as Date?,
                                        `in`.readString(),
                                        `in`.readDouble(),
                                        `in`.readString(),
                                        `in`.readString(),
                                        `in`.readDouble(),
                                        `in`.readString(),
                                        `in`.readDouble(),
                                        `in`.readString(),
                                        `in`.readDouble(),
                                        `in`.readString(),
                                        `in`.readDouble(),
                                        if (`in`.readInt() != 0) Bookmaker.CREATOR.createFromParcel(`in`) else null,
                                        `in`.readDouble(),
                                        `in`.readString(),
                                        `in`.readString(),
                                        `in`.readString(),
                                        `in`.readString(),
                                        `in`.readInt() != 0
                                )
                        }

                        // Supplies a null-filled array of the requested size for unparcelling
                        // arrays.
                        override fun newArray(size: Int): Array<OddsReport?> {
                                return arrayOfNulls(size)
                        }
                }
        }
}
