/*
 * Maps each payment card type to its logo drawable. The when has no else, so a new CardType does
 * not compile until it gets an icon.
 */
package com.tordetor.app.common.view

import com.tordetor.app.R
import com.tordetor.domain.model.bookmaker.CardType

/** The logo of each payment card type. */
class CardTypeIcons {
    companion object {
        fun getIconResource(cardType: CardType): Int = when (cardType) {
            CardType.VISA -> R.drawable.ic_card_visa
            CardType.MAESTRO -> R.drawable.ic_card_maestro
            CardType.MASTERCARD -> R.drawable.ic_card_mastercard
        }
    }
}
