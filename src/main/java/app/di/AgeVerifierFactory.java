/*
 * Gives the injection framework a Provider of AgeVerifier backed by UseCaseModule. create() and
 * the constructor only store the module and providers; all the work happens in get(), which
 * delegates to the static provideAgeVerifier.
 */
package app.di;

import android.content.Context;

import app.domain.contract.AccountSource;
import app.domain.contract.AgeVerifier;
import app.domain.contract.SessionStore;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies AgeVerifier through UseCaseModule.provideAgeVerifier. That needs an Android
 * Context plus an AccountSource and a SessionStore, and all three come from providers on every
 * get().
 */
public final class AgeVerifierFactory implements Factory<AgeVerifier> {
  private final UseCaseModule module;

  /**
   * Its Context is the first module argument.
   */
  private final Provider<Context> contextProvider;

  /**
   * Supplies the AccountSource, the second module argument.
   */
  private final Provider<AccountSource> deepLinkHandlerProvider;

  /**
   * Supplies the SessionStore, the third module argument.
   */
  private final Provider<SessionStore> routerHistoryProvider;

  public AgeVerifierFactory(UseCaseModule module, Provider<Context> contextProvider,
      Provider<AccountSource> deepLinkHandlerProvider,
      Provider<SessionStore> routerHistoryProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.deepLinkHandlerProvider = deepLinkHandlerProvider;
    this.routerHistoryProvider = routerHistoryProvider;
  }

  @Override
  public AgeVerifier get() {
    // The three providers are asked in left-to-right order; if one throws, neither the later
    // providers nor the module run.
    return provideAgeVerifier(module, contextProvider.get(), deepLinkHandlerProvider.get(), routerHistoryProvider.get());
  }

  public static AgeVerifierFactory create(UseCaseModule module,
      Provider<Context> contextProvider, Provider<AccountSource> deepLinkHandlerProvider,
      Provider<SessionStore> routerHistoryProvider) {
    return new AgeVerifierFactory(module, contextProvider, deepLinkHandlerProvider, routerHistoryProvider);
  }

  public static AgeVerifier provideAgeVerifier(UseCaseModule instance, Context context,
      AccountSource deepLinkHandler, SessionStore routerHistory) {
    // checkNotNull throws NullPointerException with this message when the module yields null, so a
    // null AgeVerifier never leaves this method.
    return Preconditions.checkNotNull(instance.provideAgeVerifier(context, deepLinkHandler, routerHistory), "Cannot return null from a non-@Nullable @Provides method");
  }
}
