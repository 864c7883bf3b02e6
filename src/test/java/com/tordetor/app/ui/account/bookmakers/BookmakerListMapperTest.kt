/*
 * Feeds BookmakerListMapper a fixed BookmakersWithSignUpOffers and checks the order and kinds of
 * the rows it returns. The bookmaker helper fills the long positional Bookmaker constructor with
 * fixed values and varies only the name, the code and the isAuth and isKnown flags; offer builds a
 * sign-up offer for one code.
 */
package com.tordetor.app.ui.account.bookmakers

import app.banner.CampaignType
import app.model.BookmakerCode
import app.model.SignUpOffer
import com.tordetor.app.ui.views.bookmakers.BookmakerItem
import com.tordetor.app.ui.views.bookmakers.HeaderItem
import com.tordetor.app.ui.views.bookmakers.SignUpOfferItem
import com.tordetor.domain.model.bookmaker.BalanceType
import com.tordetor.domain.model.bookmaker.Bookmaker
import com.tordetor.domain.model.bookmaker.BookmakerLinkType
import com.tordetor.domain.model.bookmaker.BookmakersWithSignUpOffers
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The bookmakers list: your bookmakers first, then the others, and sign-up offers in place of logged-out rows. */
@RunWith(RobolectricTestRunner::class)
class BookmakerListMapperTest {

    private fun bookmaker(code: String, isAuth: Boolean, isKnown: Boolean) = Bookmaker(
        "Bookie $code", null, "#000000", code, null, BookmakerLinkType.API, "", "", "", "",
        BalanceType.BALANCE, false, null, null, null, null, false, false, "10.00", 10.0,
        null, null, null, isAuth, null, "£", false, false, false, false, null, null, isKnown
    )

    private fun offer(code: BookmakerCode) =
        SignUpOffer(7, code, null, "Bet 10 get 30", null, "https://join.example", CampaignType.SU)

    @Test
    fun knownBookmakersComeFirstAndOffersReplaceOnlyLoggedOutRows() {
        // Trace: B3 is logged in and known, so it goes under the first header even though it has
        // an offer. WH and SK are logged out: SK's row becomes its offer, and WH, which has no
        // offer, stays a plain row. The second header counts both, giving (2), and keeps the input
        // order, WH then SK.
        val mapped = BookmakerListMapper(RuntimeEnvironment.getApplication()).toUiBookmakers(
            BookmakersWithSignUpOffers(
                bookmakers = listOf(
                    bookmaker("WH", isAuth = false, isKnown = false),
                    bookmaker("B3", isAuth = true, isKnown = true),
                    bookmaker("SK", isAuth = false, isKnown = false)
                ),
                signUpOffers = listOf(offer(BookmakerCode.B3), offer(BookmakerCode.SK)),
                totalBalance = null,
                totalKnownBookmakersBalance = null
            )
        ).bookmakerContentItems

        assertEquals(listOf(HeaderItem::class, BookmakerItem::class, HeaderItem::class, BookmakerItem::class, SignUpOfferItem::class),
            mapped.map { it::class })
        assertEquals("Your bookmakers (1)", (mapped[0] as HeaderItem).title)
        assertEquals("B3", (mapped[1] as BookmakerItem).bookmaker.bookmakerCode)
        assertEquals("Other bookmakers (2)", (mapped[2] as HeaderItem).title)
        assertEquals("WH", (mapped[3] as BookmakerItem).bookmaker.bookmakerCode)
        // bookieCodes holds the offer's code, so this confirms that SK's offer took SK's place in
        // the list.
        assertEquals(BookmakerCode.SK, (mapped[4] as SignUpOfferItem).bookieCodes)
    }
}
