/*
 * Makes DomainModule's Refreshable binding available as a Factory. get() pulls a PreferenceStore
 * from its provider and passes it, with the module, to checkedProvide, which calls the module and
 * rejects a null result.
 */
package app.di;

import app.data.repository.Refreshable;
import com.tordetor.data.storage.PreferenceStore;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies a Refreshable from DomainModule.provideRefreshable over a PreferenceStore.
 */
public final class RefreshableFactory implements Factory<Refreshable> {
    private final DomainModule module;
    /**
     * This provider is not resolved at construction, so a failing provider surfaces only when
     * get() runs.
     */
    private final Provider<PreferenceStore> dataSourceProvider;

    public RefreshableFactory(DomainModule module, Provider<PreferenceStore> dataSourceProvider) {
        this.module = module;
        this.dataSourceProvider = dataSourceProvider;
    }

    public static RefreshableFactory create(DomainModule module, Provider<PreferenceStore> dataSourceProvider) {
        return new RefreshableFactory(module, dataSourceProvider);
    }

    @Override // javax.inject.Provider
    public final Refreshable get() {
        // Asks the PreferenceStore provider and the module again on every call.
        return checkedProvide(this.module, this.dataSourceProvider.get());
    }

    public static Refreshable checkedProvide(DomainModule module, PreferenceStore preferenceDataSource) {
        // The result is held in a local so it can be checked before it is returned unchanged.
        Refreshable provideRefreshable = module.provideRefreshable(preferenceDataSource);
        // A null repository fails fast with NullPointerException.
        Preconditions.checkNotNull(provideRefreshable, "Cannot return null from a non-@Nullable @Provides method");
        return provideRefreshable;
    }
}
