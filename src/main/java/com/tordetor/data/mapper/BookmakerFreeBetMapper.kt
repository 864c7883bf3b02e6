/*
 * Copies a free bet's id and value into the domain bookmaker free-bet model.
 */
package com.tordetor.data.mapper

import com.tordetor.data.account.FreeBetValue
import com.tordetor.domain.model.bookmaker.BookmakerFreeBet

internal fun FreeBetValue.toBookmakerFreeBet() =
    BookmakerFreeBet(
        freeBetId = freeBetId,
        value = value,
    )
