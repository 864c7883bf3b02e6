/*
 * Builds the domain Bookmaker from raw bookmaker data plus the status, availability, free bets,
 * promoted offer and favourites list supplied by the caller. Raw type strings become enum
 * constants, falling back to UNRECOGNISED. Null or empty deposit and withdraw links fall back to
 * per-code defaults. Balances are formatted only for an authenticated status with a known balance.
 * Clickout and fast-payment flags come from checking the bookmaker code against fixed groups of
 * codes.
 */
package com.tordetor.data.mapper

import app.model.BookmakerCode
import app.model.BookmakerCode.*
import com.tordetor.data.account.BookmakerData
import com.tordetor.data.account.BookmakerStatus
import com.tordetor.domain.model.bookmaker.Bookmaker
import com.tordetor.domain.model.bookmaker.BookmakerFreeBet
import com.tordetor.domain.model.bookmaker.BookmakerLinkType
import com.tordetor.domain.model.bookmaker.BookmakerType
import com.tordetor.domain.model.bookmaker.BalanceType
import com.tordetor.domain.model.bookmaker.Currency
import com.tordetor.domain.model.promo.PromotedOffer
import java.util.Locale

/**
 * Null or unknown inputs map to fallbacks: a null status yields isAuth false, no username, empty
 * balance strings, 0.0 amounts and the UNRECOGNISED currency sign. An authenticated status with
 * balance 12.5 gives "12.50" (formatted with the UK locale, so a dot decimal) and doubleBalance
 * 12.5. A null favourites list makes isKnown false.
 */
internal fun BookmakerData.toBookmaker(
    status: BookmakerStatus?,
    isAvailable: Boolean,
    freeBets: List<BookmakerFreeBet>?,
    promotedOffer: PromotedOffer?,
    favouriteBookmakers: List<String>?,
) = Bookmaker(
    bookmakerName = bookmakerName,
    logoURL = logoURL,
    brandColor = brandColor ?: "#20242E",
    bookmakerCode = bookmakerCode,
    bookmakerType = bookmakerType?.let { type ->
        BookmakerType.values().firstOrNull { it.type == type }
    } ?: BookmakerType.UNRECOGNISED,
    loginType = loginType?.let { type ->
        BookmakerLinkType.values().firstOrNull { it.type == type }
    } ?: BookmakerLinkType.UNRECOGNISED,
    rulesURL = rulesURL,
    license = license,
    gamblingCommissionURL = gamblingCommissionURL,
    termsURL = termsURL,
    bonusType = bonusType?.let { type ->
        BalanceType.values().firstOrNull { it.type == type }
    } ?: BalanceType.UNRECOGNISED,
    supportsMultiples = supportsMultiples,
    depositURL = if (depositURL.isNullOrEmpty()) defaultDepositURL() else depositURL,
    signupURL = signupURL,
    withdrawURL = if (withdrawURL.isNullOrEmpty()) defaultWithdrawURL() else withdrawURL,
    forgottenPasswordURL = forgottenPasswordURL,
    isBogBookmaker = isAvailable,
    supportsDraveNor = supportsDraveNor,
    balance = if (status?.auth == true && status.balance != null) {
        "%.2f".format(Locale.UK, status.balance)
    } else {
        ""
    },
    doubleBalance = if (status?.auth == true && status.balance != null) status.balance else 0.0,
    // The bonus balance is only shown once the main balance is known
    bonusBalance = if (status?.auth == true && status.balance != null) {
        "%.2f".format(Locale.UK, status.bonusBalance)
    } else {
        ""
    },
    doubleBonusBalance = if (status?.auth == true && status.balance != null) status.bonusBalance else 0.0,
    username = status?.username,
    isAuth = status?.auth ?: false,
    thumbnailURL = logoURL?.let {
        // Only logos ending in ".png" get a thumbnail; any other ending, including ".PNG", or a
        // null logo leaves thumbnailURL null.
        if (it.endsWith(".png")) {
            // Every ".png" in the URL is rewritten, e.g. "a/logo.png" becomes
            // "a/logo_THUMB_NEW.png".
            it.replace(".png", "_THUMB_NEW.png")
        } else null
    },
    currencySign = (status?.currencyCode?.let { code -> Currency.values().firstOrNull { it.name == code } }
        ?: Currency.UNRECOGNISED)
        .sign(),
    isDepositClickoutSupported = isBookmakerPartOfFunctionGroup(
        functionGroupBookmakers = listOf(
            LD.value,
            CE.value,
            PP.value,
            FB.value,
        )
    ),
    isWithdrawClickoutSupported = isBookmakerPartOfFunctionGroup(
        functionGroupBookmakers = listOf(
            LD.value,
            CE.value,
        )
    ),
    isFastDepositSupported = isBookmakerPartOfFunctionGroup(
        functionGroupBookmakers = listOf(
            WH.value,
            B3.value,
        )
    ),
    isFastWithdrawSupported = isBookmakerPartOfFunctionGroup(
        functionGroupBookmakers = listOf()
    ),
    freeBets = freeBets,
    promotedOffer = promotedOffer,
    isKnown = favouriteBookmakers?.contains(bookmakerCode) ?: false
)

/**
 * Exact, case-sensitive match of the raw code against the group's code strings; an empty group, as
 * used for fast withdraw, gives false for every bookmaker.
 */
internal fun BookmakerData.isBookmakerPartOfFunctionGroup(
    functionGroupBookmakers: List<String>,
): Boolean =
    functionGroupBookmakers.contains(bookmakerCode)

/**
 * toBookmaker calls this when depositURL is null or empty, so the else and catch branches hand
 * back that same null or empty value.
 */
internal fun BookmakerData.defaultDepositURL(): String? = try {
    // valueOf matches the enum constant name exactly and throws IllegalArgumentException for any
    // other code, which the catch turns into the fallback.
    when (BookmakerCode.valueOf(bookmakerCode)) {
        VC -> "https://m.betvictor.com/en-gb/bv_cashier/deposit?first_modal=true"
        B3 -> "https://mobile.bet365.com/#/ME/X8010"
        WH -> "https://sports.williamhill.com/mob/en-gb/payment/deposit/deposit.html"
        BW -> "https://sports.betway.com/en/sports/deposit"
        WR -> "https://www.winner.co.uk/payment/deposit"
        MB -> "https://mobile.marathonbet.co.uk/"
        BY -> "https://mobile.boylesports.com/Account"
        else -> depositURL
    }
} catch (e: Exception) {
    // An unrecognised code lands here and keeps the data's own deposit link.
    depositURL
}

/**
 * Same scheme as defaultDepositURL but for withdrawals, with a wider set of codes that have a
 * built-in link; codes outside it fall back to withdrawURL.
 */
internal fun BookmakerData.defaultWithdrawURL(): String? = try {
    when (BookmakerCode.valueOf(bookmakerCode)) {
        BK -> "https://m.skybet.com/"
        SB -> "https://bet.coral.co.uk/#/withdraw"
        LD -> "https://accountone.ladbrokes.com/withdraw?clientType=games&back_url=https%3A%2F%2Fmobile.ladbrokes.com%2F"
        VC -> "https://m.betvictor.com/en-gb/bv_cashier/withdraw?first_modal=true"
        B3 -> "https://mobile.bet365.com/#/ME/X8010"
        WH -> "https://sports.williamhill.com/mob/en-gb/payment/withdraw/withdraw.html?hide_header=1&source=PM&pm=modal_close"
        BW -> "https://sports.betway.com/en/sports/withdrawal"
        WR -> "http://sports.winner.co.uk/web_nr?key=account.go_cashier"
        PP -> "https://myfunds.paddypower.com/withdrawal?prod=8&showHeader=1&returnURL=https%3A%2F%2Fmyaccount.paddypower.com%2Faccount%2Fnavigation%3Fprod%3D2%26showHeader%3D1w"
        BF -> "https://myfunds.betfair.com/withdrawal?prod=8&showHeader=1&returnURL=https%3A%2F%2Fmyaccount.betfair.com%2Faccount%2Fnavigation%3Fprod%3D8"
        BY -> "https://mobile.boylesports.com/Account"
        MB -> "https://mobile.marathonbet.co.uk/en/account/withdraw"
        SP -> "https://www.spreadex.com/Account?landingPanel=WithdrawFunds"
        else -> withdrawURL
    }
} catch (e: Exception) {
    // Reached when the code is not a BookmakerCode constant name.
    withdrawURL
}
