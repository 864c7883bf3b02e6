/*
 * Supplies the navigation action from the stake screen to the receipt screen.
 * actionToJalvedorReceipt wraps both values in a NavDirections. Its action id picks the
 * destination, and its bundle is what JalvedorReceiptFragmentArgs.fromBundle later reads.
 */
package com.tordetor.app.ui.jalvedor

import android.os.Bundle
import androidx.navigation.NavDirections
import com.tordetor.app.R

class JalvedorStakeFragmentDirections private constructor() {
    /**
     * Kept private so callers can only obtain it through the companion factory.
     */
    private data class ActionJalvedorStakeFragmentToJalvedorReceiptFragment(
            val isBoost: Boolean,
            val jalvedorReceiptViewModel: String
    ) : NavDirections {
        override fun getActionId(): Int = R.id.action_jalvedor_stake_fragment_to_jalvedor_receipt_fragment

        override fun getArguments(): Bundle {
            val result = Bundle()
            // These keys must match the ones JalvedorReceiptFragmentArgs.fromBundle reads, or it
            // throws on arrival.
            result.putBoolean("isBoost", this.isBoost)
            result.putString("jalvedorReceiptViewModel", this.jalvedorReceiptViewModel)
            return result
        }
    }

    companion object {
        /**
         * The view-model string must be non-null here, since the receipt side rejects a null
         * value.
         */
        fun actionToJalvedorReceipt(isBoost: Boolean, jalvedorReceiptViewModel: String): NavDirections =
                ActionJalvedorStakeFragmentToJalvedorReceiptFragment(isBoost, jalvedorReceiptViewModel)
    }
}
