/*
 * Wires MarketRepository and CoroutineHolder into UseCaseModule.provideMarketSource. Each get()
 * resolves both providers, calls the static provideMarketSource and returns its non-null result.
 */
package app.di;

import app.domain.contract.MarketSource;
import app.core.coroutines.CoroutineHolder;
import app.data.repository.MarketRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies MarketSource through UseCaseModule.provideMarketSource. Look up that module method,
 * not this class name, to find what is built.
 */
public final class MarketSourceFactory implements Factory<MarketSource> {
  private final UseCaseModule module;

  /**
   * The MarketRepository is looked up only when get() runs, not when the factory is constructed.
   */
  private final Provider<MarketRepository> marketRepositoryProvider;

  private final Provider<CoroutineHolder> coroutineHolderProvider;

  public MarketSourceFactory(UseCaseModule module, Provider<MarketRepository> marketRepositoryProvider,
      Provider<CoroutineHolder> coroutineHolderProvider) {
    this.module = module;
    this.marketRepositoryProvider = marketRepositoryProvider;
    this.coroutineHolderProvider = coroutineHolderProvider;
  }

  public static MarketSourceFactory create(UseCaseModule module,
      Provider<MarketRepository> marketRepositoryProvider, Provider<CoroutineHolder> coroutineHolderProvider) {
    return new MarketSourceFactory(module, marketRepositoryProvider, coroutineHolderProvider);
  }

  public static MarketSource provideMarketSource(UseCaseModule module, MarketRepository marketRepository,
      CoroutineHolder coroutineHolder) {
    // A null from the module fails here with NullPointerException, so no null MarketSource reaches
    // an injection site.
    return Preconditions.checkNotNull(module.provideMarketSource(marketRepository, coroutineHolder), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public MarketSource get() {
    // No result is stored, so two calls invoke the module twice and may return different
    // MarketSource objects.
    return provideMarketSource(module, marketRepositoryProvider.get(), coroutineHolderProvider.get());
  }
}
