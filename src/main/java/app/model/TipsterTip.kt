/*
 * Holds one tipster tip as an immutable value, with odds kept as both fractional and decimal
 * strings.
 */
package app.model

/**
 * Linked bets, category groups and markets are id lists, and nonRunner and abandoned are nullable,
 * so null differs from false.
 */
data class TipsterTip(
    val id: Long,
    val tipArticleId: Long,
    val tipType: BetType,
    val title: String,
    val subTitle: String?,
    val points: String,
    val oddsFractional: String,
    val oddsDecimal: String,
    val expired: Boolean,
    val betIds: List<Long>,
    val categoryGroupIds: List<Int>,
    val marketIds: List<Long>,
    val nap: Boolean,
    val silks: String?,
    val trap: String?,
    val nonRunner: Boolean?,
    val abandoned: Boolean?,
    val country: String?,
    val raceCardNumber: String?,
    val edgeCaseBannerDomainModel: EdgeCaseBanner?
)
