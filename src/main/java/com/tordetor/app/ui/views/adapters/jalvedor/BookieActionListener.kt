package com.tordetor.app.ui.views.adapters.jalvedor

/**
 * Interface for handling user interactions related to jalvedor actions.
 * Provides callbacks for actions like stake updates, toggling selection, and refreshing data.
 */
interface BookieActionListener {

    /**
     * Called when the stake for a specific bookie is updated.
     *
     * @param bookieCode The unique identifier of the bookie.
     * @param isSelected Selection state of the bookie.
     * @param isUp Indicates whether the update is an increase (true) or a decrease (false).
     * @param isPush Additional state flag of the update.
     */
    fun onStakeUpdated(bookieCode: String, isSelected: Boolean, isUp: Boolean, isPush: Boolean)

    /**
     * Called when a bookie is toggled as selected or deselected.
     *
     * @param bookieCode The unique identifier of the bookie.
     * @param isLeft Indicates if the toggle is for the left-side bookie.
     */
    fun onBookieToggled(bookieCode: String, isLeft: Boolean)

    /**
     * Called to trigger a refresh action.
     */
    fun onRefresh()
}
