/*
 * Payment method model that Android can pass through a Parcel. writeToParcel and
 * PaymentMethodCreator must handle the same fields in the same order, or reads shift and return
 * wrong values.
 */
package com.tordetor.domain.model.bookmaker

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import java.math.BigDecimal

@Keep
data class PaymentMethod(
    val value: String,
    val minimumDeposit: BigDecimal,
    val paymentMethodId: String?,
    val cardType: String?,
    val imageType: CardType?
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PaymentMethod> = PaymentMethodCreator()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(value)
        parcel.writeSerializable(minimumDeposit)
        parcel.writeString(paymentMethodId)
        parcel.writeString(cardType)
        // A 1 or 0 marker comes before the enum name, so the reader knows whether a string
        // follows; a null imageType writes only 0.
        imageType?.let {
            parcel.writeInt(1)
            parcel.writeString(it.name)
        } ?: parcel.writeInt(0)
    }

    class PaymentMethodCreator : Parcelable.Creator<PaymentMethod> {
        /**
         * Reads mirror the write order. value must have been written non-null, and valueOf throws
         * IllegalArgumentException if the stored name is not a CardType constant.
         */
        override fun createFromParcel(parcel: Parcel) = PaymentMethod(
            value = parcel.readString()!!,
            minimumDeposit = parcel.readSerializable() as BigDecimal,
            paymentMethodId = parcel.readString(),
            cardType = parcel.readString(),
            imageType = if (parcel.readInt() != 0) CardType.valueOf(parcel.readString()!!) else null
        )

        override fun newArray(size: Int): Array<PaymentMethod?> = arrayOfNulls(size)
    }
}
