package app.di;

import app.data.repository.Refreshable;
import com.tordetor.data.storage.PreferenceStore;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies a Refreshable from DomainModule.provideLocalStateRepository over a PreferenceStore.
 */
public final class MapperFactory implements Factory<Refreshable> {
    private final DomainModule module;
    private final Provider<PreferenceStore> dataSourceProvider;

    public MapperFactory(DomainModule module, Provider<PreferenceStore> dataSourceProvider) {
        this.module = module;
        this.dataSourceProvider = dataSourceProvider;
    }

    public static MapperFactory create(DomainModule module, Provider<PreferenceStore> dataSourceProvider) {
        return new MapperFactory(module, dataSourceProvider);
    }

    @Override // javax.inject.Provider
    public final Refreshable get() {
        // Asks the PreferenceStore provider and the module again on every call.
        return checkedProvide(this.module, this.dataSourceProvider.get());
    }

    public static Refreshable checkedProvide(DomainModule module, PreferenceStore preferenceDataSource) {
        Refreshable provideStorageRepository = module.provideLocalStateRepository(preferenceDataSource);
        // A null repository fails fast with NullPointerException.
        Preconditions.checkNotNull(provideStorageRepository, "Cannot return null from a non-@Nullable @Provides method");
        return provideStorageRepository;
    }
}
