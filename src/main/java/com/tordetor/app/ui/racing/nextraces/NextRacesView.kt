/*
 * Callbacks a presenter uses to toggle loading, error and list views and hand over race items.
 */
package com.tordetor.app.ui.racing.nextraces

import com.tordetor.app.ui.common.BaseView
import com.tordetor.app.ui.racing.content.RacingItem

interface NextRacesView : BaseView {

    fun hideNextRacesLoading()

    fun showNextRacesLoading()

    fun hideErrorView()

    fun showRaces()

    fun hideRaces()

    fun setRaces(races: List<RacingItem>?)

}
