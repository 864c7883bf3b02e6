package app.domain

import com.tordetor.domain.model.ResultWrapper
import com.tordetor.domain.model.races.RaceSubevent
import com.tordetor.domain.model.races.RacingDetailsModel
import kotlinx.coroutines.flow.FlowCollector

internal class RaceDetailsCollector(
    private val downstream: FlowCollector<ResultWrapper<RacingDetailsModel>>,
    private val parent: RacesInteractor.RaceDetailsFlow
) : FlowCollector<ResultWrapper<RaceSubevent>> {
    /**
     * emit runs in the collector's context, not the background one, because flowOn sits upstream.
     * So buildRaceDetails and its cache writes run on the caller's context.
     */
    override suspend fun emit(value: ResultWrapper<RaceSubevent>) {
        downstream.emit(
            if (value is ResultWrapper.Success) {
                ResultWrapper.Success(
                    parent.owner.buildRaceDetails(
                        value.data,
                        parent.raceType,
                        parent.categoryType,
                        parent.date
                    ))
            } else {
                // Non-success values are forwarded as they are. The cast changes only the static
                // type, since generics are erased at runtime.
                @Suppress("UNCHECKED_CAST")
                (value as ResultWrapper<RacingDetailsModel>)
            }
        )
    }
}
