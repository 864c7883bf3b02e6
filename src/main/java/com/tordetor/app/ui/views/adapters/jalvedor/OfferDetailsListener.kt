package com.tordetor.app.ui.views.adapters.jalvedor

import app.betting.BookmakerOffer

/**
 * Interface to handle interactions with offer details in a jalvedor context.
 */
interface OfferDetailsListener {

    /**
     * Called when the details of a bookmaker offer are clicked.
     *
     * @param offer The clicked bookmaker offer instance.
     */
    fun onOfferDetailsClicked(offer: BookmakerOffer)
}
