/*
 * Chooses which set of matches the pager adapter asks each InPlaySportFragment to show.
 */
package com.tordetor.app.ui.sports.inplaysports.container

enum class InPlayMode {
    ALL,
    IN_PLAY,
}
