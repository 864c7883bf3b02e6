/*
 * Contract for a suspending yes-or-no access check, wrapped in a result state.
 */
package app.domain.contract

import app.model.ResultState

interface AccessChecker {
    suspend fun hasAccess(): ResultState<Boolean>
}
