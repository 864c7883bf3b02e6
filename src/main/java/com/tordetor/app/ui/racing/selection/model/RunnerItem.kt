/*
 * Race row for a runner, pairing its title with its bet and the race subevent it belongs to.
 */
package com.tordetor.app.ui.racing.selection.model

import com.tordetor.domain.model.response.tordetor.market.Bet
import app.race.model.RaceSubevent

class RunnerItem(
    title: String,
    val bet: Bet,
    val raceSubevent: RaceSubevent,
) : RaceItem(RaceItemType.RUNNER, title)
