/*
 * Gathers the app's repositories, stores and session objects into one holder that receives every
 * dependency through its constructor and keeps each as a read-only property; it has no methods or
 * logic, so it only carries the references passed to it.
 */
package app.jalvedor.store

import app.data.repository.AppPreferencesStore
import app.data.repository.AppSession
import app.data.repository.AuthRepository
import app.data.repository.BetSelectionStore
import app.data.repository.BookmakerCatalog
import app.data.repository.ConfigStore
import app.data.repository.OddsCache
import app.data.repository.PreferencesRepository
import app.data.repository.PromotionsRepository
import app.data.repository.SessionManager
import app.data.repository.Settings
import app.data.repository.SportFilterRepository
import app.data.repository.UserSession
import app.data.repository.UserSettings
import app.data.repository.WatchlistStore

/**
 * Property names do not always follow their types, e.g. betRepository holds an
 * AccumulatorRepository and cardRepository a BettingViewModel, so find a dependency by its type;
 * userPreferencesRepository is private and the class has no body, so nothing can read it.
 */
class RepositoryProvider(
   val appConfigRepository: UserSettings,
   val betRepository: AccumulatorRepository,
   val oddsRepository: OddsCache,
   val depositRepository: AuthRepository,
   val meetingsRepository: MeetingsRepository,
   val settingsRepository: AppSession,
   val cardRepository: BettingViewModel,
   val bookmakersRepository: BookmakerCatalog,
   val categoriesRepository: SportFilterRepository,
   val draveNorRepository: DraveNorStore,
   val selectedBetsRepository: BetSelectionStore,
   val couponRepository: BetRepository,
   val pushIntegrationRepository: CountHolder,
   val jalvedorRepository: JalveDorRepository,
   val homeRepository: JalveDorDataSource,
   val sessionRepository: SessionManager,
   val deviceRepository: Settings,
   val extremePushRepository: ConfigStore,
   private val userPreferencesRepository: PreferencesRepository,
   val userStatsRepository: AppPreferencesStore,
   val bannersRepository: PromotionsRepository,
   val environmentRepository: UserSession,
   val liveOddsUpdatesRepository: WatchlistStore
)
