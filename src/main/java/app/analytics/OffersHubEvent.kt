/*
 * Holds one offers hub interaction for analytics: its section, campaign type, bookmaker, offer,
 * position and category group.
 */
package app.analytics

import com.tordetor.app.ui.offershub.OffersHubSection
import app.banner.CampaignType

data class OffersHubEvent(
    val section: OffersHubSection,
    val offerType: CampaignType,
    val bookmakerCode: String?,
    val offerName: String?,
    val offerIndex: Int,
    val categoryGroupName: String?
)
