/*
 * Holds the preselected tab, meeting, race and filter, and writes them to and reads them from a
 * Parcel.
 */
package com.tordetor.app.ui.racing.content

import android.os.Parcel
import android.os.Parcelable
import app.bet.model.FilterType

/**
 * The tab, meeting, race and filter that a racing screen opens with; each is cleared once it has
 * been applied.
 */
data class PreselectedData(
    var tabIndex: Int?,
    var cardId: Long?,
    var subeventId: Long?,
    var filter: FilterType?
) : Parcelable {

    /**
     * writeValue keeps a null apart from a number, and the filter is written by its enum name.
     * createFromParcel must read the four values in this same order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeValue(tabIndex)
        dest.writeValue(cardId)
        dest.writeValue(subeventId)
        dest.writeString(filter?.name)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<PreselectedData> {
        override fun createFromParcel(source: Parcel): PreselectedData {
            val loader = PreselectedData::class.java.classLoader
            // A filter name with no matching FilterType constant makes valueOf throw.
            return PreselectedData(
                source.readValue(loader) as Int?,
                source.readValue(loader) as Long?,
                source.readValue(loader) as Long?,
                source.readString()?.let { FilterType.valueOf(it) }
            )
        }

        override fun newArray(size: Int): Array<PreselectedData?> = arrayOfNulls(size)
    }
}
