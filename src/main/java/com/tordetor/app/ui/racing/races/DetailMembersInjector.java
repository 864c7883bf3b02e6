/*
 * Static setters that each write one dependency field of a RacesFragment, six fields in all.
 * injectMembers throws on every call, so a field is set only when its own setter runs. The setters
 * store arguments as given, with no null checks, and need no order among themselves.
 */
package com.tordetor.app.ui.racing.races;

import dagger.MembersInjector;

import org.threeten.bp.Clock;
import app.domain.contract.BookmakerRepository;
import app.domain.contract.JalveDorSource;
import app.data.repository.AppSession;
import app.domain.contract.BetBuilderSource;
import app.jalvedor.store.JalveDorRepository;

public final class DetailMembersInjector implements MembersInjector<RacesFragment> {
    // Injection goes through the static methods.
    @Override
    public void injectMembers(RacesFragment instance) {
        throw new UnsupportedOperationException();
    }

    public static void injectSettings(RacesFragment instance, AppSession configUseCase) {
        instance.racingUseCase = configUseCase;
    }

    /**
     * Takes JalveDorRepository, a different type from the JalveDorSource that injectBetting stores
     * in appConfigUseCase.
     */
    public static void injectOdds(RacesFragment instance, JalveDorRepository oddsService) {
        instance.jalvedorRepository = oddsService;
    }

    public static void injectSelections(RacesFragment instance, BookmakerRepository bookmakerUseCase) {
        instance.bookmakersUseCase = bookmakerUseCase;
    }

    public static void injectRaceData(RacesFragment instance, BetBuilderSource detailsService) {
        instance.betSelectionUseCase = detailsService;
    }

    /**
     * Stores the Clock as the fragment's clock; callers pick these setters by type, not by
     * method name.
     */
    public static void injectLogger(RacesFragment instance, Clock clock) {
        instance.clock = clock;
    }

    public static void injectBetting(RacesFragment instance, JalveDorSource appConfigUseCase) {
        instance.appConfigUseCase = appConfigUseCase;
    }
}
