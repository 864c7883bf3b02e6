/*
 * Gives InPlaySportFragment its seven collaborators through static setters, one per field. Each
 * setter writes its field directly, replaces any earlier value and does not check for null, so the
 * fields cannot be private. The instance injectMembers path throws, so these static setters are
 * the only way injection works.
 */
package app.events.viewmodel;

import dagger.MembersInjector;

import app.jalvedor.store.JalveDorRepository;
import app.data.repository.AppSession;
import app.domain.contract.BetBuilderSource;
import app.domain.contract.JalveDorSource;
import app.domain.contract.BookmakerRepository;
import app.domain.contract.PreferencesStore;
import app.domain.contract.PromotedOfferSource;

public final class InPlaySportFragmentMembersInjector implements MembersInjector<InPlaySportFragment> {
  // Injection goes through the static methods.
  @Override
  public void injectMembers(InPlaySportFragment instance) {
    // A caller that goes through the generic MembersInjector interface fails here with
    // UnsupportedOperationException.
    throw new UnsupportedOperationException();
  }


  /**
   * Sets appConfigUseCase, which holds a JalveDorSource.
   */
  public static void injectAppConfigUseCase(InPlaySportFragment instance, JalveDorSource appConfigUseCase) {
    instance.appConfigUseCase = appConfigUseCase;
  }

  /**
   * marketUseCase holds a PromotedOfferSource, so the field name and its type do not match; search
   * by type when tracing where it is used.
   */
  public static void injectMarketUseCase(InPlaySportFragment instance, PromotedOfferSource marketUseCase) {
    instance.marketUseCase = marketUseCase;
  }

  public static void injectBetSelectionUseCase(InPlaySportFragment instance,
      BetBuilderSource betSelectionUseCase) {
    instance.betSelectionUseCase = betSelectionUseCase;
  }

  public static void injectJalvedorRepository(InPlaySportFragment instance, JalveDorRepository jalvedorRepository) {
    instance.jalvedorRepository = jalvedorRepository;
  }

  public static void injectBookmakersUseCase(InPlaySportFragment instance,
      BookmakerRepository bookmakersUseCase) {
    instance.bookmakersUseCase = bookmakersUseCase;
  }

  /**
   * eventUseCase is typed AppSession, not a separate event source.
   */
  public static void injectEventUseCase(InPlaySportFragment instance, AppSession eventUseCase) {
    instance.eventUseCase = eventUseCase;
  }

  public static void injectUserPreferencesUseCase(InPlaySportFragment instance,
      PreferencesStore userPreferencesUseCase) {
    instance.userPreferencesUseCase = userPreferencesUseCase;
  }
}
