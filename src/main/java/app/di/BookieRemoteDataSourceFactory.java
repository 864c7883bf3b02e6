/*
 * Adapts UseCaseModule.provideBookieRemoteDataSource into a Factory. get() obtains an
 * AuthRepository and a CoroutineHolder from the held providers and hands them to
 * proxyProvideBookieRemoteDataSource. That method calls the module and checks the result for null
 * before returning it. The static proxy and create() let other code build the value or the factory
 * without the constructor. Only the module and the two providers are kept between calls.
 */
package app.di;

import app.core.coroutines.CoroutineHolder;
import app.data.repository.AuthRepository;
import app.domain.contract.BookieRemoteDataSource;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Provides BookieRemoteDataSource through UseCaseModule.provideBookieRemoteDataSource. Nothing is cached,
 * so the auth repository and coroutine holder are fetched on every get().
 */
public final class BookieRemoteDataSourceFactory implements Factory<BookieRemoteDataSource> {

    private final UseCaseModule useCaseModule;
    private final Provider<AuthRepository> authRepositoryProvider;
    private final Provider<CoroutineHolder> coroutineHolderProvider;

    public BookieRemoteDataSourceFactory(UseCaseModule useCaseModule, Provider<AuthRepository> authRepositoryProvider, Provider<CoroutineHolder> coroutineHolderProvider) {
        this.useCaseModule = useCaseModule;
        this.authRepositoryProvider = authRepositoryProvider;
        this.coroutineHolderProvider = coroutineHolderProvider;
    }

    public static BookieRemoteDataSourceFactory create(UseCaseModule useCaseModule, Provider<AuthRepository> authRepositoryProvider, Provider<CoroutineHolder> coroutineHolderProvider) {
        return new BookieRemoteDataSourceFactory(useCaseModule, authRepositoryProvider, coroutineHolderProvider);
    }

    /**
     * Static, so code that already holds the module, the repository and the holder can get a
     * null-checked data source without going through providers.
     */
    public static BookieRemoteDataSource proxyProvideBookieRemoteDataSource(UseCaseModule useCaseModule, AuthRepository authRepository, CoroutineHolder coroutineHolder) {
        BookieRemoteDataSource provideBookieRemoteDataSource = useCaseModule.provideBookieRemoteDataSource(authRepository, coroutineHolder);
        // A null result throws NullPointerException with this message.
        Preconditions.checkNotNull(provideBookieRemoteDataSource, "Cannot return null from a non-@Nullable @Provides method");
        return provideBookieRemoteDataSource;
    }

    @Override
    public BookieRemoteDataSource get() {
        // The auth repository is resolved before the coroutine holder, in the order the module
        // takes them.
        return proxyProvideBookieRemoteDataSource(this.useCaseModule, this.authRepositoryProvider.get(), this.coroutineHolderProvider.get());
    }
}
