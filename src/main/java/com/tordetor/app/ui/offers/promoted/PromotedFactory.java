/*
 * Dagger factory for PromotedOfferViewModel with a single PromotedOfferSource dependency. get
 * resolves the provider on each call and hands the result to newInstance, so every call yields a
 * new view model.
 */
package com.tordetor.app.ui.offers.promoted;

import app.domain.contract.PromotedOfferSource;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PromotedFactory implements Factory<PromotedOfferViewModel> {
  private final Provider<PromotedOfferSource> repositoryProvider;

  public PromotedFactory(Provider<PromotedOfferSource> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public PromotedOfferViewModel get() {
    return newInstance(repositoryProvider.get());
  }

  public static PromotedFactory create(Provider<PromotedOfferSource> repositoryProvider) {
    return new PromotedFactory(repositoryProvider);
  }

  /**
   * Callers that already hold a repository can build the view model here without going through a
   * provider.
   */
  public static PromotedOfferViewModel newInstance(PromotedOfferSource repository) {
    return new PromotedOfferViewModel(repository);
  }
}
