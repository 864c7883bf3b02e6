/*
 * Optional BannerTarget plus id; Banner treats id 0 as no clickout.
 */
package app.banner

data class BannerClickout(
    val clickoutType: BannerTarget?,
    val id: Long
)
