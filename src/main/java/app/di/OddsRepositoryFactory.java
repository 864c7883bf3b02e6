/*
 * Produces OddsRepository objects by resolving a MemoryCache and a RacingApi and giving them to
 * DomainModule.provideOddsRepository. Each get() resolves both providers afresh and calls the
 * static checkedProvide(), which can also be invoked directly with ready values.
 */
package app.di;

import com.tordetor.data.network.services.RacingApi;
import com.tordetor.data.storage.cache.MemoryCache;
import app.data.repository.OddsRepository;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies an OddsRepository from DomainModule.provideOddsRepository, given a MemoryCache
 * and a RacingApi.
 */
public final class OddsRepositoryFactory implements Factory<OddsRepository> {
    private final DomainModule module;
    /**
     * sourceProvider yields the MemoryCache and mapperProvider the RacingApi; the names do not
     * follow the types.
     */
    private final Provider<MemoryCache> sourceProvider;
    private final Provider<RacingApi> mapperProvider;

    public OddsRepositoryFactory(DomainModule module, Provider<MemoryCache> sourceProvider, Provider<RacingApi> mapperProvider) {
        this.module = module;
        this.sourceProvider = sourceProvider;
        this.mapperProvider = mapperProvider;
    }

    public static OddsRepositoryFactory create(DomainModule module, Provider<MemoryCache> sourceProvider, Provider<RacingApi> mapperProvider) {
        return new OddsRepositoryFactory(module, sourceProvider, mapperProvider);
    }

    @Override // javax.inject.Provider
    public final OddsRepository get() {
        return checkedProvide(this.module, this.sourceProvider.get(), this.mapperProvider.get());
    }

    public static OddsRepository checkedProvide(DomainModule module, MemoryCache memoryDataSource, RacingApi apiDataSource) {
        OddsRepository provideOddsRepository = module.provideOddsRepository(memoryDataSource, apiDataSource);
        // A null from the module becomes a NullPointerException carrying this message, so the
        // method never returns null.
        Preconditions.checkNotNull(provideOddsRepository, "Cannot return null from a non-@Nullable @Provides method");
        return provideOddsRepository;
    }
}
