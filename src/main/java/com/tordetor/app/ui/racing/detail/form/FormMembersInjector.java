/*
 * Sets three fields of RacingDetailFormFragment through static methods, each of which assigns the
 * value it is given. injectMembers always throws, so each dependency must be set by calling its
 * static method directly. The method name differs from the field it writes; for example,
 * injectBetService writes userPreferencesUseCase.
 */
package com.tordetor.app.ui.racing.detail.form;

import com.tordetor.app.ui.racing.detailform.RacingDetailFormFragment;

import dagger.MembersInjector;

import app.domain.contract.BetBuilderSource;
import app.domain.contract.PreferencesStore;
import app.domain.contract.ScheduleSource;

public final class FormMembersInjector implements MembersInjector<RacingDetailFormFragment> {
    // Injection goes through the static methods.
    @Override
    public void injectMembers(RacingDetailFormFragment instance) {
        // Throws on every call, so code that holds only the MembersInjector interface cannot
        // inject this fragment.
        throw new UnsupportedOperationException();
    }

    public static void injectDataService(RacingDetailFormFragment instance,
                                         BetBuilderSource betSelectionUseCase) {
        instance.betSelectionUseCase = betSelectionUseCase;
    }

    public static void injectOddsService(RacingDetailFormFragment instance,
                                         ScheduleSource oddsUseCase) {
        instance.oddsUseCase = oddsUseCase;
    }

    public static void injectBetService(RacingDetailFormFragment instance,
                                        PreferencesStore userPreferencesUseCase) {
        instance.userPreferencesUseCase = userPreferencesUseCase;
    }
}
