/*
 * Builds the navigation action from payment details to the deposit/withdraw screen. It packs
 * bookieCode, action and the chosen PaymentMethod into a Bundle under those three key names, and
 * the destination must read them back with the same keys.
 */
package com.tordetor.app.ui.account.bookmakers.deposit

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.tordetor.app.R
import com.tordetor.domain.model.bookmaker.PaymentMethod
import java.io.Serializable

class BookmakerPaymentDetailsFragmentDirections private constructor() {
  private data class ActionBookmakerPaymentDetailsFragmentToBookmakerDepositWithdrawFragment(
    val bookieCode: String,
    val action: Int,
    val paymentMethod: PaymentMethod
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_bookmaker_payment_details_fragment_to_bookmaker_deposit_withdraw_fragment

    @Suppress("CAST_NEVER_SUCCEEDS")
    override fun getArguments(): Bundle {
      val result = Bundle()
      result.putString("bookieCode", this.bookieCode)
      result.putInt("action", this.action)
      // The storage form is chosen at run time from PaymentMethod's class: Parcelable first, then
      // Serializable. A class that implements neither makes getArguments throw when navigation
      // asks for the Bundle.
      if (Parcelable::class.java.isAssignableFrom(PaymentMethod::class.java)) {
        result.putParcelable("paymentMethod", this.paymentMethod as Parcelable)
      } else if (Serializable::class.java.isAssignableFrom(PaymentMethod::class.java)) {
        result.putSerializable("paymentMethod", this.paymentMethod as Serializable)
      } else {
        throw UnsupportedOperationException(PaymentMethod::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
      }
      return result
    }
  }

  companion object {
    /**
     * This is the only public way to create this action, since the data class itself is private.
     */
    fun actionToDepositWithdraw(
      bookieCode: String,
      action: Int,
      paymentMethod: PaymentMethod
    ): NavDirections =
        ActionBookmakerPaymentDetailsFragmentToBookmakerDepositWithdrawFragment(bookieCode,
        action, paymentMethod)
  }
}
