/*
 * Builds a BookmakerLookup for injection from a BookmakerCatalog and a CoroutineHolder via
 * UseCaseModule.provideBookmakerLookup. get() resolves both providers afresh on each call and
 * routes the values through checkedProvide, which fails with NullPointerException if the module
 * returns null. The static create mirrors the constructor so callers can build the factory from
 * providers alone.
 */
package app.di;

import app.core.coroutines.CoroutineHolder;
import app.data.repository.BookmakerCatalog;
import app.domain.contract.BookmakerLookup;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies a BookmakerLookup through UseCaseModule.provideBookmakerLookup, given the
 * bookmaker catalog and a coroutine holder.
 */
public final class BookmakerLookupFactory implements Factory<BookmakerLookup> {
    private final UseCaseModule module;
    private final Provider<BookmakerCatalog> repositoryProvider;
    private final Provider<CoroutineHolder> clockProvider;

    public BookmakerLookupFactory(UseCaseModule module, Provider<BookmakerCatalog> repositoryProvider, Provider<CoroutineHolder> clockProvider) {
        this.module = module;
        this.repositoryProvider = repositoryProvider;
        this.clockProvider = clockProvider;
    }

    public static BookmakerLookupFactory create(UseCaseModule useCaseModule, Provider<BookmakerCatalog> repositoryProvider, Provider<CoroutineHolder> clockProvider) {
        return new BookmakerLookupFactory(useCaseModule, repositoryProvider, clockProvider);
    }

    @Override // javax.inject.Provider
    public final BookmakerLookup get() {
        // The module field is fixed at construction, while the two dependencies are fetched on
        // each call, so a provider that yields new objects gives each lookup its own inputs.
        return checkedProvide(this.module, this.repositoryProvider.get(), this.clockProvider.get());
    }

    public static BookmakerLookup checkedProvide(UseCaseModule module, BookmakerCatalog bookmakerCatalog, CoroutineHolder coroutineHolder) {
        BookmakerLookup provideBookmakerLookup = module.provideBookmakerLookup(bookmakerCatalog, coroutineHolder);
        Preconditions.checkNotNull(provideBookmakerLookup, "Cannot return null from a non-@Nullable @Provides method");
        return provideBookmakerLookup;
    }
}
