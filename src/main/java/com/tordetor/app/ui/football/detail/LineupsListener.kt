/*
 * Receives the number and team of a tapped player from the lineup rows.
 */
package com.tordetor.app.ui.football.detail

interface LineupsListener {
    fun onPlayerClicked(number: Int, team: String)
}
