/*
 * Supplies a CompetitionRepository for injection from a MemoryCache and a TipsterService through
 * DomainModule.provideCompetitionRepository. The constructor and create only keep the module and
 * providers; get() reads both providers in cache-then-service order and hands the values to the
 * static provide, which throws NullPointerException with a fixed message if the module returns
 * null.
 */
package app.di;

import com.tordetor.data.storage.cache.MemoryCache;
import com.tordetor.data.network.services.TipsterService;
import app.data.repository.CompetitionRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies a CompetitionRepository from provideCompetitionRepository, using a MemoryCache and a
 * TipsterService held as tipsterService.
 */
public final class DomainModule_ProvideCompetitionRepositoryFactory implements Factory<CompetitionRepository> {
  private final DomainModule module;

  private final Provider<MemoryCache> cacheProvider;

  private final Provider<TipsterService> tipsterServiceProvider;

  public DomainModule_ProvideCompetitionRepositoryFactory(DomainModule module, Provider<MemoryCache> cacheProvider,
      Provider<TipsterService> tipsterServiceProvider) {
    this.module = module;
    this.cacheProvider = cacheProvider;
    this.tipsterServiceProvider = tipsterServiceProvider;
  }

  @Override
  public CompetitionRepository get() {
    // Because nothing is cached here, repeated get() calls each reach the providers and the
    // module; whether the result is shared depends on those, not on this factory.
    return provide(module, cacheProvider.get(), tipsterServiceProvider.get());
  }

  public static DomainModule_ProvideCompetitionRepositoryFactory create(DomainModule module,
      Provider<MemoryCache> cacheProvider, Provider<TipsterService> tipsterServiceProvider) {
    return new DomainModule_ProvideCompetitionRepositoryFactory(module, cacheProvider, tipsterServiceProvider);
  }

  public static CompetitionRepository provide(DomainModule module, MemoryCache cache,
      TipsterService tipsterService) {
    return Preconditions.checkNotNull(module.provideCompetitionRepository(cache, tipsterService), "Cannot return null from a non-@Nullable @Provides method");
  }
}
