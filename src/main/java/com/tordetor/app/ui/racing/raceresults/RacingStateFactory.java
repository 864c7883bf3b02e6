/*
 * Builds a RaceResultsViewModel from one OddsHistorySource provider: each get() fetches a source
 * and passes it to newInstance, which constructs a new view model.
 */
package com.tordetor.app.ui.racing.raceresults;

import dagger.internal.Factory;

import app.domain.contract.OddsHistorySource;

import javax.inject.Provider;

public final class RacingStateFactory implements Factory<RaceResultsViewModel> {
    private final Provider<OddsHistorySource> stateProvider;

    public RacingStateFactory(Provider<OddsHistorySource> stateProvider2) {
        this.stateProvider = stateProvider2;
    }

    public static RacingStateFactory create(Provider<OddsHistorySource> stateProvider2) {
        return new RacingStateFactory(stateProvider2);
    }

    public static RaceResultsViewModel newInstance(OddsHistorySource oddsHistorySource) {
        return new RaceResultsViewModel(oddsHistorySource);
    }

    @Override
    public RaceResultsViewModel get() {
        // The provider is asked on every call, so whether the source is shared depends on the
        // provider's binding.
        return newInstance(this.stateProvider.get());
    }
}
