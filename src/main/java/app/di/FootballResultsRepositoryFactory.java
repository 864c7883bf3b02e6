/*
 * Produces a FootballRepository by passing a FootballLeagueApi, a MemoryCache and a JalveDorStore
 * to DomainModule.provideFootballResultsRepository. get() pulls all three from their providers and
 * delegates to the static provideApiRepository, which performs the module call and the null check.
 * The same FootballLeagueApi type is produced by FootballLeagueApiFactory in this package.
 */
package app.di;

import com.tordetor.data.network.services.FootballLeagueApi;

import com.tordetor.data.storage.cache.MemoryCache;

import app.data.repository.JalveDorStore;

import app.data.repository.FootballRepository;

import dagger.internal.Factory;

import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies a FootballRepository from DomainModule.provideFootballResultsRepository. Here local is a
 * MemoryCache and settings is a JalveDorStore.
 */
public final class FootballResultsRepositoryFactory implements Factory<FootballRepository> {
  private final DomainModule module;

  /**
   * Source of the FootballLeagueApi, the module method's first argument.
   */
  private final Provider<FootballLeagueApi> apiProvider;

  /**
   * Source of the MemoryCache, passed second.
   */
  private final Provider<MemoryCache> localProvider;

  /**
   * Source of the JalveDorStore, passed third.
   */
  private final Provider<JalveDorStore> settingsProvider;

  public FootballResultsRepositoryFactory(DomainModule module, Provider<FootballLeagueApi> apiProvider,
      Provider<MemoryCache> localProvider, Provider<JalveDorStore> settingsProvider) {
    this.module = module;
    this.apiProvider = apiProvider;
    this.localProvider = localProvider;
    this.settingsProvider = settingsProvider;
  }

  @Override
  public FootballRepository get() {
    // The three providers are queried left to right on every call: first the api, then the
    // MemoryCache, then the JalveDorStore.
    return provideApiRepository(module, apiProvider.get(), localProvider.get(), settingsProvider.get());
  }

  /**
   * Stores the module and providers only; nothing is built until get().
   */
  public static FootballResultsRepositoryFactory create(DomainModule module,
      Provider<FootballLeagueApi> apiProvider, Provider<MemoryCache> localProvider,
      Provider<JalveDorStore> settingsProvider) {
    return new FootballResultsRepositoryFactory(module, apiProvider, localProvider, settingsProvider);
  }

  /**
   * Static entry point whose name differs from the module method it calls,
   * provideFootballResultsRepository; it can build the repository without a factory instance.
   */
  public static FootballRepository provideApiRepository(DomainModule instance,
      FootballLeagueApi api, MemoryCache local, JalveDorStore settings) {
    // If the module returns null, checkNotNull throws NullPointerException with this message.
    return Preconditions.checkNotNull(instance.provideFootballResultsRepository(api, local, settings), "Cannot return null from a non-@Nullable @Provides method");
  }
}
