/*
 * Contract looking up a bookmaker by code, where success may still hold a null detail.
 */
package app.domain.contract

import app.model.ResultState
import com.tordetor.domain.model.bookmaker.BookmakerDetail

interface BookmakerLookup {

    suspend fun findBookmaker(
        bookmakerCode: String
    ): ResultState<BookmakerDetail?>

    suspend fun isBookmakerEnabled(bookmakerCode: String): ResultState<Boolean>
}
