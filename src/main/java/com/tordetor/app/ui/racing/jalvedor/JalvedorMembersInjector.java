/*
 * Sets three fields of RacingDetailCardFragment through static methods, each a single assignment
 * with no checks. injectMembers always throws UnsupportedOperationException, so the static methods
 * must be called directly. A field whose method is never called keeps whatever value it already
 * had.
 */
package com.tordetor.app.ui.racing.jalvedor;

import dagger.MembersInjector;

import app.domain.contract.BetBuilderSource;
import app.domain.contract.PreferencesStore;
import app.domain.contract.ScheduleSource;

public final class JalvedorMembersInjector implements MembersInjector<RacingDetailCardFragment> {
    // Injection goes through the static methods.
    @Override
    public void injectMembers(RacingDetailCardFragment instance) {
        throw new UnsupportedOperationException();
    }

    public static void injectDataService(RacingDetailCardFragment instance,
                                         BetBuilderSource betSelectionUseCase) {
        instance.betSelectionUseCase = betSelectionUseCase;
    }

    public static void injectOddsService(RacingDetailCardFragment instance, ScheduleSource oddsUseCase) {
        instance.oddsUseCase = oddsUseCase;
    }

    /**
     * Writes the given PreferencesStore into userPreferencesUseCase.
     */
    public static void injectBetService(RacingDetailCardFragment instance,
                                        PreferencesStore userPreferencesUseCase) {
        instance.userPreferencesUseCase = userPreferencesUseCase;
    }
}
