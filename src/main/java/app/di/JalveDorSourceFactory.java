/*
 * Produces a JalveDorSource by passing a BetSettingsRepository, a UserSettings and a
 * CoroutineHolder to UseCaseModule.provideJalveDorSource. get() reads the three providers and
 * delegates to the static provideJalveDorSource, where the null check lives.
 */
package app.di;

import app.domain.contract.JalveDorSource;
import app.core.coroutines.CoroutineHolder;
import app.data.repository.BetSettingsRepository;
import app.data.repository.UserSettings;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies a JalveDorSource from provideJalveDorSource, given a BetSettingsRepository, a
 * UserSettings and a CoroutineHolder.
 */
public final class JalveDorSourceFactory implements Factory<JalveDorSource> {
  private final UseCaseModule module;

  /**
   * Yields the BetSettingsRepository, the module method's first argument.
   */
  private final Provider<BetSettingsRepository> settingsProvider;

  /**
   * Yields the UserSettings, the module method's second argument.
   */
  private final Provider<UserSettings> accountRepositoryProvider;

  /**
   * Yields the CoroutineHolder, the module method's third argument.
   */
  private final Provider<CoroutineHolder> trackerProvider;

  public JalveDorSourceFactory(UseCaseModule module,
      Provider<BetSettingsRepository> settingsProvider,
      Provider<UserSettings> accountRepositoryProvider,
      Provider<CoroutineHolder> trackerProvider) {
    this.module = module;
    this.settingsProvider = settingsProvider;
    this.accountRepositoryProvider = accountRepositoryProvider;
    this.trackerProvider = trackerProvider;
  }

  public static JalveDorSourceFactory create(UseCaseModule module,
      Provider<BetSettingsRepository> settingsProvider,
      Provider<UserSettings> accountRepositoryProvider,
      Provider<CoroutineHolder> trackerProvider) {
    // Only wraps the module and providers; nothing is built here.
    return new JalveDorSourceFactory(module, settingsProvider, accountRepositoryProvider, trackerProvider);
  }

  /**
   * Static so callers can build the source from explicit arguments without creating a factory.
   */
  public static JalveDorSource provideJalveDorSource(UseCaseModule module,
      BetSettingsRepository settings, UserSettings accountRepository, CoroutineHolder tracker) {
    // Throws NullPointerException with this message if provideJalveDorSource returns null, so
    // this binding never injects null.
    return Preconditions.checkNotNull(module.provideJalveDorSource(settings, accountRepository, tracker), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public JalveDorSource get() {
    // Each call reads all three providers again, in parameter order, and builds a new source
    // through the module unless the module or providers reuse instances.
    return provideJalveDorSource(module, settingsProvider.get(), accountRepositoryProvider.get(), trackerProvider.get());
  }
}
