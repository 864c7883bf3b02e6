/*
 * Produces an EventDataSource by asking three providers for a FootballRepository, a JalveDorStore
 * and a CoroutineHolder, then handing them to UseCaseModule.provideEventDataSource. get() reads
 * the providers and delegates to the static proxyProvideEventDataSource, which reorders the
 * arguments for the module and rejects a null result. Whether instances are shared depends on the
 * providers and on any scoping the component adds.
 */
package app.di;

import app.core.coroutines.CoroutineHolder;
import app.data.repository.JalveDorStore;
import app.data.repository.FootballRepository;
import app.domain.contract.EventDataSource;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Provides EventDataSource through UseCaseModule.provideEventDataSource. Its inputs are the
 * market repository, bet slip store and coroutine holder. Nothing is cached here, so each get()
 * calls the module again.
 */
public final class EventDataSourceFactory implements Factory<EventDataSource> {

    /**
     * Module whose provideEventDataSource builds the result; it is held for the factory's
     * lifetime.
     */
    private final UseCaseModule useCaseModule;
    /**
     * Source of the FootballRepository that is passed to the module as its second argument.
     */
    private final Provider<FootballRepository> marketRepositoryProvider;
    /**
     * Source of the JalveDorStore that is passed to the module as its first argument.
     */
    private final Provider<JalveDorStore> jalveDorStoreProvider;
    private final Provider<CoroutineHolder> coroutineHolderProvider;

    public EventDataSourceFactory(UseCaseModule useCaseModule, Provider<FootballRepository> marketRepositoryProvider, Provider<JalveDorStore> jalveDorStoreProvider, Provider<CoroutineHolder> coroutineHolderProvider) {
        this.useCaseModule = useCaseModule;
        this.marketRepositoryProvider = marketRepositoryProvider;
        this.jalveDorStoreProvider = jalveDorStoreProvider;
        this.coroutineHolderProvider = coroutineHolderProvider;
    }

    /**
     * Static entry point that only wraps the four arguments in a new factory.
     */
    public static EventDataSourceFactory create(UseCaseModule useCaseModule, Provider<FootballRepository> marketRepositoryProvider, Provider<JalveDorStore> jalveDorStoreProvider, Provider<CoroutineHolder> coroutineHolderProvider) {
        return new EventDataSourceFactory(useCaseModule, marketRepositoryProvider, jalveDorStoreProvider, coroutineHolderProvider);
    }

    public static EventDataSource proxyProvideEventDataSource(UseCaseModule useCaseModule, FootballRepository footballRepository, JalveDorStore jalveDorStore, CoroutineHolder coroutineHolder) {
        // The module takes the JalveDorStore before the FootballRepository, the reverse of this
        // method's parameter order, so the two arguments are swapped here.
        EventDataSource provideEventDataSource = useCaseModule.provideEventDataSource(jalveDorStore, footballRepository, coroutineHolder);
        // A null from the module throws NullPointerException with this message, so the binding
        // never yields null.
        Preconditions.checkNotNull(provideEventDataSource, "Cannot return null from a non-@Nullable @Provides method");
        return provideEventDataSource;
    }

    @Override
    public EventDataSource get() {
        // Providers are read in the order repository, store, holder; the reordering for the module
        // happens in proxyProvideEventDataSource.
        return proxyProvideEventDataSource(this.useCaseModule, this.marketRepositoryProvider.get(), this.jalveDorStoreProvider.get(), this.coroutineHolderProvider.get());
    }
}
