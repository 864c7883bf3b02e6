/*
 * Builds a TipsViewModel from three dependencies. Each get call resolves one value from each
 * stored provider and passes them to newInstance, which calls the view model constructor, so every
 * call yields a new view model. Callers that already hold the three values can call newInstance
 * directly.
 */
package com.tordetor.app.ui.football.detail.injection;

import app.domain.contract.BetBuilderSource;
import app.domain.contract.PreferencesStore;
import app.domain.contract.ReportSource;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DetailFactory implements Factory<TipsViewModel>{
	private final Provider<ReportSource>interactorProvider;
	private final Provider<BetBuilderSource>repositoryProvider;
	private final Provider<PreferencesStore>mapperProvider;
	/**
	 * The field names do not match the types they hold: interactorProvider supplies the
	 * ReportSource, repositoryProvider the BetBuilderSource and mapperProvider the
	 * PreferencesStore.
	 */
	public DetailFactory(final Provider<ReportSource>interactorProvider,final Provider<BetBuilderSource>repositoryProvider,final Provider<PreferencesStore>mapperProvider){
		this.interactorProvider=interactorProvider;
		this.repositoryProvider=repositoryProvider;
		this.mapperProvider=mapperProvider;
	}
	public static DetailFactory create(final Provider<ReportSource>interactorProvider,final Provider<BetBuilderSource>repositoryProvider,final Provider<PreferencesStore>mapperProvider){
		return new DetailFactory(interactorProvider,repositoryProvider,mapperProvider);
	}
	public static TipsViewModel newInstance(final ReportSource interactor,final BetBuilderSource repository,final PreferencesStore mapper){
		return new TipsViewModel(interactor,repository,mapper);
	}
	@Override
	public TipsViewModel get(){
		// Java evaluates these arguments left to right, so the providers are queried in
		// constructor order. Whether the dependencies are shared across calls depends on each
		// provider's binding.
		return newInstance(interactorProvider.get(),repositoryProvider.get(),mapperProvider.get());
	}
}
