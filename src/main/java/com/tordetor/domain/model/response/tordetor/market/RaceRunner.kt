/*
 * Carries a race runner's racecard details as nullable strings and lets it pass through a Parcel.
 * `writeToParcel` writes the twenty fields in declaration order. `RunnerCreator` reads them back
 * positionally in that same order, so the write list and the constructor arguments must stay
 * aligned. Adding, removing or reordering a field in only one of them shifts every later value
 * into the wrong property.
 */
package com.tordetor.domain.model.response.tordetor.market

import android.os.Parcel
import android.os.Parcelable

class RaceRunner(
    val form: String? = null,
    val owner: String? = null,
    val trainer: String? = null,
    val jockey: String? = null,
    val silks: String? = null,
    var silksIconUrl: String? = null,
    val forcastPrice: String? = null,
    val dam: String? = null,
    val sire: String? = null,
    val damSire: String? = null,
    val colour: String? = null,
    val sex: String? = null,
    val weight: String? = null,
    val age: String? = null,
    val raceCardNumber: String? = null,
    val stallNumber: String? = null,
    val country: String? = null,
    val formCommentShort: String? = null,
    val daysSinceLastRun: String? = null,
    val trap: String? = null
) : Parcelable {

    /**
     * Returns 0 because the object holds no file descriptors.
     */
    override fun describeContents() = 0

    /**
     * `with` returns its last expression, so the trailing `Unit` keeps this expression body's type
     * matching the override.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(form)
        writeString(owner)
        writeString(trainer)
        writeString(jockey)
        writeString(silks)
        // `silksIconUrl` is the only var, so whatever value it holds at write time is what gets
        // sent.
        writeString(silksIconUrl)
        writeString(forcastPrice)
        writeString(dam)
        writeString(sire)
        writeString(damSire)
        writeString(colour)
        writeString(sex)
        writeString(weight)
        writeString(age)
        writeString(raceCardNumber)
        writeString(stallNumber)
        writeString(country)
        writeString(formCommentShort)
        writeString(daysSinceLastRun)
        writeString(trap)
        Unit
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RaceRunner> = RunnerCreator()
    }

    class RunnerCreator : Parcelable.Creator<RaceRunner> {
        /**
         * A null written with `writeString` reads back as null, so unset fields survive the round
         * trip.
         */
        override fun createFromParcel(source: Parcel) = RaceRunner(
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString()
        )

        /**
         * Builds the typed array that the framework needs when unparcelling arrays of runners.
         */
        override fun newArray(size: Int) = arrayOfNulls<RaceRunner?>(size)
    }
}
