/*
 * Binds one JalvedorSelection into a bet-type row and rejects any other view model type. It first
 * decides the row's error banner and blocking overlay. Only then does it wire the each-way button
 * and the stake input, container and error views into jalvedorBookieViewListener. The inherited
 * bookieViewModel, bookieCode, jalvedorListener, resourceUtils and jalvedorBookieViewListener
 * supply all outside state, and a null jalvedorListener skips only the each-way and stake-validity
 * wiring.
 */
package com.tordetor.app.ui.views.adapters.jalvedor

import android.content.Context
import android.util.AttributeSet
import android.view.View
import app.jalvedor.accumulator.JalvedorError
import com.google.android.material.textfield.TextInputLayout
import com.tordetor.app.R
import com.tordetor.app.ui.jalvedor.bet.JalvedorSelection
import com.tordetor.app.ui.views.text.AppBoldTextView
import com.tordetor.app.ui.views.text.AppRegularTextView
import com.tordetor.app.utils.common.DialogUtils

class JalvedorComplexBetTypesList(
    context: Context,
    attributeSet: AttributeSet
) : BookieItemsView(context, attributeSet) {

    /**
     * Every id looked up in bindItemView must exist in this layout. Only the each-way button is
     * read with safe calls in the binding code.
     */
    override val layoutId: Int = R.layout.fragment_jalvedor_bookie_item_bet

    override fun bindItemView(itemView: View, viewModel: Any, position: Int) {
        // Only JalvedorSelection items can be bound here. Any other view model type fails
        // immediately.
        if (viewModel !is JalvedorSelection) {
            throw IllegalArgumentException()
        }

        itemView.tag = viewModel.betType

        // The description receives the number of bets from bookieViewModel, or 0 when there is no
        // bookieViewModel.
        itemView.findViewById<AppRegularTextView>(R.id.bookieItemBetTypeName).text =
            viewModel.describe(bookieViewModel?.countBets() ?: 0)

        val betType = viewModel.betType
        // A missing bookieCode becomes an empty string in every listener call below.
        val bookieCode = bookieCode ?: ""

        // Blocking attaches BlockingOverlayClickListener so the overlay swallows clicks, and it
        // reports to jalvedorListener with the flag false. Unblocking detaches the listener and
        // hides the overlay without notifying anyone.
        fun onBlockingErrorChanged(hasBlockingError: Boolean) {
            if (hasBlockingError) {
                itemView.findViewById<View>(R.id.bookieItemBetTypeBlockingErrorOverlay).setOnClickListener(BlockingOverlayClickListener)
                itemView.findViewById<View>(R.id.bookieItemBetTypeBlockingErrorOverlay).visibility =
                    View.VISIBLE
                jalvedorListener?.onBlockingError(bookieCode, viewModel.betType, false)
            } else {
                itemView.findViewById<View>(R.id.bookieItemBetTypeBlockingErrorOverlay).setOnClickListener(null)
                itemView.findViewById<View>(R.id.bookieItemBetTypeBlockingErrorOverlay).visibility =
                    View.GONE
            }
        }

        // A selected item is always blocked, whatever its errors are, and its inline banner is
        // hidden.
        if (viewModel.isSelected) {
            onBlockingErrorChanged(true)
            itemView.findViewById<AppBoldTextView>(R.id.bookieItemBetTypeError).visibility =
                View.GONE
        } else {
            // Primary errors take precedence. For example, with no primary errors and secondary
            // errors [A, B], A is the error shown.
            val firstError = viewModel.primaryErrors.firstOrNull() ?: viewModel.secondaryErrors.firstOrNull()
            if (firstError != null) {
                // The stake container stroke turns tomato red for any error, blocking or not.
                val color = DialogUtils.createTintList(
                    resourceUtils.getColor(R.color.tomatoRed)
                )
                val inputLayout = itemView.findViewById<TextInputLayout>(R.id.bookieItemBetTypeStakeContainer)
                inputLayout.setBoxStrokeColorStateList(color)

                val errorView = itemView.findViewById<AppBoldTextView>(R.id.bookieItemBetTypeError)
                errorView.text = resourceUtils.getString(
                    JalvedorError.inlineErrorBannerText(firstError.code)
                )
                errorView.background = resourceUtils.getDrawable(
                    JalvedorError.inlineErrorBannerColor(firstError.code)
                )
                errorView.setTextColor(
                    resourceUtils.getColor(
                        JalvedorError.inlineErrorBannerTextColor(firstError.code)
                    )
                )
                errorView.visibility = View.VISIBLE
                // The banner is shown for every error, but the overlay appears only when the error
                // code counts as bet-blocking.
                onBlockingErrorChanged(
                    JalvedorError.isBetBlockingError(firstError.code)
                )
            } else {
                onBlockingErrorChanged(false)
                itemView.findViewById<AppBoldTextView>(R.id.bookieItemBetTypeError).visibility =
                    View.GONE
            }
        }

        if (jalvedorListener != null) {
            // Without a jalvedorListener, isActive falls back to false.
            val isActive = jalvedorListener?.isStakeValid(bookieCode, viewModel.betType, false) ?: false
            val eachwayView = itemView.findViewById<AppRegularTextView>(R.id.bookieItemBetTypeEachWayButton)
            // The each-way button shows only when hasEachwayDenominator() returns true. A null
            // bookieViewModel hides it.
            eachwayView?.visibility =
                if (bookieViewModel?.hasEachwayDenominator() == true) View.VISIBLE else View.GONE

            jalvedorBookieViewListener.onBookieSelected(itemView, betType, isActive)

            itemView.findViewById<AppRegularTextView>(R.id.bookieItemBetTypeEachWayButton)?.setOnClickListener {
                // enable is the opposite of the button's current selected state, so each click
                // toggles the bet. A selected button therefore sends false to placeBet.
                val enable = !itemView.findViewById<AppRegularTextView>(R.id.bookieItemBetTypeEachWayButton).isSelected
                jalvedorListener?.placeBet(bookieCode, enable, viewModel.betType, false)

                jalvedorBookieViewListener.onBookieSelected(itemView, viewModel.betType, enable)
                jalvedorBookieViewListener.onStakeTextChanged(
                    itemView.findViewById(R.id.bookieItemBetTypeStakeInput),
                    itemView.findViewById(R.id.bookieItemBetTypeStakeContainer),
                    viewModel.betType,
                    false,
                    true
                )
                // A loading change is signalled only for singles.
                if (viewModel.isSingles) {
                    jalvedorBookieViewListener.onLoadingChanged(enable)
                }
            }
        }

        // Stake focus and change handlers are wired whether or not jalvedorListener is present.
        jalvedorBookieViewListener.onStakeFocusChanged(
            itemView.findViewById(R.id.bookieItemBetTypeStakeInput),
            itemView.findViewById(R.id.bookieItemBetTypeStakeContainer),
            viewModel.betType,
            false,
            true
        )
        jalvedorBookieViewListener.onStakeChanged(
            itemView.findViewById(R.id.bookieItemBetTypeStakeInput),
            itemView.findViewById(R.id.bookieItemBetTypeError),
            viewModel.betType,
            false,
            false
        )

        // The bookmaker click handler is wired last, after all state for the row has been set.
        jalvedorBookieViewListener.onBookmakerClicked(itemView, viewModel.betType, bookieCode)
    }
}
