/*
 * Turns DomainModule.provideBookmakerAccountRepository into a Factory. get() takes a WalletCardApi
 * from its provider and passes it, with the module, to the static proxy method. That method calls
 * the module and returns the repository only after a null check.
 */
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
public final class BookmakerAccountRepositoryFactory implements Factory<BookmakerAccountRepository> {

    /**
     * The module that does the construction; every get() reuses this same instance.
     */
    private final DomainModule domainModule;
    private final Provider<WalletCardApi> walletCardApiProvider;

    public BookmakerAccountRepositoryFactory(DomainModule domainModule, Provider<WalletCardApi> walletCardApiProvider) {
        this.domainModule = domainModule;
        this.walletCardApiProvider = walletCardApiProvider;
    }

    public static BookmakerAccountRepositoryFactory create(DomainModule domainModule, Provider<WalletCardApi> walletCardApiProvider) {
        return new BookmakerAccountRepositoryFactory(domainModule, walletCardApiProvider);
    }

    /**
     * Static, so a caller holding the module and a WalletCardApi gets the same null-checked result
     * without a factory instance.
     */
    public static BookmakerAccountRepository proxyProvideBookmakerAccountRepository(DomainModule domainModule, WalletCardApi walletCardApi) {
        BookmakerAccountRepository provideBookmakerAccountRepository = domainModule.provideBookmakerAccountRepository(walletCardApi);
        // A null result throws NullPointerException with this message instead of being returned.
        Preconditions.checkNotNull(provideBookmakerAccountRepository, "Cannot return null from a non-@Nullable @Provides method");
        return provideBookmakerAccountRepository;
    }

    @Override
    public BookmakerAccountRepository get() {
        // The provider is asked for a WalletCardApi on each call, before the module runs.
        return proxyProvideBookmakerAccountRepository(this.domainModule, this.walletCardApiProvider.get());
    }
}
