/*
 * Holds an offers hub item's position, texts and section for an event recording that a bet was
 * added.
 */
package app.analytics

import com.tordetor.app.ui.offershub.OffersHubSection

data class OffersHubBetAddedEvent(
    val index: String,
    val categoryName: String?,
    val bannerType: String?,
    val title: String?,
    val subtitle1: String?,
    val subtitle2: String?,
    val section: OffersHubSection
)
