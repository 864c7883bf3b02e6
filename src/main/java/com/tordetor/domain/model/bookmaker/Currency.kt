/*
 * Gives Gson the codes GBP and EUR through SerializedName, and lets each constant report its
 * display sign.
 */
package com.tordetor.domain.model.bookmaker

import com.google.gson.annotations.SerializedName

enum class Currency(val currency: String?) {
  @SerializedName("GBP") GBP("GBP"),
  @SerializedName("EUR") EUR("EUR"),
  UNRECOGNISED(null);

  companion object {
    const val DEFAULT_SIGN: String = "£"
  }

  /**
   * The when covers every constant with no else branch, so a new constant will not compile until
   * it gets a sign here.
   */
  fun sign(): String {
    return when (this) {
      GBP -> DEFAULT_SIGN
      EUR -> "€"
      UNRECOGNISED -> ""
    }
  }
}
