/*
 * Banners shown together with the title of their section.
 */
package app.model

import app.banner.Banner

data class MyOffers(
    val banners: List<Banner>,
    val sectionDisplayTitle: String,
)
