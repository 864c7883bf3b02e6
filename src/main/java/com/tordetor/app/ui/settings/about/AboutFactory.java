/*
 * Builds AboutViewModel for dependency injection: each get() fetches a VersionInfo and then a
 * JalveDorSource from the stored providers and passes both to newInstance, which constructs a new
 * view model.
 */
package com.tordetor.app.ui.settings.about;

import dagger.internal.Factory;

import app.version.VersionInfo;
import app.domain.contract.JalveDorSource;

import javax.inject.Provider;

public final class AboutFactory implements Factory<AboutViewModel> {
    /**
     * Declared in alphabetical order, while the constructor, create and newInstance all take
     * VersionInfo first.
     */
    private final Provider<JalveDorSource> jalveDorSource;
    private final Provider<VersionInfo> versionInfo;

    public AboutFactory(Provider<VersionInfo> versionInfo2, Provider<JalveDorSource> jalveDorSource2) {
        this.versionInfo = versionInfo2;
        this.jalveDorSource = jalveDorSource2;
    }

    public static AboutFactory create(Provider<VersionInfo> versionInfo2, Provider<JalveDorSource> jalveDorSource2) {
        return new AboutFactory(versionInfo2, jalveDorSource2);
    }

    public static AboutViewModel newInstance(VersionInfo versionInfo2, JalveDorSource jalveDorSource2) {
        return new AboutViewModel(versionInfo2, jalveDorSource2);
    }

    @Override
    public AboutViewModel get() {
        return newInstance(this.versionInfo.get(), this.jalveDorSource.get());
    }
}
