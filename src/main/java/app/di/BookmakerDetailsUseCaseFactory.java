/*
 * Builds a BookmakerRepository for injection by handing a BookmakerCatalog and a CoroutineHolder
 * to UseCaseModule.provideBookmakerRepository. get() pulls one instance from each stored provider,
 * catalog first and holder second, and passes them with the module to the static checkedProvide,
 * which rejects a null result. Nothing is cached here, so every get() asks both providers and the
 * module again.
 */
package app.di;

import app.core.coroutines.CoroutineHolder;
import app.data.repository.BookmakerCatalog;
import app.domain.contract.BookmakerRepository;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies a BookmakerRepository via UseCaseModule.provideBookmakerRepository. It takes the
 * same inputs as BookmakerLookupFactory but calls a different module method.
 */
public final class BookmakerDetailsUseCaseFactory implements Factory<BookmakerRepository> {
    private final UseCaseModule module;
    private final Provider<BookmakerCatalog> repositoryProvider;
    private final Provider<CoroutineHolder> clockProvider;

    public BookmakerDetailsUseCaseFactory(UseCaseModule module, Provider<BookmakerCatalog> repositoryProvider, Provider<CoroutineHolder> clockProvider) {
        this.module = module;
        this.repositoryProvider = repositoryProvider;
        this.clockProvider = clockProvider;
    }

    public static BookmakerDetailsUseCaseFactory create(UseCaseModule useCaseModule, Provider<BookmakerCatalog> repositoryProvider, Provider<CoroutineHolder> clockProvider) {
        return new BookmakerDetailsUseCaseFactory(useCaseModule, repositoryProvider, clockProvider);
    }

    @Override // javax.inject.Provider
    public final BookmakerRepository get() {
        // Arguments are evaluated left to right, so the catalog provider runs before the holder
        // provider; if either throws, the module is not called.
        return checkedProvide(this.module, this.repositoryProvider.get(), this.clockProvider.get());
    }

    /**
     * Static so a caller that already holds the module and both dependencies can obtain the
     * checked result without building a factory.
     */
    public static BookmakerRepository checkedProvide(UseCaseModule module, BookmakerCatalog oddsRepository, CoroutineHolder coroutineHolder) {
        BookmakerRepository provideBookmakerRepository = module.provideBookmakerRepository(oddsRepository, coroutineHolder);
        Preconditions.checkNotNull(provideBookmakerRepository, "Cannot return null from a non-@Nullable @Provides method");
        return provideBookmakerRepository;
    }
}
