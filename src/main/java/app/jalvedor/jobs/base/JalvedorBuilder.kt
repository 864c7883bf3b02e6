/*
 * Assembles a bet request from stored selections, stakes, odds and bookmaker selections, then
 * drives it through three blocking API calls: build, check and place. Each stage's returned
 * payload becomes the next stage's input, and each stage reports itself to a StageListener as it
 * starts. Every stage wraps its body and the errors derived from it in a JalvedorResponse, and the
 * chain halts at the first one with errors or without a payload. No state is kept between calls,
 * because the API and all repositories are passed in.
 */
package app.jalvedor.jobs.base

import app.jalvedor.accumulator.JalvedorError
import app.jalvedor.accumulator.JalvedorRequest
import app.jalvedor.accumulator.JalvedorResponse
import app.jalvedor.accumulator.JalvedorPayload
import app.jalvedor.accumulator.ErrorCode
import app.betting.api.JalvedorApi
import app.jalvedor.store.AccumulatorRepository
import app.jalvedor.store.JalveDorRepository
import app.data.repository.BetSelectionStore
import app.data.repository.OddsCache
import app.model.BookmakerCode
import app.model.OddsFormat
import com.tordetor.app.utils.common.BettingUtils
import com.tordetor.app.utils.common.BettingUtils.JalvedorStage
import com.tordetor.domain.model.response.tordetor.market.Bet
import java.io.IOException

/**
 * Holds no fields, so each call depends only on its arguments and on what the repositories
 * contain.
 */
object JalvedorBuilder {


    /**
     * Runs BUILD, CHECK and PLACE in order, each feeding its returned jalvedor to the next, and
     * stops at the first stage with errors or no body. IOException from any request propagates to
     * the caller.
     */
    @Throws(IOException::class)
    fun submitJalvedor ( service: JalvedorApi,
                         isPrimary: Boolean, isForced: Boolean,
                        selectedBetsRepository: BetSelectionStore,
                        jalvedorRepository: JalveDorRepository,
                        oddsRepository: OddsCache,
                        betRepository: AccumulatorRepository,
                        oddsFormat: OddsFormat,
                        onStageChanged: StageListener ): JalvedorResponse {

        // The selected bookmaker code for the primary or secondary slot is the path key for every
        // request and the repository key for stakes and selections. When it is null or empty,
        // nothing is reported to the listener, no request is made, and a response with neither
        // errors nor payload is returned.
        val stakeText = jalvedorRepository.getBookieCodeSelected(isPrimary)
        if (stakeText.isNullOrEmpty()) {
            return JalvedorResponse(null, null)
        }

        val buildResponse = buildJalvedor(service,
                isPrimary,
                stakeText,
                isForced,
                selectedBetsRepository,
                betRepository,
                jalvedorRepository,
                oddsRepository,
                oddsFormat,
                onStageChanged )

        // Build must yield a payload with no errors before check runs; the !! on jalvedor below
        // depends on this test.
        if (buildResponse.hasErrors() || !buildResponse.hasJalvedorResponse()) {
            return buildResponse
        }

        val checkResponse = checkJalvedor(
                service,
                isPrimary,
                buildResponse.jalvedor!!,
                stakeText, isForced,
                selectedBetsRepository,
                jalvedorRepository, onStageChanged )

        // The same gate applies before placing, so place is only attempted with the checked
        // payload.
        if (checkResponse.hasErrors() || !checkResponse.hasJalvedorResponse()) {
            return checkResponse
        }

        return placeBet(service, checkResponse.jalvedor!!, stakeText, onStageChanged)

    }


    @Throws(IOException::class)
    private fun buildJalvedor(service: JalvedorApi,
                             isPrimary: Boolean,
                             stakeText: String?,
                             isForced: Boolean,
                             selectedBetsRepository: BetSelectionStore,
                             betRepository: AccumulatorRepository,
                             jalvedorRepository: JalveDorRepository,
                             oddsRepository: OddsCache,
                             oddsFormat: OddsFormat,
                             onStageChanged: StageListener): JalvedorResponse {

        // Only reached with a non-empty code from submitJalvedor; this check satisfies the
        // nullable parameter type.
        if (stakeText == null) {
            return JalvedorResponse(null, null)
        }

        //Execute jalvedor build API call for this jalvedor
        onStageChanged.onStage(JalvedorStage.BUILD)

        val request = JalvedorRequest(true)

        //Populate bets for this jalvedor
        val hasMultiBet = jalvedorRepository.getBetMarkets(stakeText).any {
            // True when any market stored for this bookmaker has a non-blank multiple stake; then
            // every selected bet is added to the request.
            !jalvedorRepository.getStake(isPrimary, stakeText, it.betType, false, false).isNullOrBlank()
        }

        selectedBetsRepository.getBets().forEach { selection ->

            val betId = selection.betId

            // Without a multiple stake, only bets with their own non-blank single stake are sent.
            // For example, with selections 3, 7 and 9, no multiple stake, and a single stake only
            // on 7, the request carries bet 7 alone.
            if (hasMultiBet || !jalvedorRepository.getStake(isPrimary, stakeText, betId.toString(), true, false).isNullOrBlank()) {

                val betIsAvailable = jalvedorRepository.isBetAvailable(isPrimary, stakeText, betId.toString(), true)

                val bookmakerSelection = jalvedorRepository.getBookmakerSelection(isPrimary, stakeText, betId.toString(), true)

                // A bet with no cached odds aborts the whole build before any request is sent and
                // returns neither errors nor payload, so submitJalvedor returns without running
                // check.
                val bestOddsResult = oddsRepository.getOdds(stakeText, betId)
                       ?: return JalvedorResponse(null, null)

                val stake = jalvedorRepository.getBetName(isPrimary, betId, stakeText)

                // For the primary slot, a bet missing from the stored accumulator is fetched by
                // bet id instead; that fetch can throw IOException.
                val bet = if (isPrimary) {
                    findBet(betRepository, selectedBetsRepository, betId)
                            ?: findAccumulatorBet(betRepository, betId)
                } else {
                    findBet(betRepository, selectedBetsRepository, betId)
                }

                // An unresolved bet yields the BUILD-stage errors derived from a null response and
                // skips the API call.
                if (bet == null) {
                    val errors = BettingUtils.getErrorsForStage(null, JalvedorStage.BUILD)
                    return JalvedorResponse(errors, null)
                }
                request.addSingleBet(bet, bestOddsResult, betIsAvailable, bookmakerSelection, stake, oddsFormat)
            }
        }

        // execute() blocks the calling thread until the server answers; a missing body is still
        // handed to getErrorsForStage as null, as on the unresolved-bet path.
        val response = service.buildJalvedor(stakeText, request).execute().body()

        val errors = BettingUtils.getErrorsForStage(response, JalvedorStage.BUILD)

        return JalvedorResponse(errors, response)
    }


    @Throws(IOException::class)
    private fun checkJalvedor (service: JalvedorApi, isPrimary: Boolean,
                              response:JalvedorPayload, stakeText: String, isForced: Boolean,
                              selectedBetsRepository: BetSelectionStore,
                              jalvedorRepository: JalveDorRepository,
                              onStageChanged: StageListener ): JalvedorResponse {

        onStageChanged.onStage(JalvedorStage.CHECK)

        var singles = mutableListOf<JalvedorPayload.Single>()

        var multiples = mutableListOf<JalvedorPayload.Multiple>()

        // Mutable copy of the free bets offered by the build response; a matched free bet is
        // removed, so it is assigned at most once across all singles and multiples. Null when the
        // build response carried none.
        var freeBetsRemaining = response.jalvedor?.freeBets?.toMutableList()

        // Only pending ids are sent; an id with no matching single in the build payload is dropped
        // from the check request.
        selectedBetsRepository.getPendingIds().forEach { betId ->

            response.jalvedor?.singles?.firstOrNull{ it.betInformation?.betId == betId }?.let { single ->
                val isAvailable = jalvedorRepository.isBetAvailable(isPrimary, stakeText, betId.toString(), true)
                val stake = jalvedorRepository.getStake(isPrimary, stakeText, betId.toString(), true, false)
                var freeBet = jalvedorRepository.getBookmakerSelection(isPrimary, stakeText, betId.toString(), true)

                // For bookmaker SK only, a stored selection whose value matches a remaining free
                // bet is replaced by that free bet object and written back to the repository.
                // Singles run before multiples, so they claim free bets first. Example: with
                // remaining free bets A and B both worth 5, three selections worth 5 get A, then
                // B, and the third keeps its stored selection.
                if (freeBet != null && !freeBetsRemaining.isNullOrEmpty() && stakeText == BookmakerCode.SK.name) {
                    freeBetsRemaining?.find{ it.value == freeBet?.value }?.let {
                        freeBetsRemaining?.remove(it)
                        freeBet = it
                        jalvedorRepository.setBookmakerSelection(isPrimary,
                                stakeText,
                                it,
                                betId.toString(),
                                true)
                    }
                }

                singles.add(JalvedorPayload.Single.from(single, stake, isAvailable, freeBet))
            }

        }

        // Multiples are matched to stored markets by bet type; markets with no counterpart in the
        // build payload are left out.
        jalvedorRepository.getBetMarkets(stakeText).forEach{ bet ->
            val marketId = bet.betType
            response.jalvedor?.multiples?.firstOrNull{ it.betType == marketId }?.let { multiple ->
                val isAvailable = jalvedorRepository.isBetAvailable(isPrimary, stakeText, marketId, false)
                val stake = jalvedorRepository.getStake(isPrimary, stakeText, marketId, false, false)
                var freeBet = jalvedorRepository.getBookmakerSelection(isPrimary, stakeText, marketId, false)
                // Same free-bet replacement as for singles, keyed by market id with the single
                // flag false.
                if (freeBet != null && !freeBetsRemaining.isNullOrEmpty() && stakeText == BookmakerCode.SK.name) {
                    freeBetsRemaining?.find{ it.value == freeBet?.value }?.let {
                        freeBetsRemaining?.remove( it )
                        freeBet = it
                        jalvedorRepository.setBookmakerSelection(isPrimary,
                                stakeText,
                                it,
                                marketId,
                                false)
                    }
                }
                multiples.add(JalvedorPayload.Multiple.from(multiple, stake, isAvailable, freeBet))
            }
        }

        val isMultiBet = jalvedorRepository.isBetSelected(isPrimary, stakeText)

        // A null result from JalvedorPayload.from stops the check without a network call and
        // returns CHECK-stage errors derived from a null response.
        var body = JalvedorPayload.from(response, singles, multiples, isMultiBet) ?:kotlin.run {
            var errors = BettingUtils.getErrorsForStage(null, JalvedorStage.CHECK)
            return JalvedorResponse(errors, null)
        }

        // Shadows the build payload parameter; from here on, response is the check result.
        var response = service.checkJalvedor(stakeText, body).execute().body()

        val errors = BettingUtils.getErrorsForStage(response, JalvedorStage.CHECK)

        return JalvedorResponse(errors, response)
    }


    @Throws(IOException::class)
    private fun placeBet (service: JalvedorApi ,
                          jalvedor:JalvedorPayload, stakeText: String,
                          onStageChanged: StageListener ): JalvedorResponse {

        //Execute jalvedor place API call for this jalvedor
        val stage = JalvedorStage.PLACE
        onStageChanged.onStage(stage)

        var response = service.placeJalvedor(stakeText, jalvedor).execute().body()

        val errors = BettingUtils.getErrorsForStage(response, stage)

        // The response is returned unchanged when there are errors, when there is no body, or when
        // placement is confirmed. A body with no errors that does not report success instead gets
        // a single UNKNOWN_ERROR for the PLACE stage.
        if (errors.isNotEmpty() || response == null || response.isBetPlacedSuccessfully()) {
            return JalvedorResponse(errors, response)
        } else {
            val unknownError = JalvedorError(ErrorCode.UNKNOWN_ERROR,
                    null,
                    stage,
                    null,
                    null)
            return JalvedorResponse(listOf(unknownError), response)
        }

    }


    /**
     * Looks the bet up by id in the stored accumulator keyed by the selection summary; returns
     * null when no accumulator or no bet with that id is found.
     */
    private fun findBet(betRepository: AccumulatorRepository, selectedBetsRepository: BetSelectionStore, betId: Long): Bet? {

        val key = selectedBetsRepository.getSummary() ?: ""
        return betRepository.getAccumulator(key, true)?.bets?.firstOrNull { it.betId == betId }
    }


    @Throws(IOException::class)
    private fun findAccumulatorBet(betRepository: AccumulatorRepository, betId: Long): Bet? {
        // Fetches the accumulator for this bet id and returns its first bet without matching
        // betId; returns null when no accumulator or no bets come back.
        val accumulator = betRepository.fetchAccumulator(betId.toString()).accumulator

        return accumulator?.bets?.firstOrNull()
    }


    /**
     * Receives BUILD, CHECK and PLACE in that order, each on the calling thread as its stage
     * starts; a stage is reported only if the earlier stages passed.
     */
    interface StageListener {
        fun onStage(stage: JalvedorStage)
    }
}
