/*
 * Builds DebugViewModel for dependency injection: each get() fetches a ProfileSource from the
 * provider and passes it to newInstance, which constructs the view model.
 */
package com.tordetor.app.ui.settings.debug;

import dagger.internal.Factory;

import app.domain.contract.ProfileSource;

import javax.inject.Provider;

public final class DebugFactory implements Factory<DebugViewModel> {
    private final Provider<ProfileSource> profileSource;

    public DebugFactory(Provider<ProfileSource> profileSource2) {
        this.profileSource = profileSource2;
    }

    public static DebugFactory create(Provider<ProfileSource> profileSource2) {
        return new DebugFactory(profileSource2);
    }

    public static DebugViewModel newInstance(ProfileSource profileSource2) {
        return new DebugViewModel(profileSource2);
    }

    @Override
    public DebugViewModel get() {
        // A new view model per call, even if the provider returns the same ProfileSource.
        return newInstance(this.profileSource.get());
    }
}
