/*
 * Dagger factory for PromotionBannerViewModel, built from a SessionManager, a BookmakerRepository
 * and a PromotedOfferSource. create keeps the three providers. On every call, get resolves each
 * provider and passes the values to newInstance, which forwards them unchanged to the constructor
 * in that same order. Nothing is cached here, so repeated get calls return separate view models.
 */
package com.tordetor.app.ui.offers.banners;

import app.domain.contract.BookmakerRepository;
import app.domain.contract.PromotedOfferSource;
import app.data.repository.SessionManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BannersFactory implements Factory<PromotionBannerViewModel> {
  private final Provider<SessionManager> configProvider;

  private final Provider<BookmakerRepository> filterProvider;

  private final Provider<PromotedOfferSource> repositoryProvider;

  public BannersFactory(
      Provider<SessionManager> configProvider,
      Provider<BookmakerRepository> filterProvider,
      Provider<PromotedOfferSource> repositoryProvider) {
    this.configProvider = configProvider;
    this.filterProvider = filterProvider;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public PromotionBannerViewModel get() {
    return newInstance(configProvider.get(), filterProvider.get(), repositoryProvider.get());
  }

  public static BannersFactory create(
      Provider<SessionManager> configProvider,
      Provider<BookmakerRepository> filterProvider,
      Provider<PromotedOfferSource> repositoryProvider) {
    return new BannersFactory(configProvider, filterProvider, repositoryProvider);
  }

  /**
   * Being static, this lets a caller build the view model from values it already has, without any
   * providers.
   */
  public static PromotionBannerViewModel newInstance(
      SessionManager config, BookmakerRepository filter, PromotedOfferSource repository) {
    return new PromotionBannerViewModel(config, filter, repository);
  }
}
