/*
 * Produces OddsHistorySource values by resolving an OddsRepository, a CoroutineHolder, an
 * AppSession and an OddsCache and handing them to UseCaseModule.provideOddsHistorySource. Within
 * the class, get() is the only caller of the static checkedProvide(), which runs the module and
 * rejects a null result. The constructor and create() only record the providers.
 */
package app.di;

import app.core.coroutines.CoroutineHolder;
import app.data.repository.AppSession;
import app.data.repository.OddsCache;
import app.data.repository.OddsRepository;
import app.domain.contract.OddsHistorySource;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies an OddsHistorySource via UseCaseModule.provideOddsHistorySource, built from four
 * dependencies.
 */
public final class OddsHistorySourceFactory implements Factory<OddsHistorySource> {
    private final UseCaseModule module;
    /**
     * Field names differ from their types: betProvider yields the OddsRepository, oddsProvider the
     * CoroutineHolder, marketProvider the AppSession and selectionProvider the OddsCache.
     */
    private final Provider<OddsRepository> betProvider;
    private final Provider<CoroutineHolder> oddsProvider;
    private final Provider<AppSession> marketProvider;
    private final Provider<OddsCache> selectionProvider;

    public OddsHistorySourceFactory(UseCaseModule module, Provider<OddsRepository> betProvider, Provider<CoroutineHolder> oddsProvider, Provider<AppSession> marketProvider, Provider<OddsCache> selectionProvider) {
        this.module = module;
        this.betProvider = betProvider;
        this.oddsProvider = oddsProvider;
        this.marketProvider = marketProvider;
        this.selectionProvider = selectionProvider;
    }

    public static OddsHistorySourceFactory create(UseCaseModule module, Provider<OddsRepository> betProvider, Provider<CoroutineHolder> oddsProvider, Provider<AppSession> marketProvider, Provider<OddsCache> selectionProvider) {
        return new OddsHistorySourceFactory(module, betProvider, oddsProvider, marketProvider, selectionProvider);
    }

    @Override // javax.inject.Provider
    public final OddsHistorySource get() {
        // Providers run in the order OddsRepository, CoroutineHolder, AppSession, OddsCache, so a
        // failure in an earlier one prevents both the later ones and the module call.
        return checkedProvide(this.module, this.betProvider.get(), this.oddsProvider.get(), this.marketProvider.get(), this.selectionProvider.get());
    }

    /**
     * Arguments are matched to provideOddsHistorySource by position and type. Rely on the types, not
     * the parameter names, when editing.
     */
    public static OddsHistorySource checkedProvide(UseCaseModule module, OddsRepository oddsRepository, CoroutineHolder isDefaultCoroutineDispatcher, AppSession defaultRaceConfigDao, OddsCache defaultSelectionDao) {
        OddsHistorySource provideOddsHistorySource = module.provideOddsHistorySource(oddsRepository, isDefaultCoroutineDispatcher, defaultRaceConfigDao, defaultSelectionDao);
        // Throws a NullPointerException with this message if the module returned null; otherwise
        // the value is returned unchanged on the next line.
        Preconditions.checkNotNull(provideOddsHistorySource, "Cannot return null from a non-@Nullable @Provides method");
        return provideOddsHistorySource;
    }
}
