/*
 * Receives actions from bookmaker rows: BookieAdapter calls onLogin from its login button,
 * onBookmakerSelected from deposit and onBookmakerClick from authenticated row taps.
 */
package com.tordetor.app.ui.views.bookmakers

import com.tordetor.domain.model.bookmaker.Bookmaker
import com.tordetor.domain.model.bookmaker.BookmakerLinkType

interface BookmakerAdapterListener {
    fun onLogin(
        bookmakerLinkType: BookmakerLinkType,
        bookmakerName: String,
        bookmakerCode: String
    )

    fun onJoinHere(bookmaker: Bookmaker)
    fun onBookmakerClick(bookmaker: Bookmaker)
    fun onBookmakerSelected(bookmaker: Bookmaker)
}
