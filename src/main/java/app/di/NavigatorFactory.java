package app.di;

import com.tordetor.data.network.services.WalletCardApi;

import app.data.repository.BookmakerAccountRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Provides BookmakerAccountRepository through RepositoryModule2.provideCeRepository with a
 * WalletCardApi. Nothing is cached, so each get() calls the module again.
 */
public final class NavigatorFactory implements Factory<BookmakerAccountRepository> {

    private final RepositoryModule2 appModule;
    private final Provider<WalletCardApi> walletCardApiProvider;

    public NavigatorFactory(RepositoryModule2 repositoryModule2, Provider<WalletCardApi> walletCardApiProvider) {
        this.appModule = repositoryModule2;
        this.walletCardApiProvider = walletCardApiProvider;
    }

    public static NavigatorFactory create(RepositoryModule2 repositoryModule2, Provider<WalletCardApi> walletCardApiProvider) {
        return new NavigatorFactory(repositoryModule2, walletCardApiProvider);
    }

    public static BookmakerAccountRepository proxyProvideService(RepositoryModule2 repositoryModule2, WalletCardApi walletCardApi) {
        BookmakerAccountRepository provideCeRepository = repositoryModule2.provideCeRepository(walletCardApi);
        // A null result throws NullPointerException with this message instead of being returned.
        Preconditions.checkNotNull(provideCeRepository, "Cannot return null from a non-@Nullable @Provides method");
        return provideCeRepository;
    }

    @Override
    public BookmakerAccountRepository get() {
        return proxyProvideService(this.appModule, this.walletCardApiProvider.get());
    }
}
