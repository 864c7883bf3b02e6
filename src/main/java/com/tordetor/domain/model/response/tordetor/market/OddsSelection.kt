/*
 * Carries one odds selection, parsed by Gson and passed between Android components as a
 * Parcelable. writeToParcel and ParcelCreator must handle the same fields in the same order.
 */
package com.tordetor.domain.model.response.tordetor.market

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class OddsSelection(
    var position: Int?,
    @SerializedName("odds")
    var oddsFractional: String?,
    var oddsDecimal: String?,
    var isPlaced: Boolean
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A nullable position is written as a presence flag and then its value: null writes 0,
        // while 5 writes 1 and then 5.
        parcel.writeInt(position?.let { 1 } ?: 0)
        position?.let { parcel.writeInt(it) }
        parcel.writeString(oddsFractional)
        parcel.writeString(oddsDecimal)
        // The boolean is stored as an int, 1 or 0.
        parcel.writeInt(if (isPlaced) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<OddsSelection> = ParcelCreator()
    }

    class ParcelCreator : Parcelable.Creator<OddsSelection> {
        override fun createFromParcel(source: Parcel): OddsSelection =
            OddsSelection(
                if (source.readInt() != 0) { source.readInt() } else null,
                source.readString(),
                source.readString(),
                source.readInt() != 0
            )

        override fun newArray(size: Int): Array<OddsSelection?> = arrayOfNulls(size)
    }
}
