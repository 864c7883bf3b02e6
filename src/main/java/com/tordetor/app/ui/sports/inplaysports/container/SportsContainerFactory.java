/*
 * Builds InPlaySportContainerViewModel for dependency injection: each get() fetches a ReportSource
 * from the stored provider and hands it to newInstance, which constructs a new view model.
 */
package com.tordetor.app.ui.sports.inplaysports.container;

import dagger.internal.Factory;

import app.domain.contract.ReportSource;

import javax.inject.Provider;

public final class SportsContainerFactory implements Factory<InPlaySportContainerViewModel> {
    private final Provider<ReportSource> reportSource;

    public SportsContainerFactory(Provider<ReportSource> reportSource2) {
        this.reportSource = reportSource2;
    }

    public static SportsContainerFactory create(Provider<ReportSource> reportSource2) {
        return new SportsContainerFactory(reportSource2);
    }

    /**
     * Needs no provider; the caller supplies the ReportSource directly.
     */
    public static InPlaySportContainerViewModel newInstance(ReportSource reportSource2) {
        return new InPlaySportContainerViewModel(reportSource2);
    }

    @Override
    public InPlaySportContainerViewModel get() {
        return newInstance(this.reportSource.get());
    }
}
