/*
 * Sets a RacesViewModel's clock after construction; DetailFactory.get() calls injectPresenter,
 * while injectMembers throws on every call.
 */
package com.tordetor.app.ui.racing.races;

import dagger.MembersInjector;

import org.threeten.bp.Clock;

public final class DetailPresenterMembersInjector implements MembersInjector<RacesViewModel> {
    // Injection goes through the static methods.
    @Override
    public void injectMembers(RacesViewModel instance) {
        throw new UnsupportedOperationException();
    }

    public static void injectPresenter(RacesViewModel instance, Clock clock) {
        instance.clock = clock;
    }
}
