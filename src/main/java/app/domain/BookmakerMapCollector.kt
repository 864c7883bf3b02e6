package app.domain

import com.tordetor.domain.model.bookmaker.Bookmakers
import com.tordetor.domain.model.bookmaker.BookmakersWithSignUpOffers
import app.model.ResultState
import app.model.SignUpOffer
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Combines successfully loaded bookmakers with the sign-up offers of [owner];
 * any other result is emitted as an error.
 * */
class BookmakerMapCollector(private val downstream: FlowCollector<Any?>, private val owner: BookmakersFlow) : FlowCollector<Any?> {
    /**
     * Unchecked cast: every value must be a ResultState, otherwise emit throws ClassCastException.
     */
    override suspend fun emit(value: Any?) = downstream.emit(
        (value as ResultState<Bookmakers>)
            .let { result ->
                if (result is ResultState.Success) {
                    // Sign-up offers are read from owner at each emission, so every success pairs
                    // with the current offers.
                    ResultState.Success(BookmakersWithSignUpOffers(result.data.bookmakers,owner.signUpOffers,result.data.totalBalance,result.data.totalKnownBookmakersBalance))
                } else {
                    ResultState.Error()
                }
            }
    )
}

/**
 * The bookmaker catalogue's states, each success joined with signUpOffers by BookmakerMapCollector.
 */
@OptIn(InternalCoroutinesApi::class)
class BookmakersFlow(
    private val flow: Flow<ResultState<Bookmakers>>,
    val signUpOffers: List<SignUpOffer>
) : Flow<Any?> {
    @InternalCoroutinesApi
    override suspend fun collect(collector: FlowCollector<Any?>) {
        flow.collect(BookmakerMapCollector(collector, this))
    }
}
