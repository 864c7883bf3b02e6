/*
 * Declares the navigation racecard views can request: opening an event's detail or market page,
 * and going back, which by default does nothing.
 */
package com.tordetor.app.ui.views.racecard

import app.market.type.CategoryType
import java.util.Date

interface RacingNavigator {
    fun navigateToDetail(eventId: Long, eventName: String?, imagePoster: String?, raceDate: Date?, marketPosition: Int, categoryType: CategoryType? = null)

    fun navigateToMarket(eventId: Long, marketPosition: Int)

    fun navigateBack(eventId: Long) {}
}
