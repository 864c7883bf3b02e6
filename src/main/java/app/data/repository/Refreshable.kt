/*
 * Declares a refresh trigger and a read-only flag for a refresh in progress.
 */
package app.data.repository

interface Refreshable {
    fun refresh()
    val isRefreshing: Boolean
}
