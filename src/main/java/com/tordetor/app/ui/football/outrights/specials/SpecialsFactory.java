/*
 * Builds an OutrightsSpecialMarketViewModel from four dependencies, including a
 * BetSelectorViewModelHelper from the common bet selector package. get resolves the four stored
 * providers in order and passes the values to newInstance, which calls the view model constructor,
 * producing a new view model on each call; create is a static wrapper around the constructor.
 */
package com.tordetor.app.ui.football.outrights.specials;

import app.domain.contract.PreferencesStore;
import app.domain.contract.ReportSource;
import app.domain.contract.SessionStore;

import com.tordetor.app.ui.common.betselector.BetSelectorViewModelHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SpecialsFactory implements Factory<OutrightsSpecialMarketViewModel>{
	private final Provider<ReportSource>repositoryProvider;
	/**
	 * The field names do not describe their types: sortProvider supplies the SessionStore,
	 * analyticsProvider the BetSelectorViewModelHelper, repositoryProvider the ReportSource and
	 * mapperProvider the PreferencesStore.
	 */
	private final Provider<SessionStore>sortProvider;
	private final Provider<BetSelectorViewModelHelper>analyticsProvider;
	private final Provider<PreferencesStore>mapperProvider;
	public SpecialsFactory(final Provider<ReportSource>repositoryProvider,final Provider<SessionStore>sortProvider,final Provider<BetSelectorViewModelHelper>analyticsProvider,final Provider<PreferencesStore>mapperProvider){
		this.repositoryProvider=repositoryProvider;
		this.sortProvider=sortProvider;
		this.analyticsProvider=analyticsProvider;
		this.mapperProvider=mapperProvider;
	}
	public static SpecialsFactory create(final Provider<ReportSource>repositoryProvider,final Provider<SessionStore>sortProvider,final Provider<BetSelectorViewModelHelper>analyticsProvider,final Provider<PreferencesStore>mapperProvider){
		return new SpecialsFactory(repositoryProvider,sortProvider,analyticsProvider,mapperProvider);
	}
	public static OutrightsSpecialMarketViewModel newInstance(final ReportSource reportSource,final SessionStore sessionStore,final BetSelectorViewModelHelper betSelectorViewModelHelper,final PreferencesStore preferencesStore){
		return new OutrightsSpecialMarketViewModel(reportSource,sessionStore,betSelectorViewModelHelper,preferencesStore);
	}
	@Override
	public OutrightsSpecialMarketViewModel get(){
		// Arguments are resolved left to right, so if a provider throws, the later ones are not
		// queried and no view model is built.
		return newInstance(repositoryProvider.get(),sortProvider.get(),analyticsProvider.get(),mapperProvider.get());
	}
}
