package com.tordetor.app.ui.views.adapters.base

import android.widget.Button
import com.tordetor.domain.model.response.tordetor.market.Bet

/**
 * Callback for a bet's odds button.
 */
fun interface BetClickListener {
    /**
     * A fun interface, so a lambda can implement it.
     */
    fun bindBetButton(bet: Bet, position: Int, button: Button)
}
