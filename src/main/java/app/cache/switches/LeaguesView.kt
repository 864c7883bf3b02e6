/*
 * Callbacks that tell a league screen about loading, data, empty and error states.
 */
package app.cache.switches

import app.league.model.Leagues

interface LeaguesView {
    fun showData(leagues: Leagues?)

    fun showLoading()
    fun hideLoading()
    fun showEmptyState()
    fun showError()
}
