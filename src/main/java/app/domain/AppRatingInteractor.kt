/*
 * Maps session control onto a refreshable repository: clearing the session triggers a refresh, and
 * the session counts as active while a refresh is running.
 */
package app.domain

import app.data.repository.Refreshable
import app.domain.contract.SessionControl

class AppRatingInteractor(
    private val appRatingRepository: Refreshable
) : SessionControl {

    override fun clearSession() {
        appRatingRepository.refresh()
    }

    override fun isSessionActive(): Boolean {
        return appRatingRepository.isRefreshing
    }
}
