/*
 * Callback for a tapped payment method; PaymentMethodAdapter may pass null for either argument.
 */
package com.tordetor.app.ui.views.bookmakers

import com.tordetor.domain.model.bookmaker.Bookmaker
import com.tordetor.domain.model.bookmaker.PaymentMethod

interface OnPaymentMethodClickListener {
    fun onPaymentMethodSelected(bookmaker: Bookmaker?, paymentMethod: PaymentMethod?)
}
