/*
 * Identifies offers hub sections. The shared view model tracks load status for four of them.
 */
package com.tordetor.app.ui.offershub

enum class OffersHubSection {
    BOOSTS_AND_RABS,
    SIGN_UP_OFFERS,
    RECOMMENDED_OFFERS,
    MY_OFFERS,
    HOT_OFFERS,
    BANNER,
    TOP_OFFERS_CAROUSEL,
    TOP_OFFERS_GRID
}
