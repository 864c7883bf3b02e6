/*
 * Builds an edge-case banner only when the brand is explicitly not the default and at least one
 * bookmaker name is given.
 */
package app.model

object EdgeCaseBannerMapper {

    fun transform(isDefaultBrand: Boolean?, availableBookMakers: List<String>?): EdgeCaseBanner? {
        return when {
            // A null isDefaultBrand produces no banner, just as true does.
            isDefaultBrand == false && !availableBookMakers.isNullOrEmpty() -> {
                EdgeCaseBanner(availableBookMakers)
            }
            else -> null
        }
    }
}
