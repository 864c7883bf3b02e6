/*
 * Turns each successful race subevent into a list of result models by calling the parent's owner
 * on its markets. Every other state is forwarded unchanged to the star-typed downstream collector.
 */
package app.domain

import app.model.ResultState
import app.race.model.RaceSubevent
import kotlinx.coroutines.flow.FlowCollector

internal class RaceResultsCollector(
    private val downstream: FlowCollector<ResultState<*>>,
    private val parent: RacesInteractor.RaceResultsFlow
) : FlowCollector<ResultState<RaceSubevent>> {
    override suspend fun emit(value: ResultState<RaceSubevent>) {
        downstream.emit(
            if (value is ResultState.Success) {
                ResultState.Success(parent.owner.getResultsFromSubEvent(value.data.markets))
            } else {
                // No cast is needed here because the downstream accepts a ResultState of any type.
                value
            }
        )
    }
}
