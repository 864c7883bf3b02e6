/*
 * Produces a JalveDorRepository by gathering five dependencies, a BetSettingsRepository, a
 * PreferenceStore, an AccumulatorRepository, a BetSelectionStore and an OddsCache, and passing
 * them in that order to RepositoryModule.provideJalvedorRepository. get() reads the five providers
 * and delegates to the static provideJalveDorRepository, which performs the module call and the
 * null check. The field and parameter names need not match the types they hold; the argument order
 * is set by the types.
 */
package app.di;

import app.jalvedor.store.AccumulatorRepository;
import app.jalvedor.store.JalveDorRepository;
import app.data.repository.BetSettingsRepository;
import app.data.repository.BetSelectionStore;
import app.data.repository.OddsCache;
import com.tordetor.data.storage.PreferenceStore;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies JalveDorRepository through RepositoryModule.provideJalvedorRepository from five
 * dependencies. Each get() requests all five from their providers, so the result is only as shared
 * as those providers make it.
 */
public final class JalveDorRepositoryFactory implements Factory<JalveDorRepository> {
  private final RepositoryModule module;

  /**
   * Supplies the BetSettingsRepository, the module's first argument.
   */
  private final Provider<BetSettingsRepository> eventRepositoryProvider;

  /**
   * Supplies the PreferenceStore, the module's second argument.
   */
  private final Provider<PreferenceStore> oddsApiProvider;

  /**
   * Supplies the AccumulatorRepository, the module's third argument.
   */
  private final Provider<AccumulatorRepository> oddsCalculatorProvider;

  /**
   * Supplies the BetSelectionStore, the module's fourth argument.
   */
  private final Provider<BetSelectionStore> sessionStoreProvider;

  /**
   * Supplies the OddsCache, the module's fifth argument.
   */
  private final Provider<OddsCache> liveOddsSourceProvider;

  public JalveDorRepositoryFactory(RepositoryModule module,
      Provider<BetSettingsRepository> eventRepositoryProvider,
      Provider<PreferenceStore> oddsApiProvider,
      Provider<AccumulatorRepository> oddsCalculatorProvider,
      Provider<BetSelectionStore> sessionStoreProvider,
      Provider<OddsCache> liveOddsSourceProvider) {
    this.module = module;
    this.eventRepositoryProvider = eventRepositoryProvider;
    this.oddsApiProvider = oddsApiProvider;
    this.oddsCalculatorProvider = oddsCalculatorProvider;
    this.sessionStoreProvider = sessionStoreProvider;
    this.liveOddsSourceProvider = liveOddsSourceProvider;
  }

  @Override
  public JalveDorRepository get() {
    // The five providers are read left to right on every call, so any side effects of building the
    // dependencies happen in this order.
    return provideJalveDorRepository(module, eventRepositoryProvider.get(), oddsApiProvider.get(), oddsCalculatorProvider.get(), sessionStoreProvider.get(), liveOddsSourceProvider.get());
  }

  public static JalveDorRepositoryFactory create(RepositoryModule module,
      Provider<BetSettingsRepository> eventRepositoryProvider,
      Provider<PreferenceStore> oddsApiProvider,
      Provider<AccumulatorRepository> oddsCalculatorProvider,
      Provider<BetSelectionStore> sessionStoreProvider,
      Provider<OddsCache> liveOddsSourceProvider) {
    // Only stores its arguments; no provider is called until get().
    return new JalveDorRepositoryFactory(module, eventRepositoryProvider, oddsApiProvider, oddsCalculatorProvider, sessionStoreProvider, liveOddsSourceProvider);
  }

  /**
   * Static so the repository can be built from explicit dependencies without a factory instance;
   * the arguments go to the module unchanged and in the same order.
   */
  public static JalveDorRepository provideJalveDorRepository(RepositoryModule instance,
      BetSettingsRepository eventRepository, PreferenceStore oddsApi,
      AccumulatorRepository oddsCalculator, BetSelectionStore sessionStore,
      OddsCache liveOddsSource) {
    // The module method's name is spelled provideJalvedorRepository; a null from it throws
    // NullPointerException with this message.
    return Preconditions.checkNotNull(instance.provideJalvedorRepository(eventRepository, oddsApi, oddsCalculator, sessionStore, liveOddsSource), "Cannot return null from a non-@Nullable @Provides method");
  }
}
