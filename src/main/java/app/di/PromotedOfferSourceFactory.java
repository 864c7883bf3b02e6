/*
 * Adapts UseCaseModule.providePromotedOfferSource to the Factory interface, so a dependency graph
 * can obtain a PromotedOfferSource on demand. Each get() pulls a PromotionsRepository and then a
 * CoroutineHolder from the stored providers and passes them to the static helper. The helper calls
 * the module and rejects a null result.
 */
package app.di;

import app.domain.contract.PromotedOfferSource;
import app.core.coroutines.CoroutineHolder;
import app.data.repository.PromotionsRepository;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies PromotedOfferSource through UseCaseModule.providePromotedOfferSource. It is given a
 * PromotionsRepository and a CoroutineHolder, both fetched from their providers on every get().
 */
public final class PromotedOfferSourceFactory implements Factory<PromotedOfferSource> {
  /**
   * This module instance does the construction; the same instance is reused on every get().
   */
  private final UseCaseModule module;

  private final Provider<PromotionsRepository> featureSourceProvider;

  private final Provider<CoroutineHolder> clockProvider;

  public PromotedOfferSourceFactory(UseCaseModule module,
      Provider<PromotionsRepository> featureSourceProvider,
      Provider<CoroutineHolder> clockProvider) {
    this.module = module;
    this.featureSourceProvider = featureSourceProvider;
    this.clockProvider = clockProvider;
  }

  @Override
  public PromotedOfferSource get() {
    // Java evaluates arguments left to right, so featureSourceProvider.get() runs before
    // clockProvider.get(). If the first throws, the second provider is never asked and the module
    // is not called.
    return providePromotedOfferSource(module, featureSourceProvider.get(), clockProvider.get());
  }

  public static PromotedOfferSourceFactory create(UseCaseModule module,
      Provider<PromotionsRepository> featureSourceProvider,
      Provider<CoroutineHolder> clockProvider) {
    return new PromotedOfferSourceFactory(module, featureSourceProvider, clockProvider);
  }

  public static PromotedOfferSource providePromotedOfferSource(UseCaseModule instance,
      PromotionsRepository featureSource, CoroutineHolder clock) {
    // Preconditions.checkNotNull throws NullPointerException with this message when the module
    // returns null, so callers never receive null.
    return Preconditions.checkNotNull(instance.providePromotedOfferSource(featureSource, clock), "Cannot return null from a non-@Nullable @Provides method");
  }
}
