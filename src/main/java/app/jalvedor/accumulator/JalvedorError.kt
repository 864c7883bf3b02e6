/*
 * Wraps an optional `ErrorCode` together with the context of one failed single or slip. Its
 * companion turns a code into banner resources and display-mode flags. The three resource getters
 * return 0 for any code without a banner. Callers should check `shouldDisplayInline` before using
 * those ids. A single code can be both inline and modal, such as `STAKE_TOO_HIGH`. A code can also
 * be neither, as with `PRICE_CHANGED`, `HANDICAP_CHANGED` and `NO_ERROR_CODE`.
 */
package app.jalvedor.accumulator

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.tordetor.app.R
import com.tordetor.app.utils.common.BettingUtils.JalvedorStage

/**
 * Describes one jalvedor failure. Only the resolved code decides how it is shown; the message,
 * stage, bet identifier and info are carried alongside it.
 */
class JalvedorError(
    private val errorCode: ErrorCode?,
    val rawMessage: String?,
    val stage: JalvedorStage?,
    val betIdentifier: String?,
    val isSingle: Boolean?,
    val info: Map<String, String>? = null
) {
    /**
     * A null code resolves to `UNKNOWN`, which `shouldDisplayAsModal` treats as modal. The
     * fallback is not `UNKNOWN_ERROR`.
     */
    val code: ErrorCode
        get() = errorCode ?: ErrorCode.UNKNOWN

    /**
     * Compares only the resolved codes. Two errors for different bets or stages with the same code
     * are therefore equal and collapse to one entry in a set. A null code also equals an explicit
     * `UNKNOWN`.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is JalvedorError) return false

        return (this.code == other.code)
    }

    /**
     * Hashes the resolved code alone, so hashing stays consistent with `equals`.
     */
    override fun hashCode(): Int {
        val result = code.hashCode()
        return result
    }

    /**
     * Gives the same answer as `code.isPriceChange()`. A handicap change does not count.
     */
    val isPriceChanged: Boolean
        get() = code == ErrorCode.PRICE_CHANGED

    companion object {

        /**
         * Uses dark grey for suspensions, yellow for non-runners and invalid selections, and red
         * for stake, payout and bonus problems. For example, `PRICE_CHANGED` or a null code
         * returns 0.
         */
        @DrawableRes
        fun inlineErrorBannerColor(errorCode: ErrorCode?): Int {
            return if (errorCode != null) {
                when (errorCode) {
                    ErrorCode.MARKET_SUSPENDED, ErrorCode.BETS_SUSPENDED -> R.drawable.rounded_corner_dark_grey
                    ErrorCode.NON_RUNNER, ErrorCode.INVALID_SELECTION -> R.drawable.rounded_corner_yellow
                    ErrorCode.INVALID_STAKE, ErrorCode.STAKE_TOO_LOW, ErrorCode.STAKE_TOO_HIGH,
                    ErrorCode.MAX_PAYOUT_EXCEEDED, ErrorCode.BONUS_INSUFFICIENT_FUNDS,
                    ErrorCode.BONUS_STAKE_TOO_HIGH, ErrorCode.BONUS_STAKE_TOO_LOW -> R.drawable.rounded_corner_red
                    else -> 0
                }
            } else 0
        }

        /**
         * The two suspension codes share one header. Every other code in this table has its own
         * string.
         */
        @StringRes
        fun inlineErrorBannerText(errorCode: ErrorCode?): Int {
            return if (errorCode != null) {
                when (errorCode) {
                    ErrorCode.MARKET_SUSPENDED, ErrorCode.BETS_SUSPENDED -> R.string.jalvedor_error_header_bet_suspended
                    ErrorCode.NON_RUNNER -> R.string.jalvedor_error_header_non_runner
                    ErrorCode.INVALID_SELECTION -> R.string.jalvedor_error_header_invalid_selection
                    ErrorCode.INVALID_STAKE -> R.string.jalvedor_error_header_invalid_stake
                    ErrorCode.STAKE_TOO_LOW -> R.string.jalvedor_error_header_stake_too_low
                    ErrorCode.STAKE_TOO_HIGH -> R.string.jalvedor_error_header_stake_too_high
                    ErrorCode.MAX_PAYOUT_EXCEEDED -> R.string.jalvedor_error_header_max_payout_exceeded
                    ErrorCode.BONUS_INSUFFICIENT_FUNDS -> R.string.jalvedor_error_header_insufficient_bonus_funds
                    ErrorCode.BONUS_STAKE_TOO_HIGH -> R.string.jalvedor_error_header_bonus_stake_too_high
                    ErrorCode.BONUS_STAKE_TOO_LOW -> R.string.jalvedor_error_header_bonus_stake_too_low
                    else -> 0
                }
            } else 0
        }

        /**
         * Pairs with the banner drawable: black text on the yellow banners and white text on the
         * grey and red ones. Returns 0 wherever the drawable is 0.
         */
        @ColorRes
        fun inlineErrorBannerTextColor(errorCode: ErrorCode?): Int {
            return if (errorCode != null) {
                when (errorCode) {
                    ErrorCode.NON_RUNNER, ErrorCode.INVALID_SELECTION -> R.color.black
                    ErrorCode.MARKET_SUSPENDED, ErrorCode.BETS_SUSPENDED, ErrorCode.INVALID_STAKE,
                    ErrorCode.STAKE_TOO_LOW, ErrorCode.STAKE_TOO_HIGH, ErrorCode.MAX_PAYOUT_EXCEEDED,
                    ErrorCode.BONUS_INSUFFICIENT_FUNDS, ErrorCode.BONUS_STAKE_TOO_HIGH,
                    ErrorCode.BONUS_STAKE_TOO_LOW -> R.color.white
                    else -> 0
                }
            } else 0
        }

        /**
         * True for exactly the eleven codes that the three resource getters map to non-zero ids.
         * When adding a code, change all four tables together.
         */
        fun shouldDisplayInline(errorCode: ErrorCode?): Boolean {
            return if (errorCode != null) {
                when (errorCode) {
                    ErrorCode.MARKET_SUSPENDED, ErrorCode.BETS_SUSPENDED, ErrorCode.NON_RUNNER,
                    ErrorCode.INVALID_SELECTION, ErrorCode.INVALID_STAKE, ErrorCode.STAKE_TOO_LOW,
                    ErrorCode.STAKE_TOO_HIGH, ErrorCode.MAX_PAYOUT_EXCEEDED, ErrorCode.BONUS_INSUFFICIENT_FUNDS,
                    ErrorCode.BONUS_STAKE_TOO_HIGH, ErrorCode.BONUS_STAKE_TOO_LOW -> true
                    else -> false
                }
            } else false
        }

        /**
         * Covers suspensions, non-runners and invalid selections, which are the four codes with
         * grey or yellow banners.
         */
        fun isBetBlockingError(errorCode: ErrorCode?): Boolean {
            return if (errorCode != null) {
                when (errorCode) {
                    ErrorCode.MARKET_SUSPENDED, ErrorCode.BETS_SUSPENDED, ErrorCode.NON_RUNNER,
                    ErrorCode.INVALID_SELECTION -> true
                    else -> false
                }
            } else false
        }

        /**
         * Covers every constant except `PRICE_CHANGED`, `HANDICAP_CHANGED`, `MARKET_SUSPENDED`,
         * `BETS_SUSPENDED`, `NON_RUNNER`, `INVALID_SELECTION` and `NO_ERROR_CODE`. The stake,
         * payout and bonus codes here are also inline.
         */
        fun shouldDisplayAsModal(errorCode: ErrorCode?): Boolean {
            return if (errorCode != null) {
                when (errorCode) {
                    ErrorCode.TORDETOR_SESSION_EXPIRED, ErrorCode.BOOKIE_SESSION_EXPIRED, ErrorCode.SELF_EXCLUDED,
                    ErrorCode.TORDETOR_INVALID_IDENTIFIER, ErrorCode.INSUFFICIENT_FUNDS, ErrorCode.STAKE_TOO_LOW,
                    ErrorCode.STAKE_TOO_HIGH, ErrorCode.STARTING_PRICE_UNAVAILABLE, ErrorCode.GENERIC_ERROR,
                    ErrorCode.MAX_PAYOUT_EXCEEDED, ErrorCode.JALVEDOR_EXPIRED, ErrorCode.INVALID_STAKE,
                    ErrorCode.INVALID_SELECTION_COUNT, ErrorCode.LOGOUT_ERROR, ErrorCode.BOG_FAILURE,
                    ErrorCode.BONUS_INSUFFICIENT_FUNDS, ErrorCode.BONUS_BALANCE_JALVEDOR_EXCLUDED,
                    ErrorCode.BONUS_STAKE_TOO_HIGH, ErrorCode.BONUS_STAKE_TOO_LOW, ErrorCode.FREE_BET_EXCLUDED,
                    ErrorCode.BONUS_BALANCE_BET_EXCLUDED, ErrorCode.BET_ACCOUNT_EXCLUSION, ErrorCode.BOOKMAKER_ERROR,
                    ErrorCode.INVALID_ACCUMULATOR, ErrorCode.OUTSIDE_TERRITORY, ErrorCode.UNKNOWN_ERROR,
                    ErrorCode.CONNECTIVITY, ErrorCode.UNKNOWN -> true
                    else -> false
                }
            } else false
        }
    }
}
