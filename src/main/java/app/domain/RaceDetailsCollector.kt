/*
 * Adapts a flow of race subevents into a flow of details models. Each Success is rebuilt through
 * the parent flow's owner, using the race type, category and date held on the parent. Every other
 * state is passed downstream as it is.
 */
package app.domain

import app.model.ResultState
import app.race.model.RaceSubevent
import app.race.model.RacingDetailsModel
import kotlinx.coroutines.flow.FlowCollector

internal class RaceDetailsCollector(
    private val downstream: FlowCollector<ResultState<RacingDetailsModel>>,
    private val parent: RacesInteractor.RaceDetailsFlow
) : FlowCollector<ResultState<RaceSubevent>> {
    override suspend fun emit(value: ResultState<RaceSubevent>) {
        downstream.emit(
            if (value is ResultState.Success) {
                ResultState.Success(
                    parent.owner.buildRaceDetails(
                        value.data,
                        parent.raceType,
                        parent.categoryType,
                        parent.date
                    ))
            } else {
                // Only non-Success states reach this cast, which relabels the generic type without
                // converting anything.
                @Suppress("UNCHECKED_CAST")
                (value as ResultState<RacingDetailsModel>)
            }
        )
    }
}
