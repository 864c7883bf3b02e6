/*
 * Names three tab values (matches, in-play and outrights); their ordinals follow declaration
 * order.
 */
package com.tordetor.app.ui.sports.inplaysports.container

enum class InPlaySportContainerTab {
    MATCHES,
    IN_PLAY,
    OUTRIGHTS
}
