/*
 * Turns the domain list of bookmakers and their sign-up offers into the flat list of rows that the
 * bookmakers screen shows. toUiBookmakers is the entry point. It passes both balances through
 * unchanged and hands the bookmakers and offers to buildBookmakerItems. That method groups
 * bookmakers into a known section and an other section, each under a counted header, and then
 * swaps offer rows in place of some bookmaker rows. The Context is used only to read the header
 * strings.
 */
package com.tordetor.app.ui.account.bookmakers

import android.content.Context
import com.tordetor.app.R
import com.tordetor.app.common.BookmakerColors
import com.tordetor.app.ui.views.bookmakers.BookmakerItem
import com.tordetor.app.ui.views.bookmakers.HeaderItem
import com.tordetor.app.ui.views.bookmakers.ListItem
import com.tordetor.app.ui.views.bookmakers.SignUpOfferItem
import com.tordetor.app.ui.views.bookmakers.UiBookmakersWithSignUpOffers
import com.tordetor.domain.model.bookmaker.Bookmaker
import com.tordetor.domain.model.bookmaker.BookmakersWithSignUpOffers
import app.model.BookmakerCode
import app.model.SignUpOffer

class BookmakerListMapper(
    private val context: Context
) {

    /**
     * The colour is looked up by the code's raw value, so an offer row takes its background from
     * its own bookmaker code.
     */
    private fun mapBookmakerColor(bookmakerCode: BookmakerCode) =
        BookmakerColors.getPrimaryColor(bookmakerCode.value)

    private fun SignUpOffer.toBookmakerItem(bookmaker: Bookmaker): SignUpOfferItem =
        SignUpOfferItem(
            signUpOfferId = id,
            backgroundColor = mapBookmakerColor(bookmakerCode),
            bookieCodes = bookmakerCode,
            logoUrl = logoUrl,
            title = title,
            termsAndConditions = termsAndConditions,
            clickoutUrl = clickoutUrl,
            offerType = offerType,
            bookmakerLoginType = bookmaker.loginType,
            bookmakerName = bookmaker.bookmakerName
        )

    /**
     * Pairs each offer with the first bookmaker whose code equals the offer code's value. Offers
     * with no such bookmaker are dropped, so the result can be shorter than the offer list.
     */
    private fun List<SignUpOffer>.matchOffersToBookmakers(bookmakers: List<Bookmaker>) =
        mapNotNull { offer ->
            bookmakers.find { bookmaker ->
                bookmaker.bookmakerCode == offer.bookmakerCode.value
            }?.let { offer.toBookmakerItem(it) }
        }

    private fun buildBookmakerItems(
        bookmakers: List<Bookmaker>,
        signUpOffers: List<SignUpOffer>
    ): List<ListItem> {

        // Both filters keep the input order, so each section lists its bookmakers in the order
        // they were given.
        val knownBookmakers = bookmakers
            .filter { it.isKnown }
            .map { BookmakerItem(it) }

        val otherBookmakers = bookmakers
            .filter { !it.isKnown }
            .map { BookmakerItem(it) }

        val bookmakerItems = mutableListOf<ListItem>()

        // A section and its header are left out when the section has no bookmakers, so an empty
        // bookmaker list gives an empty row list.
        if (knownBookmakers.isNotEmpty()) {
            // The header count is taken before any offers replace rows. With 3 known bookmakers
            // the header still shows 3 even if one of those rows later becomes an offer.
            bookmakerItems.add(
                HeaderItem(
                    title = String.format(
                        context.getString(R.string.bookmakers_your_bookmakers),
                        knownBookmakers.size
                    )
                )
            )

            bookmakerItems.addAll(knownBookmakers)
        }

        if (otherBookmakers.isNotEmpty()) {
            bookmakerItems.add(
                HeaderItem(
                    title = String.format(
                        context.getString(R.string.bookmakers_other_bookmakers),
                        otherBookmakers.size
                    )
                )
            )

            bookmakerItems.addAll(otherBookmakers)
        }

        // Replace bookmakers the user isn't logged in to with their sign-up offers
        signUpOffers
            .matchOffersToBookmakers(bookmakers)
            .forEach { offerItem ->
                bookmakerItems.find {
                    // Only the first bookmaker row with a matching code is considered; the type
                    // check skips header rows and rows already replaced by offers.
                    it is BookmakerItem && it.bookmaker.bookmakerCode == offerItem.bookieCodes.value
                }?.also { item ->
                    if ((item as BookmakerItem).bookmaker.isAuth) {
                        // Authenticated bookmakers keep their own row. Returning from the forEach
                        // lambda skips only this offer, and the loop goes on with the next one.
                        return@forEach
                    }

                    // Removing and inserting at the same index keeps the offer in the bookmaker's
                    // place. For example, rows header, A, B become header, offer, B when A is
                    // replaced.
                    val removeIndex = bookmakerItems.indexOf(item)
                    bookmakerItems.removeAt(removeIndex)
                    bookmakerItems.add(removeIndex, offerItem)
                }
            }

        return bookmakerItems
    }

    fun toUiBookmakers(
        bookmakersWithSignUpOffers: BookmakersWithSignUpOffers
    ) = UiBookmakersWithSignUpOffers(
        bookmakerContentItems = buildBookmakerItems(
            bookmakers = bookmakersWithSignUpOffers.bookmakers,
            signUpOffers = bookmakersWithSignUpOffers.signUpOffers
        ),
        totalBalance = bookmakersWithSignUpOffers.totalBalance,
        totalKnownBookmakersBalance = bookmakersWithSignUpOffers.totalKnownBookmakersBalance
    )
}
