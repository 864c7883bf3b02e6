/*
 * Sets FootballFragment's eleven injected fields, each through its own static method that assigns
 * the given value straight to the field. The setters do not depend on one another, so their call
 * order does not matter. A field stays unset until its setter runs, a second call overwrites the
 * first, and nulls are not rejected. Because this class writes the fields directly, they must stay
 * visible to this package.
 */
package app.inplay.container.injector;

import dagger.MembersInjector;

import app.jalvedor.store.JalveDorRepository;
import app.data.repository.AppSession;
import app.domain.contract.BetBuilderSource;
import app.domain.contract.JalveDorSource;
import app.domain.contract.BookmakerRepository;
import app.domain.contract.DateSource;
import app.domain.contract.FavouritesStore;
import app.domain.contract.PreferencesStore;
import app.domain.contract.PromotedOfferSource;
import app.domain.contract.ScheduleSource;

public final class FootballFragmentMembersInjector implements MembersInjector<FootballFragment> {
    public static void injectAppConfigUseCase(FootballFragment footballFragment, JalveDorSource jalveDorSource) {
        footballFragment.appConfigUseCase = jalveDorSource;
    }

    /**
     * bannersUseCase is typed PromotedOfferSource, the same type InPlaySportFragment receives as
     * marketUseCase.
     */
    public static void injectBannersUseCase(FootballFragment footballFragment, PromotedOfferSource promotedOfferSource) {
        footballFragment.bannersUseCase = promotedOfferSource;
    }

    public static void injectBetSelectionUseCase(FootballFragment footballFragment, BetBuilderSource betBuilderSource) {
        footballFragment.betSelectionUseCase = betBuilderSource;
    }

    public static void injectJalvedorRepository(FootballFragment footballFragment, JalveDorRepository jalveDorRepository) {
        footballFragment.jalvedorRepository = jalveDorRepository;
    }

    public static void injectBookmakersUseCase(FootballFragment footballFragment, BookmakerRepository bookmakerRepository) {
        footballFragment.bookmakersUseCase = bookmakerRepository;
    }

    /**
     * FootballPresenter also takes a DateItemMapper and a DateSource, the type set below, for its
     * date picker.
     */
    public static void injectDatePickerItemMapper(FootballFragment footballFragment, DateItemMapper dateItemMapper) {
        footballFragment.datePickerItemMapper = dateItemMapper;
    }

    public static void injectDatePickerItemsUseCase(FootballFragment footballFragment, DateSource dateSource) {
        footballFragment.datePickerItemsUseCase = dateSource;
    }

    /**
     * The field named for live odds holds a FavouritesStore. FootballPresenter reads live prices
     * from a FavouritesStore through getFavourites.
     */
    public static void injectLiveOddsUpdatesUseCase(FootballFragment footballFragment, FavouritesStore favouritesStore) {
        footballFragment.liveOddsUpdatesUseCase = favouritesStore;
    }

    /**
     * oddsUseCase is typed ScheduleSource, not an odds type.
     */
    public static void injectOddsUseCase(FootballFragment footballFragment, ScheduleSource scheduleSource) {
        footballFragment.oddsUseCase = scheduleSource;
    }

    public static void injectAppSession(FootballFragment footballFragment, AppSession appSession) {
        footballFragment.appSession = appSession;
    }

    public static void injectUserPreferencesUseCase(FootballFragment footballFragment, PreferencesStore preferencesStore) {
        footballFragment.userPreferencesUseCase = preferencesStore;
    }

    // Members are only set through the static inject methods above.
    @Override
    public void injectMembers(FootballFragment instance) {
        // A call through the MembersInjector interface fails with UnsupportedOperationException.
        throw new UnsupportedOperationException();
    }
}
