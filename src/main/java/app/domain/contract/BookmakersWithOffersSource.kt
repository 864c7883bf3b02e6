/*
 * Streams bookmakers with sign-up offers as a Flow of ResultState values rather than as a single
 * result.
 */
package app.domain.contract

import app.model.ResultState
import com.tordetor.domain.model.bookmaker.BookmakersWithSignUpOffers
import kotlinx.coroutines.flow.Flow

interface BookmakersWithOffersSource {
    suspend fun getBookmakerStream(): Flow<ResultState<BookmakersWithSignUpOffers>>
}
