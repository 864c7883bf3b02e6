/*
 * Ties a banner to a level and that level's id, with a priority.
 */
package app.banner

data class BannerHierarchy(
    val bannerId: Long,
    val inherit: Boolean,
    val level: BannerLevel,
    val levelId: Long,
    val priority: Int
)
