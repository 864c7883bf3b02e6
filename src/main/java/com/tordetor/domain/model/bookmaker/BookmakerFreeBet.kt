/*
 * A free bet id with an optional value, parcelled by hand through a nested creator exposed as the
 * static CREATOR field.
 */
package com.tordetor.domain.model.bookmaker

import android.os.Parcel
import android.os.Parcelable

data class BookmakerFreeBet(
  val freeBetId: String,
  val value: String?
) : Parcelable {

  override fun describeContents() = 0

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    // The write order must match createFromParcel, which reads the id first and then the value.
    parcel.writeString(freeBetId)
    parcel.writeString(value)
  }

  companion object {
    @JvmField
    val CREATOR = BookmakerFreeBetCreator()
  }

  class BookmakerFreeBetCreator : Parcelable.Creator<BookmakerFreeBet> {
    /**
     * Reading back a null id throws, because freeBetId is non-null.
     */
    override fun createFromParcel(parcel: Parcel) = BookmakerFreeBet(
      parcel.readString()!!,
      parcel.readString()
    )

    override fun newArray(size: Int): Array<BookmakerFreeBet?> = arrayOfNulls(size)
  }

}
