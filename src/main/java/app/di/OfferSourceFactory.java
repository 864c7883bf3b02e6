/*
 * Produces OfferSource objects by resolving an OddsHistoryRepository and a CoroutineHolder and
 * handing both to UseCaseModule.provideOfferSource. get() performs the resolution on each call and
 * delegates to the static provideOfferSource(), which adds the null check.
 */
package app.di;

import app.core.coroutines.CoroutineHolder;
import app.data.repository.OddsHistoryRepository;
import app.domain.contract.OfferSource;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies OfferSource through UseCaseModule.provideOfferSource, which takes an
 * OddsHistoryRepository and a CoroutineHolder.
 */
public final class OfferSourceFactory implements Factory<OfferSource> {
  private final UseCaseModule module;

  private final Provider<OddsHistoryRepository> repositoryProvider;

  /**
   * Supplies the CoroutineHolder, the module's second argument, whatever the field name suggests.
   */
  private final Provider<CoroutineHolder> serviceConfigProvider;

  public OfferSourceFactory(UseCaseModule module,
      Provider<OddsHistoryRepository> repositoryProvider,
      Provider<CoroutineHolder> serviceConfigProvider) {
    this.module = module;
    this.repositoryProvider = repositoryProvider;
    this.serviceConfigProvider = serviceConfigProvider;
  }

  public static OfferSourceFactory create(UseCaseModule module,
      Provider<OddsHistoryRepository> repositoryProvider,
      Provider<CoroutineHolder> serviceConfigProvider) {
    return new OfferSourceFactory(module, repositoryProvider, serviceConfigProvider);
  }

  public static OfferSource provideOfferSource(UseCaseModule instance,
      OddsHistoryRepository repository, CoroutineHolder serviceConfig) {
    // checkNotNull throws a NullPointerException with this message when the module yields null.
    return Preconditions.checkNotNull(instance.provideOfferSource(repository, serviceConfig), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public app.domain.contract.OfferSource get() {
    // The OddsHistoryRepository provider is called before the CoroutineHolder provider.
    return provideOfferSource(module, repositoryProvider.get(), serviceConfigProvider.get());
  }
}
