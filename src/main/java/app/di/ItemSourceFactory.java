/*
 * Builds an ItemSource for dependency injection. The constructor keeps the module and two
 * providers untouched. Each get call resolves both providers and passes the instances to
 * checkedProvide, which calls provideItemSource and refuses a null result.
 */
package app.di;

import app.core.coroutines.CoroutineHolder;
import app.data.repository.BetSettingsRepository;
import app.domain.contract.ItemSource;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies an ItemSource via UseCaseModule.provideItemSource from a BetSettingsRepository
 * and a CoroutineHolder.
 */
public final class ItemSourceFactory implements Factory<ItemSource> {
    private final UseCaseModule module;
    private final Provider<BetSettingsRepository> sourceProvider;
    private final Provider<CoroutineHolder> clockProvider;

    public ItemSourceFactory(UseCaseModule module, Provider<BetSettingsRepository> sourceProvider, Provider<CoroutineHolder> clockProvider) {
        this.module = module;
        this.sourceProvider = sourceProvider;
        this.clockProvider = clockProvider;
    }

    public static ItemSourceFactory create(UseCaseModule module, Provider<BetSettingsRepository> sourceProvider, Provider<CoroutineHolder> clockProvider) {
        return new ItemSourceFactory(module, sourceProvider, clockProvider);
    }

    @Override // javax.inject.Provider
    public final ItemSource get() {
        // Both providers are queried on every call, in argument order, before the module runs.
        // Whether the same repository or holder comes back each time depends on the providers, not
        // on this class.
        return checkedProvide(this.module, this.sourceProvider.get(), this.clockProvider.get());
    }

    /**
     * Static form taking resolved instances, usable without Provider wrappers; the argument order
     * matches provideItemSource.
     */
    public static ItemSource checkedProvide(UseCaseModule module, BetSettingsRepository betSettingsRepository, CoroutineHolder coroutineHolder) {
        ItemSource provideItemSource = module.provideItemSource(betSettingsRepository, coroutineHolder);
        // A null from the module raises NullPointerException here, so callers of get can rely on a
        // non-null ItemSource.
        Preconditions.checkNotNull(provideItemSource, "Cannot return null from a non-@Nullable @Provides method");
        return provideItemSource;
    }
}
