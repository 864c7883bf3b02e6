/*
 * Lists six banner kinds, from tips and bets through sub-events to terms.
 */
package com.tordetor.app.ui.main.home.banner

enum class BannerType {
    TIP,
    PLACE_BET,
    BOOST_BET,
    OFFER_BET,
    SUB_EVENT,
    TERMS
}
