/*
 * Holds the three navigation arguments for the deposit or withdraw screen and rebuilds them from a
 * Bundle. fromBundle reads each key in turn and throws IllegalArgumentException when a key is
 * missing or holds null. equals and hashCode compare all three fields, so two argument sets with
 * the same code, action and method are equal.
 */
package com.tordetor.app.ui.account.bookmakers.deposit

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.tordetor.domain.model.bookmaker.PaymentMethod
import java.io.Serializable

class DepositWithdrawArgs(
        val bookieCode: String,
        val action: Int,
        val paymentMethod: PaymentMethod
) : NavArgs {

    companion object {

        @JvmStatic
        fun fromBundle(bundle: Bundle): DepositWithdrawArgs {
            // The bundle's class loader is set to this class's loader so a PaymentMethod stored as
            // a Parcelable can be read back.
            bundle.classLoader = DepositWithdrawArgs::class.java.classLoader
            val bookieCode: String?
            if (bundle.containsKey("bookieCode")) {
                bookieCode = bundle.getString("bookieCode")
                if (bookieCode == null) {
                    throw IllegalArgumentException("Argument \"bookieCode\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"bookieCode\" is missing and does not have an android:defaultValue")
            }
            // The 0 is only a placeholder: a missing key throws, and a present key replaces it
            // with the stored Int.
            var action = 0
            if (bundle.containsKey("action")) {
                action = bundle.getInt("action")
            } else {
                throw IllegalArgumentException("Required argument \"action\" is missing and does not have an android:defaultValue")
            }
            val paymentMethod: PaymentMethod?
            if (bundle.containsKey("paymentMethod")) {
                // PaymentMethod must implement Parcelable or Serializable, checked by reflection;
                // otherwise reading fails with UnsupportedOperationException even though the key
                // exists.
                if (Parcelable::class.java.isAssignableFrom(PaymentMethod::class.java) || Serializable::class.java.isAssignableFrom(PaymentMethod::class.java)) {
                    paymentMethod = bundle.get("paymentMethod") as PaymentMethod?
                    if (paymentMethod == null) {
                        throw IllegalArgumentException("Argument \"paymentMethod\" is marked as non-null but was passed a null value.")
                    }
                } else {
                    throw UnsupportedOperationException(PaymentMethod::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"paymentMethod\" is missing and does not have an android:defaultValue")
            }
            return DepositWithdrawArgs(bookieCode, action, paymentMethod)
        }
    }

    /**
     * Two instances are equal when bookieCode, action and paymentMethod all match, and the
     * paymentMethod comparison uses PaymentMethod's own equals.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        } else if (other is DepositWithdrawArgs) {
            val that = other as DepositWithdrawArgs?
            return if (this.bookieCode == that!!.bookieCode && this.action == that.action && this.paymentMethod == that.paymentMethod) {
                true
            } else {
                false
            }
        } else {
            return false
        }
    }

    override fun hashCode(): Int {
        var result: Int
        // Combines the three fields as 31*(31*h(bookieCode) + action) + h(paymentMethod), wrapping
        // on Int overflow; e.g. hashes 1 and 3 with action 2 give 31*(31+2)+3 = 1026.
        result = 31 * (31 * (if (this.bookieCode != null) this.bookieCode.hashCode() else 0) + this.action) + if (this.paymentMethod != null) this.paymentMethod.hashCode() else 0
        return result
    }

    /**
     * Prints all three fields under the label BookmakerDepositWithdrawFragmentArgs, not the class
     * name.
     */
    override fun toString(): String {
        return "BookmakerDepositWithdrawFragmentArgs(" +
                "bookieCode=" + this.bookieCode +
                ", action=" + this.action +
                ", paymentMethod=" + this.paymentMethod +
                ")"
    }
}
