/*
 * Handles one pushed BetOdds change under a class-wide lock. It parses the stored summary as
 * comma-separated bet ids and counts those already priced by the update's bookmaker. It then
 * either passes the change to applyOddsUpdate or stores fresh odds through putOddsList. Only when
 * something changed and every stored id is priced does it reload, refresh, prune and save the
 * accumulator, build a JalvedorBookies from several repositories and post it on the EventBus as a
 * DataResult. Failures are dropped without a retry, and every instance shares the same id.
 */
package app.bet.status

import app.jalvedor.jobs.base.JalvedorRequest
import app.jalvedor.jobs.base.JobSpec
import app.jalvedor.jobs.base.RetryingJob
import app.jalvedor.jobs.base.JobResource
import app.jalvedor.store.RepositoryProvider
import app.log.Log
import app.model.BetSummary
import app.model.Odd
import app.model.OddsSource
import app.model.PriceType
import f.d.b.x0.odds.BetOdds
import app.text.StringUtils
import app.util.collection.isNotNullOrEmpty
import com.tordetor.app.ui.jalvedor.bet.JalvedorBookies
import com.tordetor.domain.model.bookmaker.Bookmaker
import org.greenrobot.eventbus.EventBus

/**
 * Class responsible for applying a single bet odds update to the cached jalvedor
 *
 * The class checks whether the betId is one of the stored bets that already has odds
 * for the bookmaker, and based on this it either updates the existing odds or adds
 * new ones, then rebuilds the cached accumulator once every stored bet has odds
 */
class DiffusionBetViewModel constructor(
    params: JobSpec,
    eventBus: EventBus,
    private val diffusionBet: BetOdds,
    repositoryFactory: RepositoryProvider
) : RetryingJob(params, eventBus) {

    private val betRepository = repositoryFactory.betRepository
    private val oddsRepository = repositoryFactory.oddsRepository
    private val accountRepository = repositoryFactory.settingsRepository
    private val marketRepository = repositoryFactory.jalvedorRepository
    private val settingsRepository = repositoryFactory.selectedBetsRepository
    private val bookmakerRepository = repositoryFactory.bookmakersRepository
    /**
     * recentSearches is read once, when the job is built, not on each run.
     */
    private val selectionIds = repositoryFactory.appConfigRepository.recentSearches

    override fun doWork() {

        // Locking on the class object means that, within one process, two updates never interleave
        // their read-count-write sequence against the odds repository.
        synchronized(DiffusionBetViewModel::class.java) {

            val bookieCode = diffusionBet.bookieCode
            val betId = diffusionBet.ocBetId
            var jalvedorHasChanged = false
            var hit = 0
            // For example, a summary of "12,34" gives [12, 34], and a null summary gives null. An
            // element that is not a number makes toLong throw NumberFormatException out of doWork.
            val stored = settingsRepository.getSummary()?.split(",")?.map{ it.toLong() }
            // The extra null check lets the compiler smart-cast stored for the forEach call.
            if (stored.isNotNullOrEmpty() && stored != null) {
                stored.forEach {
                    // Counts stored bets that already have odds from this bookmaker.
                    // jalvedorHasChanged marks that the updated bet is one of them.
                    if(oddsRepository.hasOdds(bookieCode,it)) {
                        if(it==betId) jalvedorHasChanged = true
                        ++hit
                    }
                }
            }
            // With no stored ids, both sides are 0, so isComplete starts out true. With 3 stored
            // ids and 2 of them priced, it is false.
            var isComplete = hit==(stored?.size ?: 0)

            // odd is either the Boolean returned by applyOddsUpdate or Unit. Unit means betId was
            // not among the stored ids priced by this bookmaker, and it selects the branches
            // below.
            val odd = if(jalvedorHasChanged) {
                // A one-element list is built because applyOddsUpdate takes a list of summaries.
                val summary = listOf(
                    BetSummary(
                    betId,
                    null,
                    null,
                    diffusionBet.oddsDig,
                    diffusionBet.odds,
                    PriceType.from(diffusionBet.priceType),
                    diffusionBet.isSuspended,
                        true)
                )
                // From here jalvedorHasChanged is whatever applyOddsUpdate reports, so an update
                // that changes nothing skips the rebuild.
                jalvedorHasChanged = oddsRepository.applyOddsUpdate(
                    bookieCode,
                    summary,
                    OddsSource.DIFFUSION)
                // This is logged whether or not applyOddsUpdate reported a change.
                Log.debug("An existing bookmaker has updated its odds bookieCode: $bookieCode , betName: ${diffusionBet.betName} , betId: $betId , odds: ${diffusionBet.odds}")

                jalvedorHasChanged

            } else Unit

            // A suspended update for a bet that has no odds yet ends the run here. A suspended
            // update for an already priced bet went through applyOddsUpdate above.
            if(odd is Unit && !diffusionBet.isSuspended) {

                val putObj = listOf(
                    Odd(
                        bookieCode,
                        betId,
                        diffusionBet.odds,
                        diffusionBet.oddsDig,
                        PriceType.from(diffusionBet.priceType),
                        eachWayDenominator = diffusionBet.eachWayDenominator,
                        eachWayPlaces = diffusionBet.eachWayPlaces,
                        oddsSource = OddsSource.DIFFUSION,
                        selectionId = diffusionBet.selectionId
                    )
                )
                // The odds are stored under this bookmaker even when betId is not one of the
                // stored ids.
                oddsRepository.putOddsList(mapOf(Pair(bookieCode,putObj)))
                // The added odds count toward hit only for a stored bet. For example, with 3 stored
                // bets and 2 already priced, odds for the third make isComplete true.
                isComplete = stored?.contains(betId) == true && ++hit == stored.size
                Log.debug("A new bookmaker has been added to the jalvedor bookieCode: $bookieCode , betName: ${diffusionBet.betName} , betId: $betId , odds: ${diffusionBet.odds}")
                // This is set to true regardless, so whether the rebuild runs now depends only on
                // isComplete.
                jalvedorHasChanged = true

            } else if(odd is Unit && diffusionBet.isSuspended) return

            // If the update only changed existing odds while 2 of 3 stored ids are priced,
            // isComplete stays false and nothing is posted.
            if(jalvedorHasChanged && isComplete) {

                val pending = settingsRepository.getPendingIds()
                val selections = settingsRepository.getSelections()
                val subscribable = bookmakerRepository.getPinnedIds()
                val bets = settingsRepository.getSelectedIds()

                // The joined pending ids are passed as the key to getAccumulator.
                val packet = StringUtils.joinLongs(pending)
                // The filter limits getAllMultipleBets to this bookmaker.
                val filter = listOf(bookieCode)

                val acc = betRepository.getAccumulator(packet)
                if (acc!=null) {
                    // An empty list is added for bookieCode when the map lacks it. A null map is
                    // left null.
                    acc.bookmakerOdds?.let {
                        if (!it.containsKey(bookieCode)) {
                            acc.bookmakerOdds = it + (bookieCode to arrayListOf())
                        }
                    }
                }

                // Odds are refreshed before incomplete entries are pruned, and only then is the
                // accumulator saved, so the pruning sees the latest odds.
                acc?.updateWithLatestOdds(oddsRepository)
                acc?.removeNonCompleteEntries()
                // saveAccumulator is called even when acc is null.
                betRepository.saveAccumulator(acc)

                if(acc!=null) {
                    val getMultiBets = marketRepository.getAllMultipleBets(filter)
                    val oddsMap = oddsRepository.getOddsMap(pending)
                    val accountState = accountRepository.sessionState
                    val offers = bookmakerRepository.getGroupedBookmakers()
                    // This local shadows the field with the same value, and it is what the
                    // JalvedorBookies constructor receives.
                    val selectionIds = selectionIds
                    val errorsByBookmaker = marketRepository.getAllErrors(false)

                    // The arguments are positional: the accumulator's bets and offers sit beside
                    // the repository's grouped bookmakers, and the literal false fills a flag
                    // defined by JalvedorBookies.
                    val match =
                        JalvedorBookies(subscribable, bets, acc.bets, selections, getMultiBets, oddsMap, accountState,
                                acc.offers, offers, false, selectionIds, errorsByBookmaker, this::getBookmaker)
                    // The result goes only to EventBus subscribers, since this job holds no
                    // LiveData.
                    eventBus.post(DataResult(true, JobResource.Status.DATA, match))

                }

            }
        }

    }

    private fun getBookmaker(flashName: String) : Bookmaker? {
        return bookmakerRepository.getBookmakerByName(flashName)
    }

    /**
     * Nothing is reported on failure, so a failed update is dropped.
     */
    override fun onFailure(throwable: Throwable, currentRunCount: Int, maxRunCount: Int): JalvedorRequest {
        return JalvedorRequest(isReRun = false)
    }

    /**
     * EventBus routes events by their class, so subscribers receive this concrete type.
     */
    internal class DataResult(boolean: Boolean, state: JobResource.Status, data: JalvedorBookies)
        : JobResource<JalvedorBookies>(boolean, state, data)

    companion object {
        private val CLASS_NAME = DiffusionBetViewModel::class.java.canonicalName

        /**
         * Unlike the other jobs, no timestamp is appended, so every instance gets the same id. The
         * id is null if canonicalName is null.
         */
        internal fun newId() : String? {
            return CLASS_NAME
        }
    }

}
