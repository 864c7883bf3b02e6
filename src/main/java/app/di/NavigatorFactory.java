package app.di;

import com.tordetor.data.network.services.WalletCardApi;

import app.data.repository.BookmakerAccountRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Provides BookmakerAccountRepository through DomainModule.provideBookmakerAccountRepository with a
 * WalletCardApi. Nothing is cached, so each get() calls the module again.
 */
public final class NavigatorFactory implements Factory<BookmakerAccountRepository> {

    private final DomainModule appModule;
    private final Provider<WalletCardApi> walletCardApiProvider;

    public NavigatorFactory(DomainModule repositoryModule2, Provider<WalletCardApi> walletCardApiProvider) {
        this.appModule = repositoryModule2;
        this.walletCardApiProvider = walletCardApiProvider;
    }

    public static NavigatorFactory create(DomainModule repositoryModule2, Provider<WalletCardApi> walletCardApiProvider) {
        return new NavigatorFactory(repositoryModule2, walletCardApiProvider);
    }

    public static BookmakerAccountRepository proxyProvideService(DomainModule repositoryModule2, WalletCardApi walletCardApi) {
        BookmakerAccountRepository provideCeRepository = repositoryModule2.provideBookmakerAccountRepository(walletCardApi);
        // A null result throws NullPointerException with this message instead of being returned.
        Preconditions.checkNotNull(provideCeRepository, "Cannot return null from a non-@Nullable @Provides method");
        return provideCeRepository;
    }

    @Override
    public BookmakerAccountRepository get() {
        return proxyProvideService(this.appModule, this.walletCardApiProvider.get());
    }
}
