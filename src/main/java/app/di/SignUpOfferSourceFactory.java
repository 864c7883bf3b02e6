/*
 * Exposes UseCaseModule.provideSignUpOfferSource as a Factory<SignUpOfferSource>. get() passes the
 * stored module and a CashOutRepository through the static helper, which null-checks the module's
 * result.
 */
package app.di;

import app.domain.contract.SignUpOfferSource;
import app.data.repository.CashOutRepository;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies SignUpOfferSource through UseCaseModule.provideSignUpOfferSource, built from a
 * CashOutRepository that is requested from its provider on every get().
 */
public final class SignUpOfferSourceFactory implements Factory<SignUpOfferSource> {
  private final UseCaseModule module;

  /**
   * Supplies the CashOutRepository that reaches the module as preferenceSource.
   */
  private final Provider<CashOutRepository> preferenceSourceProvider;

  public SignUpOfferSourceFactory(UseCaseModule module,
      Provider<CashOutRepository> preferenceSourceProvider) {
    this.module = module;
    this.preferenceSourceProvider = preferenceSourceProvider;
  }

  @Override
  public SignUpOfferSource get() {
    return provideSignUpOfferSource(module, preferenceSourceProvider.get());
  }

  public static SignUpOfferSourceFactory create(UseCaseModule module,
      Provider<CashOutRepository> preferenceSourceProvider) {
    return new SignUpOfferSourceFactory(module, preferenceSourceProvider);
  }

  public static SignUpOfferSource provideSignUpOfferSource(UseCaseModule instance,
      CashOutRepository preferenceSource) {
    // A null from the module becomes a NullPointerException with this message, so this method
    // never returns null.
    return Preconditions.checkNotNull(instance.provideSignUpOfferSource(preferenceSource), "Cannot return null from a non-@Nullable @Provides method");
  }
}
