/*
 * Bridges UseCaseModule.provideBetBuilderSource to the Provider interface. get() reads an
 * AppSession and a BetSelectionStore from the held providers and passes them, with the module, to
 * the static provideBetBuilderSource. That method returns the module's result after a null check.
 * The factory keeps nothing beyond the module and the two providers, whether it is built through
 * create() or the constructor.
 */
package app.di;

import app.domain.contract.BetBuilderSource;
import app.data.repository.AppSession;
import app.data.repository.BetSelectionStore;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies BetBuilderSource through UseCaseModule.provideBetBuilderSource from an AppSession
 * and a BetSelectionStore. Both are requested from their providers on every get().
 */
public final class BetBuilderSourceFactory implements Factory<BetBuilderSource> {
  private final UseCaseModule module;

  /**
   * Despite its field name, this provider supplies the AppSession, which goes to the module as the
   * first argument.
   */
  private final Provider<AppSession> routeSourceProvider;

  private final Provider<BetSelectionStore> sessionStoreProvider;

  public BetBuilderSourceFactory(UseCaseModule module,
      Provider<AppSession> routeSourceProvider,
      Provider<BetSelectionStore> sessionStoreProvider) {
    this.module = module;
    this.routeSourceProvider = routeSourceProvider;
    this.sessionStoreProvider = sessionStoreProvider;
  }

  @Override
  public BetBuilderSource get() {
    // Both providers are called before the module runs, so a failure in either one leaves the
    // module untouched.
    return provideBetBuilderSource(module, routeSourceProvider.get(), sessionStoreProvider.get());
  }

  public static BetBuilderSourceFactory create(UseCaseModule module,
      Provider<AppSession> routeSourceProvider,
      Provider<BetSelectionStore> sessionStoreProvider) {
    return new BetBuilderSourceFactory(module, routeSourceProvider, sessionStoreProvider);
  }

  public static BetBuilderSource provideBetBuilderSource(UseCaseModule instance, AppSession routeSource,
      BetSelectionStore sessionStore) {
    // Non-null is enforced here: a null from the module throws NullPointerException.
    return Preconditions.checkNotNull(instance.provideBetBuilderSource(routeSource, sessionStore), "Cannot return null from a non-@Nullable @Provides method");
  }
}
