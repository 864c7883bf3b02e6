/*
 * Sends a bookmaker deposit or withdrawal request to exactly one screen, picked by the bookmaker's
 * capability flags in a fixed priority order. Every branch acts only when the given activity is a
 * BaseActivity, so a null or other activity makes the call do nothing. Withdrawals are logged to
 * analytics before routing; deposits are not. When no flag matches and the relevant URL is null,
 * nothing opens.
 */
package com.tordetor.app.ui.common

import android.app.Activity
import app.analytics.AnalyticsTracker
import app.model.BookmakerCode
import app.text.event.AnalyticsEvent
import com.tordetor.app.R
import com.tordetor.app.ui.account.bookmakers.deposit.BookmakerPaymentDetailsFragment
import com.tordetor.app.ui.account.bookmakers.deposit.DepositWithdrawType
import com.tordetor.app.ui.web.DepositWebFragment
import com.tordetor.app.ui.web.WebFragment
import com.tordetor.domain.model.bookmaker.Bookmaker

object BookmakerPaymentNavigator {

    /**
     * Priority is fast deposit screen, then the click-out web screen, then the plain deposit URL,
     * so a bookmaker supporting both fast deposit and click-out gets the fast screen.
     */
    fun openDeposit(activity: Activity?, bookmaker: Bookmaker) {
        when {
            bookmaker.isFastDepositSupported -> {
                val fragment = BookmakerPaymentDetailsFragment.buildRoute(
                    DepositWithdrawType.DEPOSIT,
                    bookmaker.bookmakerCode
                )
                (activity as? BaseActivity)?.openFragment(fragment, "Bookie_Top_Up")
            }

            bookmaker.isDepositClickoutSupported ->
                (activity as? BaseActivity)?.openFragment(
                    DepositWebFragment.buildDirections(
                        bookmaker.bookmakerName,
                        bookmaker.bookmakerCode,
                        false
                    ), "Bookie_Top_Up"
                )

            bookmaker.depositURL != null -> {
                // A bookmaker whose code equals BookmakerCode.VC, ignoring case, gets the URL in a
                // custom tab with slide-in and fade-out animations instead of an in-app
                // WebFragment.
                if (bookmaker.bookmakerCode.equals(BookmakerCode.VC.value, ignoreCase = true)) {
                    (activity as? BaseActivity)?.let {
                        it.webUtils.openCustomTab(
                            bookmaker.depositURL,
                            "Bookie_Top_Up",
                            startEnterAnimation = R.anim.push_in_from_right,
                            startExitAnimation = R.anim.push_out_to_left,
                            closeEnterAnimation = android.R.anim.fade_in,
                            closeExitAnimation = android.R.anim.fade_out
                        )
                    }
                } else {
                    (activity as? BaseActivity)?.openFragment(
                        WebFragment.createArgs(
                            bookmaker.bookmakerName,
                            bookmaker.depositURL ?: ""
                        ), "Bookie_Top_Up"
                    )
                }
            }
        }
    }

    /**
     * Order differs from openDeposit: the click-out web screen wins over the fast withdraw screen
     * when both are supported. The analytics event is sent first, so it fires even when nothing
     * ends up opening.
     */
    fun openWithdraw(activity: Activity?, bookmaker: Bookmaker) {
        AnalyticsTracker.trackEvent(AnalyticsEvent("bookie_withdraw_link", bookmaker.bookmakerCode))

        when {
            bookmaker.isWithdrawClickoutSupported ->
                (activity as? BaseActivity)?.openFragment(
                    DepositWebFragment.buildDirections(
                        bookmaker.bookmakerName,
                        bookmaker.bookmakerCode,
                        true
                    ), "Bookmaker_Withdrawal_Web"
                )

            bookmaker.isFastWithdrawSupported -> {
                val fragment = BookmakerPaymentDetailsFragment.buildRoute(
                    DepositWithdrawType.WITHDRAW,
                    bookmaker.bookmakerCode
                )
                (activity as? BaseActivity)?.openFragment(fragment, "Bookmaker_Withdrawal")
            }

            // Reached only when neither click-out nor fast withdraw is supported.
            bookmaker.withdrawURL != null -> {

                if (bookmaker.bookmakerCode.equals(BookmakerCode.VC.value, ignoreCase = true)) {
                    (activity as? BaseActivity)?.let {
                        it.webUtils.openCustomTab(
                            bookmaker.withdrawURL,
                            "Bookmaker_Withdrawal_Web",
                            startEnterAnimation = R.anim.push_in_from_right,
                            startExitAnimation = R.anim.push_out_to_left,
                            closeEnterAnimation = android.R.anim.fade_in,
                            closeExitAnimation = android.R.anim.fade_out
                        )
                    }
                } else {
                    (activity as? BaseActivity)?.openFragment(
                        WebFragment.createArgs(
                            bookmaker.bookmakerName,
                            bookmaker.withdrawURL ?: ""
                        ), "Bookmaker_Withdrawal_Web"
                    )
                }
            }
        }
    }
}
