/*
 * Fills three fields of RacingDetailCardGreyhoundsFragment, each through its own static method
 * that assigns the given value. injectMembers always throws, so these methods are the only working
 * route. They may run in any order, since none of them reads another's field.
 */
package com.tordetor.app.ui.racing.jalvedor;

import dagger.MembersInjector;

import app.domain.contract.BetBuilderSource;
import app.domain.contract.PreferencesStore;
import app.domain.contract.ScheduleSource;

public final class MeetingsMembersInjector implements MembersInjector<RacingDetailCardGreyhoundsFragment> {
    // Injection goes through the static methods.
    @Override
    public void injectMembers(RacingDetailCardGreyhoundsFragment instance) {
        throw new UnsupportedOperationException();
    }

    /**
     * Sets betSelectionUseCase; calling it again replaces the earlier value.
     */
    public static void injectDataService(RacingDetailCardGreyhoundsFragment instance,
                                         BetBuilderSource betSelectionUseCase) {
        instance.betSelectionUseCase = betSelectionUseCase;
    }

    public static void injectOddsService(RacingDetailCardGreyhoundsFragment instance,
                                         ScheduleSource oddsUseCase) {
        instance.oddsUseCase = oddsUseCase;
    }

    public static void injectBetService(RacingDetailCardGreyhoundsFragment instance,
                                        PreferencesStore userPreferencesUseCase) {
        instance.userPreferencesUseCase = userPreferencesUseCase;
    }
}
