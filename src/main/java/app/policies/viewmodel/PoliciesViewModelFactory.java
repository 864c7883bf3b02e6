/*
 * Dagger obtains PoliciesViewModel instances through this factory. It keeps one SignUpOfferSource
 * provider, from the constructor or from create, and reads it only inside get(). The value it
 * reads is handed on to newInstance.
 */
package app.policies.viewmodel;

import dagger.internal.Factory;

import app.domain.contract.SignUpOfferSource;

import javax.inject.Provider;

/**
 * Each get() builds a new PoliciesViewModel from whatever the single provider supplies.
 */
public final class PoliciesViewModelFactory implements Factory<PoliciesViewModel> {
  private final Provider<SignUpOfferSource> sourceProvider;

  public PoliciesViewModelFactory(Provider<SignUpOfferSource> sourceProvider) {
    this.sourceProvider = sourceProvider;
  }

  /**
   * This matches the constructor, and the provider is not called here.
   */
  public static PoliciesViewModelFactory create(Provider<SignUpOfferSource> sourceProvider) {
    return new PoliciesViewModelFactory(sourceProvider);
  }

  public static PoliciesViewModel newInstance(SignUpOfferSource source) {
    return new PoliciesViewModel(source);
  }

  @Override
  public PoliciesViewModel get() {
    // The provider is called once on each get().
    return newInstance(sourceProvider.get());
  }
}
