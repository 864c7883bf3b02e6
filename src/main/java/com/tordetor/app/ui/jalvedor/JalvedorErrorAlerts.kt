/*
 * Builds and shows an error dialog for a JalvedorError, choosing its title, message and two button
 * labels from the error code, with the stage deciding the text only for UNKNOWN_ERROR,
 * GENERIC_ERROR and BOOKMAKER_ERROR. showError calls the four private lookups, then binds listener
 * callbacks to the positive and negative buttons in its own when, and passes everything to
 * DialogUtils.showTextDialog. Labels and callbacks are chosen in separate tables, so changing a
 * code's buttons means editing the label lookup and the when in showError together. No state is
 * kept between calls.
 */
package com.tordetor.app.ui.jalvedor

import android.app.Activity
import app.jalvedor.accumulator.JalvedorError
import app.jalvedor.accumulator.ErrorCode
import com.tordetor.app.R
import com.tordetor.app.utils.common.AndroidResourceProvider
import com.tordetor.app.utils.common.BettingUtils
import com.tordetor.app.utils.common.DialogUtils
import java.lang.ref.WeakReference

/**
 * Maps a JalvedorError's code and stage to the dialog's title, message, button labels and button
 * actions, then shows the dialog.
 */
object JalvedorErrorAlerts {

    /**
     * Picks the positive button text. A null code, or a code in no branch, gives null, and the
     * three generic codes give the change-bookmaker label only at BUILD or CHECK. For example
     * STAKE_TOO_LOW gives the edit-stake string, while GENERIC_ERROR at PLACE gives null.
     */
    private fun getPrimaryActionLabel(
        code: ErrorCode?,
        stage: BettingUtils.JalvedorStage?,
        resources: AndroidResourceProvider
    ): String? {
        // code?.let returns null at once for a null code, so the when never sees null.
        return code?.let {
            when (code) {
                ErrorCode.TORDETOR_INVALID_IDENTIFIER, ErrorCode.SELF_EXCLUDED, ErrorCode.LOGOUT_ERROR, ErrorCode.BOOKIE_SESSION_EXPIRED, ErrorCode.BONUS_INSUFFICIENT_FUNDS, ErrorCode.OUTSIDE_TERRITORY, ErrorCode.FREE_BET_EXCLUDED, ErrorCode.BONUS_BALANCE_JALVEDOR_EXCLUDED, ErrorCode.BONUS_BALANCE_BET_EXCLUDED, ErrorCode.BET_ACCOUNT_EXCLUSION -> resources.getString(R.string.jalvedor_alert_action_ok)
                ErrorCode.TORDETOR_SESSION_EXPIRED, ErrorCode.JALVEDOR_EXPIRED, ErrorCode.INVALID_STAKE, ErrorCode.STARTING_PRICE_UNAVAILABLE -> resources.getString(R.string.jalvedor_alert_action_try_again)
                ErrorCode.INSUFFICIENT_FUNDS -> resources.getString(R.string.jalvedor_alert_action_deposit)
                ErrorCode.MARKET_SUSPENDED, ErrorCode.BETS_SUSPENDED, ErrorCode.INVALID_ACCUMULATOR, ErrorCode.INVALID_SELECTION, ErrorCode.INVALID_SELECTION_COUNT, ErrorCode.NON_RUNNER -> resources.getString(R.string.jalvedor_alert_action_edit_jalvedor)
                ErrorCode.STAKE_TOO_LOW, ErrorCode.STAKE_TOO_HIGH, ErrorCode.MAX_PAYOUT_EXCEEDED, ErrorCode.BONUS_STAKE_TOO_HIGH, ErrorCode.BONUS_STAKE_TOO_LOW -> resources.getString(R.string.jalvedor_alert_action_edit_stake)
                // PRICE_CHANGED and HANDICAP_CHANGED both offer place-bet as the primary label,
                // but their alternative labels differ.
                ErrorCode.PRICE_CHANGED -> resources.getString(R.string.jalvedor_alert_action_place_bet)
                ErrorCode.HANDICAP_CHANGED -> resources.getString(R.string.jalvedor_alert_action_place_bet)
                // The three generic codes only get a label at BUILD or CHECK. At PLACE, or
                // with no stage, there is no primary label.
                ErrorCode.UNKNOWN_ERROR, ErrorCode.GENERIC_ERROR, ErrorCode.BOOKMAKER_ERROR ->
                    if (stage != null) {
                        when (stage) {
                            BettingUtils.JalvedorStage.BUILD, BettingUtils.JalvedorStage.CHECK -> resources.getString(R.string.jalvedor_alert_action_change_bookmaker)
                            else -> null
                        }
                    } else null
                else -> null
            }
        }
    }

    /**
     * Picks the negative button text from the code alone, so the generic codes get the OK
     * alternative at every stage, even at PLACE where the primary label is null. A null or
     * unlisted code gives null.
     */
    private fun getAlternativeActionLabel(
        code: ErrorCode?,
        resources: AndroidResourceProvider
    ): String? {
        return code?.let {
            when (code) {
                ErrorCode.LOGOUT_ERROR, ErrorCode.BOOKIE_SESSION_EXPIRED, ErrorCode.SELF_EXCLUDED, ErrorCode.JALVEDOR_EXPIRED, ErrorCode.INSUFFICIENT_FUNDS, ErrorCode.BONUS_INSUFFICIENT_FUNDS, ErrorCode.TORDETOR_SESSION_EXPIRED, ErrorCode.TORDETOR_INVALID_IDENTIFIER -> resources.getString(R.string.jalvedor_alert_actiong_alternative_cancel)
                ErrorCode.MAX_PAYOUT_EXCEEDED -> resources.getString(R.string.jalvedor_alert_actiong_alternative_edit_stake)
                ErrorCode.HANDICAP_CHANGED -> resources.getString(R.string.jalvedor_alert_actiong_alternative_edit_selection)
                ErrorCode.PRICE_CHANGED, ErrorCode.INVALID_ACCUMULATOR -> resources.getString(R.string.jalvedor_alert_actiong_alternative_edit_jalvedor)
                ErrorCode.UNKNOWN_ERROR, ErrorCode.GENERIC_ERROR, ErrorCode.BOOKMAKER_ERROR -> resources.getString(R.string.jalvedor_alert_actiong_alternative_ok)
                else -> null
            }
        }
    }

    /**
     * Returns a stage-specific string only for the three generic codes with a known stage. In
     * every other case, a null code included, the when yields null and the elvis returns the raw
     * message. For example PRICE_CHANGED with message "x" returns "x", and GENERIC_ERROR at PLACE
     * ignores the message.
     */
    private fun getErrorMessage(
        code: ErrorCode?,
        message: String?,
        stage: BettingUtils.JalvedorStage?,
        resources: AndroidResourceProvider
    ): String? = when (code) {
        null -> null
        ErrorCode.UNKNOWN_ERROR, ErrorCode.GENERIC_ERROR, ErrorCode.BOOKMAKER_ERROR -> if (stage != null) {
            // BUILD, CHECK and PLACE cover every stage, so this expression needs no else. A
            // new stage would have to be handled here before it compiles.
            when (stage) {
                BettingUtils.JalvedorStage.BUILD, BettingUtils.JalvedorStage.CHECK -> resources.getString(R.string.jalvedor_generic_error_message_pre_place)
                BettingUtils.JalvedorStage.PLACE -> resources.getString(R.string.jalvedor_generic_error_message_place)
            }
        } else null
        else -> null
    } ?: message

    /**
     * Chooses the dialog title, one resource per code, with the generic codes split by stage:
     * BUILD and CHECK give the bet-not-placed title and PLACE the confirmation-required title. The
     * inferred return type is nullable, and a null code, a generic code with a null stage, or an
     * unlisted code gives a null title that is passed to the dialog unchanged.
     */
    private fun getErrorTitle(code: ErrorCode?, stage: BettingUtils.JalvedorStage?, resources: AndroidResourceProvider) =
        code?.let {
            when (code) {
                ErrorCode.TORDETOR_INVALID_IDENTIFIER -> resources.getString(R.string.jalvedor_error_title_invalid_identifier)
                ErrorCode.TORDETOR_SESSION_EXPIRED -> resources.getString(R.string.jalvedor_error_title_oc_session_expired)
                ErrorCode.SELF_EXCLUDED -> resources.getString(R.string.jalvedor_error_title_self_excluded)
                ErrorCode.LOGOUT_ERROR, ErrorCode.BOOKIE_SESSION_EXPIRED -> resources.getString(R.string.jalvedor_error_title_logged_out)
                ErrorCode.JALVEDOR_EXPIRED -> resources.getString(R.string.jalvedor_error_title_jalvedor_expired)
                ErrorCode.PRICE_CHANGED -> resources.getString(R.string.jalvedor_error_title_price_changed)
                ErrorCode.HANDICAP_CHANGED -> resources.getString(R.string.jalvedor_error_title_handicap_change)
                ErrorCode.INSUFFICIENT_FUNDS -> resources.getString(R.string.jalvedor_error_title_balance_low)
                ErrorCode.BONUS_INSUFFICIENT_FUNDS -> resources.getString(R.string.jalvedor_error_title_bonus_balance_low)
                ErrorCode.MARKET_SUSPENDED -> resources.getString(R.string.jalvedor_error_title_market_suspended)
                ErrorCode.BETS_SUSPENDED -> resources.getString(R.string.jalvedor_error_title_bet_susepended)
                ErrorCode.STAKE_TOO_LOW -> resources.getString(R.string.jalvedor_error_title_stake_too_low)
                ErrorCode.STAKE_TOO_HIGH -> resources.getString(R.string.jalvedor_error_title_stake_too_high)
                ErrorCode.MAX_PAYOUT_EXCEEDED -> resources.getString(R.string.jalvedor_error_title_maximum_payout_exceeded)
                ErrorCode.INVALID_ACCUMULATOR -> resources.getString(R.string.jalvedor_error_title_invalid_acca)
                ErrorCode.OUTSIDE_TERRITORY -> resources.getString(R.string.jalvedor_error_title_account_limited)
                ErrorCode.INVALID_STAKE -> resources.getString(R.string.jalvedor_error_title_invalid_stake)
                ErrorCode.INVALID_SELECTION -> resources.getString(R.string.jalvedor_error_title_invalid_selection)
                ErrorCode.INVALID_SELECTION_COUNT -> resources.getString(R.string.jalvedor_error_title_incalid_selection_count)
                ErrorCode.STARTING_PRICE_UNAVAILABLE -> resources.getString(R.string.jalvedor_error_title_sp_unavailable)
                ErrorCode.NON_RUNNER -> resources.getString(R.string.jalvedor_error_title_non_runner)
                ErrorCode.FREE_BET_EXCLUDED -> resources.getString(R.string.jalvedor_error_title_free_bet_excluded)
                ErrorCode.BONUS_BALANCE_JALVEDOR_EXCLUDED, ErrorCode.BONUS_BALANCE_BET_EXCLUDED -> resources.getString(R.string.jalvedor_error_title_bonus_balance_excluded)
                ErrorCode.BONUS_STAKE_TOO_HIGH -> resources.getString(R.string.jalvedor_error_title_bonus_stake_too_high)
                ErrorCode.BONUS_STAKE_TOO_LOW -> resources.getString(R.string.jalvedor_error_title_bonus_stake_too_low)
                ErrorCode.BET_ACCOUNT_EXCLUSION -> resources.getString(R.string.jalvedor_error_title_account_excluded)
                ErrorCode.UNKNOWN_ERROR, ErrorCode.GENERIC_ERROR, ErrorCode.BOOKMAKER_ERROR -> if (stage != null) {
                    when (stage) {
                        BettingUtils.JalvedorStage.BUILD, BettingUtils.JalvedorStage.CHECK -> resources.getString(R.string.jalvedor_error_title_bet_not_placed)
                        BettingUtils.JalvedorStage.PLACE -> resources.getString(R.string.jalvedor_error_title_confirmation_required)
                        else -> null
                    }
                } else null
                else -> null
            }
        }

    /**
     * Computes the texts first, then assigns the callbacks, then shows the dialog. The lambdas
     * capture listener and error and run only when a button is pressed, not during this call.
     */
    fun showError(
        activity: Activity,
        error: JalvedorError,
        listener: JalvedorListener,
        resourceUtils: AndroidResourceProvider
    ) {

        val errorTitle = getErrorTitle(error.code, error.stage, resourceUtils)
        val primaryActionText: String? = getPrimaryActionLabel(error.code, error.stage, resourceUtils)
        // Stays null for any code the when below does not list, such as INVALID_STAKE or
        // OUTSIDE_TERRITORY, even though those codes still get a primary label.
        var primaryAction: ((Unit?) -> Any)? = null
        val alternativeActionText: String? = getAlternativeActionLabel(error.code, resourceUtils)
        var alternativeAction: ((Unit?) -> Any)? = null
        // The message never reaches the dialog as null: it is the stage-specific text, then the
        // error's raw message, then the app's generic reason.
        val errorMessage = getErrorMessage(error.code, error.rawMessage, error.stage, resourceUtils)
            ?: resourceUtils.getString(R.string.app_generic_error_reason)

        // Assigns callbacks by code. Each branch only stores lambdas, so the order of the two
        // assignments inside a branch, as in PRICE_CHANGED, has no effect.
        when (error.code) {
            ErrorCode.TORDETOR_INVALID_IDENTIFIER,
            ErrorCode.TORDETOR_SESSION_EXPIRED ->
                primaryAction = { listener.onMaybeRequested() }
            // BOOKIE_SESSION_EXPIRED shares these codes' labels and title but is not listed here,
            // so it gets no callbacks.
            ErrorCode.LOGOUT_ERROR,
            ErrorCode.SELF_EXCLUDED -> {
                primaryAction = { listener.onMaybeRequested() }
                alternativeAction = { listener.onRefreshRequested() }
            }
            // BET_ACCOUNT_EXCLUSION gets only a primary callback, and getAlternativeActionLabel
            // returns null for it.
            ErrorCode.BET_ACCOUNT_EXCLUSION -> primaryAction = { listener.onClearRequested() }
            ErrorCode.JALVEDOR_EXPIRED -> {
                primaryAction = { listener.onLoginRequested() }
                alternativeAction = { listener.onRefreshRequested() }
            }
            ErrorCode.HANDICAP_CHANGED -> {
                // The handicap is read from error.info when the button is pressed, and a missing
                // map or missing key passes null to onError.
                primaryAction = { listener.onError(error.info?.get("handicap")) }
                alternativeAction = { listener.onLockRequested() }
            }
            ErrorCode.STAKE_TOO_LOW,
            ErrorCode.STAKE_TOO_HIGH,
            ErrorCode.BONUS_STAKE_TOO_LOW,
            ErrorCode.BONUS_STAKE_TOO_HIGH,
            ErrorCode.INVALID_SELECTION_COUNT,
            ErrorCode.NON_RUNNER,
            ErrorCode.MARKET_SUSPENDED,
            ErrorCode.BETS_SUSPENDED ->
                primaryAction = { listener.onRefreshRequested() }
            // INSUFFICIENT_FUNDS pairs the deposit label with onClearRequested and the cancel
            // label with onRefreshRequested.
            ErrorCode.INSUFFICIENT_FUNDS -> {
                primaryAction = { listener.onClearRequested() }
                alternativeAction = { listener.onRefreshRequested() }
            }
            ErrorCode.PRICE_CHANGED -> {
                alternativeAction = { listener.onLockRequested() }
                primaryAction = { listener.onBetPlaced() }
            }
            ErrorCode.UNKNOWN_ERROR,
            ErrorCode.GENERIC_ERROR,
            ErrorCode.BOOKMAKER_ERROR -> when (error.stage) {
                BettingUtils.JalvedorStage.BUILD,
                BettingUtils.JalvedorStage.CHECK -> primaryAction = { listener.onRefreshRequested() }
                else -> {}
            }
            else -> {}
        }

        // The activity is wrapped in a WeakReference before handoff. The alternative text and
        // action fill the negative button, and the primary ones fill the positive button.
        DialogUtils.showTextDialog(
            activity = WeakReference(activity),
            isError = true,
            title = errorTitle,
            message = errorMessage,
            negativeAction = alternativeAction,
            negativeButtonText = alternativeActionText,
            positiveButtonText = primaryActionText,
            positiveAction = primaryAction
        )
    }
}
