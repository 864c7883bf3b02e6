/*
 * Fixed set of card brands that a CEPaymentMethod can carry as its methodCode.
 */
package com.tordetor.data.cashier.paymentmethod

enum class CardBrand {
    VISA, MC, MAESTRO, DELTA, ELECTRON
}
