package app.domain

import com.tordetor.domain.model.ResultWrapper
import com.tordetor.domain.model.races.RaceSubevent
import kotlinx.coroutines.flow.FlowCollector

internal class RaceResultsCollector(
    private val downstream: FlowCollector<ResultWrapper<*>>,
    private val parent: RacesInteractor.RaceResultsFlow
) : FlowCollector<ResultWrapper<RaceSubevent>> {
    override suspend fun emit(value: ResultWrapper<RaceSubevent>) {
        downstream.emit(
            if (value is ResultWrapper.Success) {
                // This suspends on settings reads in the collector's context. Null markets still
                // yield a success with an empty list.
                ResultWrapper.Success(parent.owner.getResultsFromSubEvent(value.data.markets))
            } else {
                // The star-projected downstream accepts any wrapper, so no cast is needed.
                value
            }
        )
    }
}
