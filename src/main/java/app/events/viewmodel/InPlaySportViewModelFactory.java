/*
 * Implements Dagger's Factory for InPlaySportViewModel from six providers. The constructor or
 * create stores the providers, and get() resolves each one and passes the values to newInstance,
 * which calls the view model constructor directly. newInstance can also be called with values
 * already in hand, skipping the providers.
 */
package app.events.viewmodel;

import dagger.internal.Factory;

import com.tordetor.app.utils.common.AndroidResourceProvider;

import app.domain.contract.BetBuilderSource;
import app.domain.contract.BookmakerRepository;
import app.domain.contract.PromotedOfferSource;
import app.domain.contract.ReportSource;
import app.domain.contract.SessionStore;

import javax.inject.Provider;

/**
 * Not the app.viewmodel.ViewModelFactory injected into AvailableMarketsDialogFragment; this one
 * builds a new InPlaySportViewModel on each get().
 */
public final class InPlaySportViewModelFactory implements Factory<InPlaySportViewModel> {
  /**
   * The field names do not describe what the providers supply, so go by each provider's type.
   * newInstance takes the values in the order the fields are declared.
   */
  private final Provider<PromotedOfferSource> mapProvider;

  private final Provider<ReportSource> feedProvider;

  private final Provider<SessionStore> sortProvider;

  private final Provider<BookmakerRepository> marketProvider;

  private final Provider<BetBuilderSource> oddsProvider;

  private final Provider<AndroidResourceProvider> sessionProvider;

  public InPlaySportViewModelFactory(Provider<PromotedOfferSource> mapProvider,
      Provider<ReportSource> feedProvider, Provider<SessionStore> sortProvider,
      Provider<BookmakerRepository> marketProvider, Provider<BetBuilderSource> oddsProvider,
      Provider<AndroidResourceProvider> sessionProvider) {
    this.mapProvider = mapProvider;
    this.feedProvider = feedProvider;
    this.sortProvider = sortProvider;
    this.marketProvider = marketProvider;
    this.oddsProvider = oddsProvider;
    this.sessionProvider = sessionProvider;
  }

  public static InPlaySportViewModelFactory create(Provider<PromotedOfferSource> mapProvider,
      Provider<ReportSource> feedProvider, Provider<SessionStore> sortProvider,
      Provider<BookmakerRepository> marketProvider, Provider<BetBuilderSource> oddsProvider,
      Provider<AndroidResourceProvider> sessionProvider) {
    return new InPlaySportViewModelFactory(mapProvider, feedProvider, sortProvider, marketProvider, oddsProvider, sessionProvider);
  }

  /**
   * Argument order must match the InPlaySportViewModel constructor. All six types differ, so a
   * mismatch fails to compile rather than silently swapping values.
   */
  public static InPlaySportViewModel newInstance(PromotedOfferSource map, ReportSource feed,
      SessionStore sort, BookmakerRepository market, BetBuilderSource odds,
      AndroidResourceProvider session) {
    return new InPlaySportViewModel(map, feed, sort, market, odds, session);
  }

  @Override
  public InPlaySportViewModel get() {
    // The providers are asked in field order. Each provider decides whether it returns a shared or
    // a new instance, so only the view model itself is certain to be new.
    return newInstance(mapProvider.get(), feedProvider.get(), sortProvider.get(), marketProvider.get(), oddsProvider.get(), sessionProvider.get());
  }
}
