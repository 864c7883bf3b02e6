/*
 * Produces an EventListRepository by fetching a NextOffApi on each get() and passing it to
 * DomainModule.provideEventListRepository through checkedProvide, which turns a null result into
 * an exception.
 */
package app.di;

import app.data.repository.EventListRepository;
import com.tordetor.data.network.services.NextOffApi;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies an EventListRepository from DomainModule.provideEventListRepository, given a NextOffApi.
 */
public final class EventListRepositoryFactory implements Factory<EventListRepository> {
    private final DomainModule module;
    /**
     * Supplies the NextOffApi that is the module method's only input.
     */
    private final Provider<NextOffApi> repositoryProvider;

    public EventListRepositoryFactory(DomainModule module, Provider<NextOffApi> repositoryProvider) {
        this.module = module;
        this.repositoryProvider = repositoryProvider;
    }

    public static EventListRepositoryFactory create(DomainModule module, Provider<NextOffApi> repositoryProvider) {
        return new EventListRepositoryFactory(module, repositoryProvider);
    }

    @Override // javax.inject.Provider
    public final EventListRepository get() {
        // Asks the provider again on every call, so the NextOffApi is shared only if that provider
        // returns a shared instance.
        return checkedProvide(this.module, this.repositoryProvider.get());
    }

    /**
     * Static form that lets callers build the repository from an explicit NextOffApi without
     * creating a factory.
     */
    public static EventListRepository checkedProvide(DomainModule module, NextOffApi nextOffApi) {
        EventListRepository provideEventListRepository = module.provideEventListRepository(nextOffApi);
        // Throws NullPointerException with this message when the module returns null.
        Preconditions.checkNotNull(provideEventListRepository, "Cannot return null from a non-@Nullable @Provides method");
        return provideEventListRepository;
    }
}
