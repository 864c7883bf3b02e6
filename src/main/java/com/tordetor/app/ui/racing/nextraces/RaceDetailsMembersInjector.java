/*
 * Lets a fragment receive its SelectionSource through the static setter, because the generic
 * injectMembers throws on every call.
 */
package com.tordetor.app.ui.racing.nextraces;

import dagger.MembersInjector;

import app.domain.contract.SelectionSource;

public final class RaceDetailsMembersInjector implements MembersInjector<NextRacesFragment> {
    // Injection goes through the static methods.
    @Override
    public void injectMembers(NextRacesFragment instance) {
        throw new UnsupportedOperationException();
    }

    public static void injectDetailsService(NextRacesFragment instance, SelectionSource detailsService) {
        // Stored as given, with no null check.
        instance.getNextOffRacesUseCase = detailsService;
    }
}
