package com.tordetor.app.ui.views.adapters.jalvedor

import android.view.View
import com.google.android.material.textfield.TextInputLayout
import com.tordetor.app.ui.views.text.AppTextView
import com.tordetor.app.ui.views.text.JalvedorStakeInputEditText

/**
 * Listener interface for handling bookie-specific interactions within a jalvedor.
 *
 * Provides callback methods for managing bookie selection, position changes, stake input,
 * text interactions, and loading states.
 */
interface JalvedorBookieViewListener {

    /**
     * Called when a bookie is selected.
     */
    fun onBookieSelected(view: View?, bookieCode: String, isSelected: Boolean)

    /**
     * Called when bet IDs are updated.
     */
    fun onBetIdsUpdated(betIds: List<Long>?)

    /**
     * Called when a bookie's position is changed.
     */
    fun onPositionChanged(position: Int)

    /**
     * Called when the stake input value is changed.
     */
    fun onStakeChanged(
        stakeInput: JalvedorStakeInputEditText,
        editText: View,
        bookieCode: String,
        isUp: Boolean,
        isPush: Boolean
    )

    /**
     * Called when the focus state of the stake input is changed.
     */
    fun onStakeFocusChanged(
        stakeInput: JalvedorStakeInputEditText,
        editText: TextInputLayout,
        bookieCode: String,
        isUp: Boolean,
        isPush: Boolean
    )

    /**
     * Called when the text in the stake input is changed.
     */
    fun onStakeTextChanged(
        stakeInput: JalvedorStakeInputEditText,
        editText: TextInputLayout,
        bookieCode: String,
        isUp: Boolean,
        isPush: Boolean
    )

    /**
     * Called when text is clicked in a bookie view.
     */
    fun onTextClicked(text: AppTextView, bookieCode: String, enable: Boolean)

    /**
     * Called when a bookie is selected based on a bookie code.
     */
    fun onBookieCodeSelected(bookieCode: String)

    /**
     * Called when a generic action is performed on a bookie view.
     */
    fun onViewActionClicked(view: View?, bookieCode: String)

    /**
     * Called when a bookmaker is clicked.
     */
    fun onBookmakerClicked(view: View, bookieCode: String, action: String)

    /**
     * Called when the loading state of a bookie view is changed.
     */
    fun onLoadingChanged(enable: Boolean)

    /**
     * Called when the visibility or state of a view is toggled.
     */
    fun onViewToggled(view: View?, enable: Boolean)
}
