package com.tordetor.app.ui.racing.races;

import dagger.MembersInjector;

import common.util.time.AppTimer;

public final class DetailPresenterMembersInjector implements MembersInjector<RacesViewModel> {
    /**
     * Overwrites any clock already on the view model, with no null check.
     */
    public static void injectPresenter(RacesViewModel instance, AppTimer clock) {
        instance.clock = clock;
    }
}
