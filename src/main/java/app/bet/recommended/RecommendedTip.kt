/*
 * Holds one recommended tip's display fields and derives two values from them: whether the tip is
 * a multiple, and an edge-case banner built from the two private bookmaker fields. Only summary is
 * a var, so it can be reassigned after construction.
 */
package app.bet.recommended

import app.model.EdgeCaseBanner
import app.model.EdgeCaseBannerMapper

data class RecommendedTip(
    val id: Long?,
    val tipArticleId: Long?,
    val tipType: TipType,
    var summary: String?,
    val tipName: String?,
    val title: String?,
    val subtitle: String?,
    val description: String?,
    val points: String?,
    val oddsFractional: String?,
    val oddsDecimal: String?,
    val silks: String?,
    val expired: Boolean?,
    val betIds: List<Long>?,
    val categoryGroupIds: List<Long>?,
    val marketIds: List<Long>?,
    val nap: Boolean?,
    val nonRunner: Boolean?,
    val abandoned: Boolean?,
    private val hasOddsForUserBookmakers: Boolean?,
    private val availableBookmakers: List<String>?
) {
    val isMultiple: Boolean
        get() = tipType == TipType.MULTIPLE

    /**
     * The banner is recomputed by the mapper on every read and may be null.
     */
    val edgeCaseBannerDomainModel: EdgeCaseBanner?
        get() = EdgeCaseBannerMapper.transform(hasOddsForUserBookmakers, availableBookmakers)
}
