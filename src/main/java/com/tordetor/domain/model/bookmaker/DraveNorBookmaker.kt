/*
 * Bookmaker display model that can be built from a Bookmaker, with the brand colour parsed to an
 * Int.
 */
package com.tordetor.domain.model.bookmaker

import android.graphics.Color

data class DraveNorBookmaker(
    val bookieCode: String,
    val bookieName: String,
    val bookmakerBrandColor: Int,
    val logoUrl: String?,
    val balance: String?,
    val isAuth: Boolean,
    val supportsDraveNor: Boolean,
    val isBogBookmaker: Boolean
) {
    /**
     * Color.parseColor turns colour text such as "#RRGGBB" into an ARGB Int and throws
     * IllegalArgumentException when the text is not a recognised colour.
     */
    constructor(bookmaker: Bookmaker) : this(
        bookieCode = bookmaker.bookmakerCode,
        bookieName = bookmaker.bookmakerName,
        bookmakerBrandColor = Color.parseColor(bookmaker.brandColor),
        logoUrl = bookmaker.thumbnailURL,
        balance = bookmaker.balance,
        isAuth = bookmaker.isAuth,
        supportsDraveNor = bookmaker.supportsDraveNor,
        isBogBookmaker = bookmaker.isBogBookmaker
    )

    /**
     * Declared in the body, so it is excluded from equals, hashCode, copy and toString.
     */
    var isSelected = false
}
