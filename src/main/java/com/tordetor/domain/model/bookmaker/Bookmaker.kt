/*
 * A bookmaker's display, link, balance and capability data, made Parcelable by hand so it can pass
 * between Android components. writeToParcel writes the fields in declaration order and the Parcel
 * constructor reads them back in that same order, so any added, removed or reordered field must
 * change in both places. Nullable enums, the nullable double, the free bet list and the promoted
 * offer are each preceded by an int flag (1 present, 0 absent). Nullable strings rely on Parcel's
 * own null support. CREATOR exposes the Parcel constructor to Android.
 */
package com.tordetor.domain.model.bookmaker

import android.os.Parcel
import android.os.Parcelable
import com.tordetor.domain.model.promo.PromotedOffer

data class Bookmaker(
    val bookmakerName: String,
    var logoURL: String?,
    val brandColor: String,
    val bookmakerCode: String,
    val bookmakerType: BookmakerType?,
    val loginType: BookmakerLinkType,
    val rulesURL: String,
    val license: String,
    val gamblingCommissionURL: String,
    val termsURL: String,
    val bonusType: BalanceType,
    val supportsMultiples: Boolean,
    val depositURL: String?,
    val signupURL: String?,
    val withdrawURL: String?,
    val forgottenPasswordURL: String?,
    val isBogBookmaker: Boolean,
    val supportsDraveNor: Boolean,
    val balance: String?,
    val doubleBalance: Double,
    val bonusBalance: String?,
    val doubleBonusBalance: Double?,
    val username: String?,
    var isAuth: Boolean,
    val thumbnailURL: String?,
    val currencySign: String,
    val isDepositClickoutSupported: Boolean,
    val isWithdrawClickoutSupported: Boolean,
    val isFastDepositSupported: Boolean,
    val isFastWithdrawSupported: Boolean,
    val freeBets: List<BookmakerFreeBet>?,
    val promotedOffer: PromotedOffer?,
    var isKnown: Boolean
): Parcelable {
    /**
     * Reads values in the exact order writeToParcel wrote them. The !! calls throw if a non-null
     * string field comes back null, and each valueOf throws if the stored name matches no enum
     * constant.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString(),
        parcel.readString()!!,
        parcel.readString()!!,
        if (parcel.readInt() != 0) BookmakerType.valueOf(parcel.readString()!!) else null,
        BookmakerLinkType.valueOf(parcel.readString()!!),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        BalanceType.valueOf(parcel.readString()!!),
        parcel.readInt() != 0,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt() != 0,
        parcel.readInt() != 0,
        parcel.readString(),
        parcel.readDouble(),
        parcel.readString(),
        if (parcel.readInt() != 0) parcel.readDouble() else null,
        parcel.readString(),
        parcel.readInt() != 0,
        parcel.readString(),
        parcel.readString()!!,
        parcel.readInt() != 0,
        parcel.readInt() != 0,
        parcel.readInt() != 0,
        parcel.readInt() != 0,
        // free bets are written as a count followed by the items, without per-item null flags
        if (parcel.readInt() != 0) {
            val size = parcel.readInt()
            ArrayList<BookmakerFreeBet>(size).apply {
                // Each item's CREATOR must consume exactly the bytes its writeToParcel produced,
                // or every later field here is read from the wrong offset.
                repeat(size) { add(BookmakerFreeBet.CREATOR.createFromParcel(parcel)) }
            }
        } else null,
        if (parcel.readInt() != 0) PromotedOffer.createFromParcel(parcel) else null,
        parcel.readInt() != 0
    )

    /**
     * The flags argument is not used, and nested objects are written with flags 0.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(bookmakerName)
        parcel.writeString(logoURL)
        parcel.writeString(brandColor)
        parcel.writeString(bookmakerCode)
        // The smart cast to non-null works because bookmakerType is a val.
        if (bookmakerType != null) {
            parcel.writeInt(1)
            parcel.writeString(bookmakerType.name)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(loginType.name)
        parcel.writeString(rulesURL)
        parcel.writeString(license)
        parcel.writeString(gamblingCommissionURL)
        parcel.writeString(termsURL)
        parcel.writeString(bonusType.name)
        parcel.writeInt(if (supportsMultiples) 1 else 0)
        parcel.writeString(depositURL)
        parcel.writeString(signupURL)
        parcel.writeString(withdrawURL)
        parcel.writeString(forgottenPasswordURL)
        parcel.writeInt(if (isBogBookmaker) 1 else 0)
        parcel.writeInt(if (supportsDraveNor) 1 else 0)
        parcel.writeString(balance)
        // doubleBalance is non-nullable, so it is written with no presence flag.
        parcel.writeDouble(doubleBalance)
        parcel.writeString(bonusBalance)
        // When the value is null, only a single 0 is written, and the reader then returns null
        // without reading a double.
        if (doubleBonusBalance != null) {
            parcel.writeInt(1)
            parcel.writeDouble(doubleBonusBalance)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(username)
        parcel.writeInt(if (isAuth) 1 else 0)
        parcel.writeString(thumbnailURL)
        parcel.writeString(currencySign)
        parcel.writeInt(if (isDepositClickoutSupported) 1 else 0)
        parcel.writeInt(if (isWithdrawClickoutSupported) 1 else 0)
        parcel.writeInt(if (isFastDepositSupported) 1 else 0)
        parcel.writeInt(if (isFastWithdrawSupported) 1 else 0)
        // For two free bets this writes 1, then 2, then both items in list order.
        if (freeBets != null) {
            parcel.writeInt(1)
            parcel.writeInt(freeBets.size)
            freeBets.forEach {
                it.writeToParcel(parcel, 0)
            }
        } else {
            parcel.writeInt(0)
        }
        if (promotedOffer != null) {
            parcel.writeInt(1)
            promotedOffer.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }

        // isKnown is a var, so the value written is the one held at the moment of parceling.
        parcel.writeInt(if (isKnown) 1 else 0)
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    override fun describeContents(): Int = 0

    /**
     * The companion is named CREATOR so that the JVM gets the static CREATOR field that Android
     * looks up when unparceling.
     */
    companion object CREATOR : Parcelable.Creator<Bookmaker> {
        override fun createFromParcel(parcel: Parcel): Bookmaker {
            return Bookmaker(parcel)
        }

        /**
         * Returns an array of the requested size with every slot null.
         */
        override fun newArray(size: Int): Array<Bookmaker?> {
            return arrayOfNulls(size)
        }
    }
}
