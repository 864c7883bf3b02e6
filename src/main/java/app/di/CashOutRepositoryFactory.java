/*
 * Builds a CashOutRepository for injection from a UserAcceptanceApi and a PreferenceStore via
 * DomainModule.provideCashOutRepository. get() reads one value from each provider and passes them,
 * with the module, to checkedProvide, which stores the module result in a local, checks it for
 * null and returns it. The constructor and create only store references, so no provider is called
 * until get().
 */
package app.di;

import app.data.repository.CashOutRepository;
import com.tordetor.data.network.services.UserAcceptanceApi;
import com.tordetor.data.storage.PreferenceStore;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies a CashOutRepository from DomainModule.provideCashOutRepository, fed by a
 * UserAcceptanceApi and a PreferenceStore.
 */
public final class CashOutRepositoryFactory implements Factory<CashOutRepository> {
    private final DomainModule module;
    private final Provider<UserAcceptanceApi> sourceProvider;
    private final Provider<PreferenceStore> cacheProvider;

    public CashOutRepositoryFactory(DomainModule module, Provider<UserAcceptanceApi> sourceProvider, Provider<PreferenceStore> cacheProvider) {
        this.module = module;
        this.sourceProvider = sourceProvider;
        this.cacheProvider = cacheProvider;
    }

    public static CashOutRepositoryFactory create(DomainModule module, Provider<UserAcceptanceApi> sourceProvider, Provider<PreferenceStore> cacheProvider) {
        return new CashOutRepositoryFactory(module, sourceProvider, cacheProvider);
    }

    @Override // javax.inject.Provider
    public final CashOutRepository get() {
        return checkedProvide(this.module, this.sourceProvider.get(), this.cacheProvider.get());
    }

    public static CashOutRepository checkedProvide(DomainModule module, UserAcceptanceApi userAcceptanceApi, PreferenceStore preferenceStore) {
        CashOutRepository provideCashOutRepository = module.provideCashOutRepository(userAcceptanceApi, preferenceStore);
        // The value returned by checkNotNull is discarded because it is the same reference already
        // held in the local; the call is there to throw NullPointerException with this message on
        // null.
        Preconditions.checkNotNull(provideCashOutRepository, "Cannot return null from a non-@Nullable @Provides method");
        return provideCashOutRepository;
    }
}
