/*
 * Holds banners plus their hierarchy entries, which may be null.
 */
package app.banner

data class Banners(
    val banners: List<Banner>,
    val hierarchy: List<BannerHierarchy>?
)
