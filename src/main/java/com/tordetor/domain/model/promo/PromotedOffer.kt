/*
 * Parcelable written by hand. writeToParcel and createFromParcel must handle the same fields in
 * the same order with matching types, because a Parcel is read back strictly in sequence.
 */
package com.tordetor.domain.model.promo

import android.os.Parcel
import android.os.Parcelable

/**
 * A bookmaker's promoted offer, shown as a banner. It is parcelled inside its Bookmaker.
 */
data class PromotedOffer(
    val categoryGroupId: Long,
    val categoryGroupName: String,
    val eventId: Long,
    val subEventId: Long,
    val betId: Long,
    val promotionDisplayTitle: String,
    val promotionImage: String?,
    val offerId: Long,
    val offerDescription: String,
    val offerDisplayTitle: String?,
    val offerImage: String,
    val offerSubTitle: String,
    val offerTerms: String,
    val offerClickout: String?,
    val offerType: String,
    val customerType: String,
    val bookmakerCode: String,
    val deepLink: String,
) : Parcelable {

    /**
     * The order here must match createFromParcel field for field. A new field goes in both at the
     * same position, or every later value is read into the wrong field.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(categoryGroupId)
        parcel.writeString(categoryGroupName)
        parcel.writeLong(eventId)
        parcel.writeLong(subEventId)
        parcel.writeLong(betId)
        parcel.writeString(promotionDisplayTitle)
        // writeString accepts null, so the nullable fields are written as they are.
        parcel.writeString(promotionImage)
        parcel.writeLong(offerId)
        parcel.writeString(offerDescription)
        parcel.writeString(offerDisplayTitle)
        parcel.writeString(offerImage)
        parcel.writeString(offerSubTitle)
        parcel.writeString(offerTerms)
        parcel.writeString(offerClickout)
        parcel.writeString(offerType)
        parcel.writeString(customerType)
        parcel.writeString(bookmakerCode)
        parcel.writeString(deepLink)
    }

    /**
     * Returns 0 because the contents hold no file descriptors.
     */
    override fun describeContents(): Int = 0

    /**
     * The companion is named CREATOR, the static field Android looks up to unparcel this class.
     */
    companion object CREATOR : Parcelable.Creator<PromotedOffer> {
        /**
         * Non-null String fields use orEmpty, so a null read back becomes an empty string instead
         * of failing. The nullable ones keep null.
         */
        override fun createFromParcel(parcel: Parcel): PromotedOffer = PromotedOffer(
            categoryGroupId = parcel.readLong(),
            categoryGroupName = parcel.readString().orEmpty(),
            eventId = parcel.readLong(),
            subEventId = parcel.readLong(),
            betId = parcel.readLong(),
            promotionDisplayTitle = parcel.readString().orEmpty(),
            promotionImage = parcel.readString(),
            offerId = parcel.readLong(),
            offerDescription = parcel.readString().orEmpty(),
            offerDisplayTitle = parcel.readString(),
            offerImage = parcel.readString().orEmpty(),
            offerSubTitle = parcel.readString().orEmpty(),
            offerTerms = parcel.readString().orEmpty(),
            offerClickout = parcel.readString(),
            offerType = parcel.readString().orEmpty(),
            customerType = parcel.readString().orEmpty(),
            bookmakerCode = parcel.readString().orEmpty(),
            deepLink = parcel.readString().orEmpty(),
        )

        /**
         * Every slot of the array starts as null.
         */
        override fun newArray(size: Int): Array<PromotedOffer?> = arrayOfNulls(size)
    }
}
