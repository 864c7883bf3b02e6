/*
 * Fetches locale data, typed as sign-up offer data and wrapped in ResultState.
 */
package app.domain.contract

import app.model.ResultState
import app.model.SignUpOfferData

interface LocaleSource {
    suspend fun getLocale(): ResultState<SignUpOfferData>
}
