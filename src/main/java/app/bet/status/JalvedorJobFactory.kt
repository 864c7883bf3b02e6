/*
 * Turns each caller request into a new RetryingJob and returns it without running it, so the
 * factory only wires constructor arguments. It holds no mutable state, so methods may be called in
 * any order and every call yields an independent job with its own JobSpec. Most jobs are tagged
 * with their class name, while a few take the caller's tag or a tag shared with another job kind,
 * and that choice decides which jobs end up grouped under one tag. LiveData objects come from the
 * caller and are handed to the job as they are. Two methods are open, so a subclass can swap in
 * other card and meeting-list jobs.
 */
package app.bet.status

import androidx.lifecycle.MutableLiveData
import app.bet.model.BetSection
import app.betting.api.JalvedorApi
import app.image.loader.ImageLoader
import app.jalvedor.jobs.base.JobSpec
import app.jalvedor.jobs.base.RetryingJob
import app.jalvedor.jobs.request.CardDetailTask
import app.jalvedor.jobs.request.CardListTask
import app.jalvedor.jobs.request.EventResultTask
import app.jalvedor.jobs.request.FavouriteCardTask
import app.jalvedor.jobs.request.FavouriteTeamsTask
import app.jalvedor.jobs.request.FootballCouponTask
import app.jalvedor.jobs.request.MarketsLoadTask
import app.jalvedor.jobs.selection.EventOutrightsTask
import app.persistence.bets.PersistenceManager
import app.jalvedor.store.RepositoryProvider
import app.betting.model.Resource
import app.favourite.dialog.FavouriteButtonBinder.FavouriteType
import app.model.Odd
import app.model.ApiQueryConstants.FilterEvent
import f.d.b.x0.odds.BetOdds
import app.market.type.CategoryType
import app.market.type.RacingCategory
import com.tordetor.app.ui.jalvedor.bet.JalvedorBookies
import com.tordetor.app.utils.common.AndroidResourceProvider
import com.tordetor.data.network.services.AuthService
import com.tordetor.data.network.services.BetModelMapper
import com.tordetor.data.network.services.FootballApi
import com.tordetor.data.network.services.NextOffApi
import com.tordetor.domain.model.bookmaker.DraveNorBookmaker
import org.greenrobot.eventbus.EventBus
import java.util.Date

/**
 * Builds every jalvedor, card, racing and account job. Each job gets a JobSpec with setFlag(false)
 * and a tag, plus the event bus and the services it needs. Repositories come from
 * repositoryFactory, sometimes passed whole and sometimes as a single repository.
 */
open class JalvedorJobFactory constructor(
    private val eventBus: EventBus,
    private val repositoryFactory: RepositoryProvider,
    private val resourceUtils: AndroidResourceProvider,
    private val oddsRepository: ImageLoader?,
    private val cardService: FootballApi,
    private val accountService: AuthService,
    private val betService: JalvedorApi,
    private val racingService: NextOffApi,
    private val userCustomizationService: BetModelMapper,
) {

    /**
     * Tagged with RaceBetUpdateTask's class name and given only the subevent id and the whole
     * provider, with no network service.
     */
    fun createUserJob(subeventId: Long): RetryingJob = RaceBetUpdateTask(
        JobSpec(1).apply {
            // The apply block finishes configuring the JobSpec before the job's constructor
            // receives it, and every method repeats this same two-step setup.
            setFlag(false)
            addTag(RaceBetUpdateTask::class.java.name)
        },
        eventBus,
        subeventId,
        repositoryFactory,
    )

    /**
     * This is one of only two builders that use JobSpec(0); the other is createDiffusionBetJob.
     * The caller's tag is applied as given, so several fetch jobs can share a tag or differ. A
     * null bookieCode is forwarded unchanged.
     */
    fun createFetchBetJob(
        observable: MutableLiveData<Resource<JalvedorBookies>>,
        bookieCode: String?,
        tag: String,
    ): RetryingJob = BuildJalvedorViewModel(
        JobSpec(0).apply {
            setFlag(false)
            addTag(tag)
        },
        eventBus,
        betService,
        repositoryFactory,
        observable,
        bookieCode,
    )

    /**
     * Also built with JobSpec(0). It is tagged with DiffusionBetViewModel.newId() rather than the
     * class name.
     */
    fun createDiffusionBetJob(diffusionBet: BetOdds): RetryingJob = DiffusionBetViewModel(
        JobSpec(0).apply {
            setFlag(false)
            addTag(DiffusionBetViewModel.newId())
        },
        eventBus,
        diffusionBet,
        repositoryFactory,
    )

    /**
     * Builds AccumulatorBetViewModel, not DiffusionBetViewModel, and forwards the caller's tag,
     * LiveData and singleBetFlag unchanged.
     */
    fun createDiffusionJob(
        observable: MutableLiveData<Resource<JalvedorBookies>>,
        tag: String,
        singleBetFlag: Boolean,
    ): RetryingJob = AccumulatorBetViewModel(
        JobSpec(1).apply {
            setFlag(false)
            addTag(tag)
        },
        eventBus,
        repositoryFactory,
        oddsRepository,
        observable,
        singleBetFlag,
    )

    /**
     * Pages by number from refDate. It is tagged with DraveNorDateRangeTask's name, the same tag
     * the two date-range history jobs below use.
     */
    fun createBookmakerSectionJob(
        bookmaker: DraveNorBookmaker,
        section: BetSection,
        page: Int,
        refDate: Date,
        persistenceManager: PersistenceManager,
        forceRefresh: Boolean,
    ): RetryingJob = DraveNorPageTask(
        JobSpec(1).apply {
            setFlag(false)
            addTag(DraveNorDateRangeTask::class.java.name)
        },
        eventBus,
        betService,
        repositoryFactory.draveNorRepository,
        section,
        bookmaker,
        persistenceManager,
        page,
        refDate,
        forceRefresh,
    )

    /**
     * Differs from createBookmakerSectionJob by taking an olderDate and newerDate pair instead of
     * a page and refDate. All three DraveNor jobs get only draveNorRepository, not the whole
     * provider.
     */
    fun createOddsHistoryJob(
        bookmaker: DraveNorBookmaker,
        section: BetSection,
        olderDate: Date,
        newerDate: Date,
        persistenceManager: PersistenceManager,
        forceRefresh: Boolean,
    ): RetryingJob = DraveNorDateRangeTask(
        JobSpec(1).apply {
            setFlag(false)
            addTag(DraveNorDateRangeTask::class.java.name)
        },
        eventBus,
        betService,
        repositoryFactory.draveNorRepository,
        section,
        bookmaker,
        persistenceManager,
        olderDate,
        newerDate,
        forceRefresh,
    )

    /**
     * Same arguments and tag as createOddsHistoryJob, but builds DraveNorRangePageTask.
     */
    fun createOddsHistoryDiffJob(
        bookmaker: DraveNorBookmaker,
        section: BetSection,
        olderDate: Date,
        newerDate: Date,
        persistenceManager: PersistenceManager,
        forceRefresh: Boolean,
    ): RetryingJob = DraveNorRangePageTask(
        JobSpec(1).apply {
            setFlag(false)
            addTag(DraveNorDateRangeTask::class.java.name)
        },
        eventBus,
        betService,
        repositoryFactory.draveNorRepository,
        section,
        bookmaker,
        persistenceManager,
        olderDate,
        newerDate,
        forceRefresh,
    )

    /**
     * betIds defaults to null, but the parameters after it have no defaults, so a call that omits
     * betIds must name forceRefresh and tag. Both LiveData objects come from the caller.
     */
    fun getJalvedorJob(
        buildJalvedorObservable: MutableLiveData<Resource<JalvedorBookies>>,
        accumulatorObservable: MutableLiveData<Resource<JalvedorBookies>>,
        betIds: List<String>? = null,
        forceRefresh: Boolean,
        tag: String,
    ): RetryingJob = MultiBetViewModel(
        JobSpec(1).apply {
            setFlag(false)
            addTag(tag)
        },
        eventBus,
        betService,
        repositoryFactory,
        betIds,
        buildJalvedorObservable,
        accumulatorObservable,
        forceRefresh,
    )

    /**
     * The bets string is passed through whole; RemoveBetsJob splits it on commas and drops tokens
     * that are not numbers.
     */
    fun createRemoveBetsJob(bets: String): RetryingJob = RemoveBetsJob(
        JobSpec(1).apply {
            setFlag(false)
            addTag(RemoveBetsJob::class.java.name)
        },
        eventBus,
        repositoryFactory,
        bets,
    )

    /**
     * Builds EmptyDraveNorTask for one bookie code, passing the provider and oddsRepository after
     * it.
     */
    fun createBookieJob(bookieCode: String): RetryingJob = EmptyDraveNorTask(
        JobSpec(1).apply {
            setFlag(false)
            addTag(EmptyDraveNorTask::class.java.name)
        },
        eventBus,
        repositoryFactory,
        bookieCode,
        oddsRepository,
    )

    /**
     * Builds FavouriteTeamsTask but tags it with CardDetailTask's name, the same tag
     * createMatchDetailJob uses, so both job kinds share one tag.
     */
    fun createMatchJob(
        cardId: Long,
        league: String?,
        position: Int,
    ): RetryingJob = FavouriteTeamsTask(
        JobSpec(1).apply {
            setFlag(false)
            addTag(CardDetailTask::class.java.name)
        },
        eventBus,
        cardService,
        cardId,
        league,
        repositoryFactory = repositoryFactory,
        resourceUtils,
        position,
    )

    /**
     * Arguments are reordered for FavouriteCardTask: userCustomizationService is inserted after
     * eventId, and isLeague follows type. Only cardRepository is passed, not the provider.
     */
    fun createAccumulatorBetsJob(
        leagueId: Long?,
        eventId: Long,
        teamId: Long?,
        isLeague: Boolean,
        type: FavouriteType,
        matchUuid: String?,
    ): RetryingJob = FavouriteCardTask(
        JobSpec(1).apply {
            setFlag(false)
            addTag(FavouriteCardTask::class.java.name)
        },
        eventBus,
        leagueId,
        eventId,
        userCustomizationService,
        teamId,
        type,
        isLeague,
        repositoryFactory.cardRepository,
        matchUuid,
    )

    /**
     * Takes the same parameters as createMatchJob, but the job gets no resourceUtils.
     */
    fun createMatchDetailJob(
        cardId: Long,
        league: String?,
        position: Int,
    ): RetryingJob = CardDetailTask(
        JobSpec(1).apply {
            setFlag(false)
            addTag(CardDetailTask::class.java.name)
        },
        eventBus,
        cardService,
        cardId,
        league,
        repositoryFactory,
        position,
    )

    /**
     * The tag comes from FootballCouponTask.getTag() rather than the class name. The job gets both
     * the card and categories repositories, and a null date is forwarded as is.
     */
    fun createBetRequestJob(
        date: String?,
        requestType: FilterEvent,
    ): RetryingJob =
        FootballCouponTask(
            JobSpec(1).apply {
                setFlag(false)
                addTag(FootballCouponTask.getTag())
            },
            eventBus,
            cardService,
            date,
            repositoryFactory.cardRepository,
            repositoryFactory.categoriesRepository,
            requestType,
            resourceUtils,
        )

    /**
     * winner and matchOutcome are forwarded in that order after the provider, followed by
     * position.
     */
    fun createMarketOutcomeJob(
        eventId: Long,
        winner: String,
        matchOutcome: String,
        position: Int,
    ): RetryingJob =
        EventResultTask(
            JobSpec(1).apply {
                setFlag(false)
                addTag(EventResultTask::class.java.name)
            },
            eventBus,
            cardService,
            eventId,
            repositoryFactory,
            winner,
            matchOutcome,
            position,
        )

    /**
     * There is no declared return type, so callers see CardListTask itself rather than
     * RetryingJob.
     */
    fun createRequestJob(
        requestType: FilterEvent,
    ) = CardListTask(
        JobSpec(1).apply {
            setFlag(false)
            addTag(CardListTask::class.java.name)
        },
        eventBus,
        cardService,
        repositoryFactory.cardRepository,
        requestType,
        resourceUtils,
    )

    /**
     * Builds MarketsLoadTask for a single event with only the card repository.
     */
    fun createHistoryJob(
        eventId: Long,
    ): RetryingJob = MarketsLoadTask(
        JobSpec(1).apply {
            setFlag(false)
            addTag(MarketsLoadTask::class.java.name)
        },
        eventBus,
        cardService,
        eventId,
        repositoryFactory.cardRepository,
    )

    /**
     * Marked open, like createTodayJob, so a subclass of this open factory can return a different
     * job here.
     */
    open fun createCardJob(): RetryingJob = CardTask(
        JobSpec(1).apply {
            setFlag(false)
            addTag(CardTask::class.java.name)
        },
        eventBus,
        cardService,
        repositoryFactory.cardRepository,
    )

    /**
     * Unlike createCardJob, this job also receives the categories repository.
     */
    fun createCardsJob(): RetryingJob =
        CardListSyncTask(
            JobSpec(1).apply {
                setFlag(false)
                addTag(CardListSyncTask::class.java.name)
            },
            eventBus,
            cardService,
            repositoryFactory.cardRepository,
            repositoryFactory.categoriesRepository,
        )

    /**
     * Every argument except raceId may be null. They are forwarded with the provider placed
     * between raceId and eventDate.
     */
    fun createPaymentJob(
        category: RacingCategory?,
        raceId: Long,
        eventDate: Date?,
        categoryType: CategoryType?,
    ): RetryingJob = RaceSubeventTask(
        JobSpec(1).apply {
            setFlag(false)
            addTag(RaceSubeventTask::class.java.name)
        },
        eventBus,
        racingService,
        category,
        raceId,
        repositoryFactory,
        eventDate,
        categoryType,
    )

    /**
     * Parameters are reordered for MeetingListTask: meetingIds goes before categoryGroupIds, and
     * racingService and the meetings repository come last. categoryGroupIds is the only set that
     * cannot be null.
     */
    open fun createTodayJob(
        limit: Int,
        categoryGroupIds: MutableSet<Long>,
        meetingIds: MutableSet<Long>?,
        marketIds: MutableSet<Long>?,
        eventTypes: MutableSet<String>?,
    ): RetryingJob =
        MeetingListTask(
            JobSpec(1).apply {
                setFlag(false)
                addTag(MeetingListTask::class.java.name)
            },
            eventBus,
            limit,
            meetingIds,
            categoryGroupIds,
            marketIds,
            eventTypes,
            racingService,
            repositoryFactory.meetingsRepository,
        )

    /**
     * Takes the same subevent id and provider as createUserJob, but builds RaceBetRemoveTask under
     * its own class-name tag.
     */
    fun createLinkedJob(subeventId: Long): RetryingJob = RaceBetRemoveTask(
        JobSpec(1).apply {
            setFlag(false)
            addTag(RaceBetRemoveTask::class.java.name)
        },
        eventBus,
        subeventId,
        repositoryFactory,
    )

    fun createBetStatsJob(eventId: Long): RetryingJob = EventOutrightsTask(
        JobSpec(1).apply {
            setFlag(false)
            addTag(EventOutrightsTask::class.java.name)
        },
        eventBus,
        cardService,
        eventId,
        repositoryFactory.cardRepository,
    )

    /**
     * Hands LogoutJob the auth service and only the session repository.
     */
    fun createLogoutJob(): RetryingJob =
        LogoutJob(
            JobSpec(1).apply {
                setFlag(false)
                addTag(LogoutJob::class.java.name)
            },
            eventBus,
            accountService,
            repositoryFactory.sessionRepository,
        )

    /**
     * selections may be null. The tag is JalvedorLoadTask.TAG, not the class name.
     */
    fun createSelectionJob(
        isSingleBetMode: Boolean,
        selections: List<Odd>?,
    ): RetryingJob =
        JalvedorLoadTask(
            JobSpec(1).apply {
                setFlag(false)
                addTag(JalvedorLoadTask.TAG)
            },
            eventBus,
            betService,
            repositoryFactory,
            isSingleBetMode,
            selections,
        )

    /**
     * A null odds.betId is passed as 0L. Unlike every other job here, the id comes before eventBus
     * in the argument list.
     */
    fun createBetDetailJob(
        odds: Odd,
    ): RetryingJob = BetRefreshTask(
        JobSpec(1).apply {
            setFlag(false)
            addTag(BetRefreshTask::class.java.name)
        },
        odds.betId ?: 0L,
        eventBus,
        repositoryFactory,
    )
}
