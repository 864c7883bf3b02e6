/*
 * Carousel tile for one sport category, with an optional deeplink and a display flag.
 */
package app.model

data class SportCarouselTile(
    val categoryId: Int,
    val categoryGroupId: Int,
    val categoryName: String,
    val deeplink: String?,
    val display: Boolean,
)
