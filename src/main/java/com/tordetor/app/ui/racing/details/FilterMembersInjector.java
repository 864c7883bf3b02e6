/*
 * Assigns the betSelectionUseCase, oddsUseCase and userPreferencesUseCase fields of
 * RacingTipsFragment through three static methods. injectMembers always throws, so injection works
 * only by calling these methods directly.
 */
package com.tordetor.app.ui.racing.details;

import dagger.MembersInjector;

import app.domain.contract.BetBuilderSource;
import app.domain.contract.PreferencesStore;
import app.domain.contract.ScheduleSource;

public final class FilterMembersInjector implements MembersInjector<RacingTipsFragment> {
    // Injection goes through the static methods.
    @Override
    public void injectMembers(RacingTipsFragment instance) {
        throw new UnsupportedOperationException();
    }

    public static void injectDataService(RacingTipsFragment instance,
                                         BetBuilderSource betSelectionUseCase) {
        instance.betSelectionUseCase = betSelectionUseCase;
    }

    /**
     * Stores the ScheduleSource in the field oddsUseCase; a null argument is stored as it is.
     */
    public static void injectOddsService(RacingTipsFragment instance, ScheduleSource oddsUseCase) {
        instance.oddsUseCase = oddsUseCase;
    }

    public static void injectBetService(RacingTipsFragment instance,
                                        PreferencesStore userPreferencesUseCase) {
        instance.userPreferencesUseCase = userPreferencesUseCase;
    }
}
