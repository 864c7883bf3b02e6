/*
 * Names the two card kinds, MATCHES and OUTRIGHTS.
 */
package com.tordetor.app.ui.sports.othersports.card

enum class CardType {
    MATCHES, OUTRIGHTS
}
