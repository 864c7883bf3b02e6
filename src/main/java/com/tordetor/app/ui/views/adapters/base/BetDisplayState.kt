package com.tordetor.app.ui.views.adapters.base

/**
 * Represents the possible display states for a bet-display component.
 * Used by [BetDisplay.determineDisplayState] to communicate the result
 * of state determination to the context.
 */
enum class BetDisplayState {
    /**
     * Both the updating view and the banner are hidden.
     */
    NONE,
    UPDATING_ODDS,
    EDGE_CASE_BANNER
}
