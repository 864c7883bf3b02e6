/*
 * Sets the injectable fields of RaceDetailsFragment, one static method per field, each a plain
 * assignment. injectMembers always throws, so the static methods are the only path, and nothing
 * here fixes their order or checks for null. Method names do not name the field they set:
 * injectNavigator, for one, writes appSettings.
 */
package com.tordetor.app.ui.racedetails;

import dagger.MembersInjector;

import app.jalvedor.store.JalveDorRepository;
import app.data.repository.AppSession;
import app.domain.contract.BetBuilderSource;
import app.domain.contract.JalveDorSource;
import app.domain.contract.BookmakerRepository;

public final class RaceDetailsMembersInjector implements MembersInjector<RaceDetailsFragment> {
    // Injection goes through the static methods.
    @Override
    public void injectMembers(RaceDetailsFragment instance) {
        // Calling through the MembersInjector interface fails at run time with
        // UnsupportedOperationException.
        throw new UnsupportedOperationException();
    }

    public static void injectBettingService(RaceDetailsFragment instance, JalveDorSource appConfigUseCase) {
        instance.appConfigUseCase = appConfigUseCase;
    }

    public static void injectDataService(RaceDetailsFragment instance, BetBuilderSource betSelectionUseCase) {
        instance.betSelectionUseCase = betSelectionUseCase;
    }

    public static void injectTrackingService(RaceDetailsFragment instance, JalveDorRepository jalvedorRepository) {
        instance.jalvedorRepository = jalvedorRepository;
    }

    public static void injectRowFactory(RaceDetailsFragment instance, BookmakerRepository bookmakersUseCase) {
        instance.bookmakersUseCase = bookmakersUseCase;
    }

    public static void injectNavigator(RaceDetailsFragment instance, AppSession appSettings) {
        instance.appSettings = appSettings;
    }
}
