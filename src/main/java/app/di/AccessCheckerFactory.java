/*
 * Holds a UseCaseModule and two providers and turns them into an AccessChecker on demand. get()
 * asks both providers and the module anew each time, so any reuse has to come from the providers
 * or the module.
 */
package app.di;

import app.domain.contract.AccessChecker;
import app.core.coroutines.CoroutineHolder;
import app.data.repository.BetPlacementRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies an AccessChecker from provideAccessChecker, given a BetPlacementRepository and a
 * CoroutineHolder.
 */
public final class AccessCheckerFactory implements Factory<AccessChecker> {
  private final UseCaseModule module;

  private final Provider<BetPlacementRepository> localSourceProvider;

  private final Provider<CoroutineHolder> trackerProvider;

  public AccessCheckerFactory(UseCaseModule module,
      Provider<BetPlacementRepository> localSourceProvider,
      Provider<CoroutineHolder> trackerProvider) {
    this.module = module;
    this.localSourceProvider = localSourceProvider;
    this.trackerProvider = trackerProvider;
  }

  public static AccessCheckerFactory create(UseCaseModule module,
      Provider<BetPlacementRepository> localSourceProvider,
      Provider<CoroutineHolder> trackerProvider) {
    return new AccessCheckerFactory(module, localSourceProvider, trackerProvider);
  }

  public static AccessChecker provideAccessChecker(UseCaseModule module,
      BetPlacementRepository localSource, CoroutineHolder tracker) {
    // Preconditions.checkNotNull throws NullPointerException with this message when the module
    // returns null, so callers of get() never see null.
    return Preconditions.checkNotNull(module.provideAccessChecker(localSource, tracker), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public AccessChecker get() {
    // The repository provider feeds the first parameter and the CoroutineHolder provider the
    // second, matching provideAccessChecker.
    return provideAccessChecker(module, localSourceProvider.get(), trackerProvider.get());
  }
}
