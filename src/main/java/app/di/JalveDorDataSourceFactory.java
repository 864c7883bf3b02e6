/*
 * Produces JalveDorDataSource for injection from a held RepositoryModule and a
 * BetSettingsRepository provider. get() pulls a repository and passes it, with the module, to the
 * static provideJalveDorDataSource, which forwards to the module and checks the result for null.
 * Both fields are final and set once, so the factory holds no state that changes between calls.
 */
package app.di;

import app.jalvedor.store.JalveDorDataSource;
import app.data.repository.BetSettingsRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies JalveDorDataSource via RepositoryModule.provideJalveDorDataSource, which takes a
 * BetSettingsRepository.
 */
public final class JalveDorDataSourceFactory implements Factory<JalveDorDataSource> {
  private final RepositoryModule module;

  private final Provider<BetSettingsRepository> betSettingsRepositoryProvider;

  public JalveDorDataSourceFactory(RepositoryModule module, Provider<BetSettingsRepository> betSettingsRepositoryProvider) {
    this.module = module;
    this.betSettingsRepositoryProvider = betSettingsRepositoryProvider;
  }

  public static JalveDorDataSourceFactory create(RepositoryModule module,
      Provider<BetSettingsRepository> betSettingsRepositoryProvider) {
    // Same as calling the constructor: it takes the same two arguments in the same order and adds
    // no other state.
    return new JalveDorDataSourceFactory(module, betSettingsRepositoryProvider);
  }

  /**
   * A null result from provideJalveDorDataSource throws NullPointerException with this message.
   */
  public static JalveDorDataSource provideJalveDorDataSource(RepositoryModule instance,
      BetSettingsRepository betSettingsRepository) {
    return Preconditions.checkNotNull(instance.provideJalveDorDataSource(betSettingsRepository), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public app.jalvedor.store.JalveDorDataSource get() {
    // The BetSettingsRepository is requested from its provider on every call.
    return provideJalveDorDataSource(module, betSettingsRepositoryProvider.get());
  }
}
