/*
 * Assembles a CredentialSource for injection from a LoginRepository, a BookmakerCatalog, a
 * CoroutineHolder and an AppPreferencesStore by way of UseCaseModule.provideCredentialSource. The
 * constructor or create stores the four providers, and they are read only in get(), which passes
 * the resolved values to checkedProvide. checkedProvide holds the module result in a local,
 * verifies it is non-null and returns it, so a null from the module surfaces as a
 * NullPointerException with a fixed message.
 */
package app.di;

import app.core.coroutines.CoroutineHolder;
import app.data.repository.AppPreferencesStore;
import app.data.repository.BookmakerCatalog;
import app.data.repository.LoginRepository;
import app.domain.contract.CredentialSource;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies a CredentialSource through UseCaseModule.provideCredentialSource, built from
 * login, bookmaker catalog, coroutine and preferences dependencies.
 */
public final class CredentialSourceFactory implements Factory<CredentialSource> {
    private final UseCaseModule module;
    private final Provider<LoginRepository> dataProvider;
    private final Provider<BookmakerCatalog> repositoryProvider;
    private final Provider<CoroutineHolder> clockProvider;
    private final Provider<AppPreferencesStore> policyProvider;

    public CredentialSourceFactory(UseCaseModule module, Provider<LoginRepository> dataProvider, Provider<BookmakerCatalog> repositoryProvider, Provider<CoroutineHolder> clockProvider, Provider<AppPreferencesStore> policyProvider) {
        this.module = module;
        this.dataProvider = dataProvider;
        this.repositoryProvider = repositoryProvider;
        this.clockProvider = clockProvider;
        this.policyProvider = policyProvider;
    }

    public static CredentialSourceFactory create(UseCaseModule useCaseModule, Provider<LoginRepository> dataProvider, Provider<BookmakerCatalog> repositoryProvider, Provider<CoroutineHolder> clockProvider, Provider<AppPreferencesStore> policyProvider) {
        return new CredentialSourceFactory(useCaseModule, dataProvider, repositoryProvider, clockProvider, policyProvider);
    }

    @Override // javax.inject.Provider
    public final CredentialSource get() {
        // Providers are called left to right, data, repository, clock, policy; if one throws,
        // later providers and the module are not reached.
        return checkedProvide(this.module, this.dataProvider.get(), this.repositoryProvider.get(), this.clockProvider.get(), this.policyProvider.get());
    }

    /**
     * The parameter names differ from the field names, but the types and order match
     * provideCredentialSource one to one, so each value passes straight through.
     */
    public static CredentialSource checkedProvide(UseCaseModule useCaseModule, LoginRepository racingCardRepository, BookmakerCatalog oddsRepository, CoroutineHolder coroutineHolder, AppPreferencesStore appPolicyRepository) {
        CredentialSource provideCredentialSource = useCaseModule.provideCredentialSource(racingCardRepository, oddsRepository, coroutineHolder, appPolicyRepository);
        Preconditions.checkNotNull(provideCredentialSource, "Cannot return null from a non-@Nullable @Provides method");
        return provideCredentialSource;
    }
}
