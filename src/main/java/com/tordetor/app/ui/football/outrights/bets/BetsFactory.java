/*
 * Builds an OutrightsBetsViewModel from a BetBuilderSource and a PreferencesStore. get resolves
 * both stored providers and passes the values to newInstance, which constructs a new view model on
 * each call; create wraps the constructor.
 */
package com.tordetor.app.ui.football.outrights.bets;

import app.domain.contract.BetBuilderSource;
import app.domain.contract.PreferencesStore;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BetsFactory implements Factory<OutrightsBetsViewModel>{
	private final Provider<BetBuilderSource>repositoryProvider;
	/**
	 * Despite its name, mapperProvider supplies the PreferencesStore, and repositoryProvider
	 * supplies the BetBuilderSource, in the order the view model constructor expects.
	 */
	private final Provider<PreferencesStore>mapperProvider;
	public BetsFactory(final Provider<BetBuilderSource>repositoryProvider,final Provider<PreferencesStore>mapperProvider){
		this.repositoryProvider=repositoryProvider;
		this.mapperProvider=mapperProvider;
	}
	public static BetsFactory create(final Provider<BetBuilderSource>repositoryProvider,final Provider<PreferencesStore>mapperProvider){
		return new BetsFactory(repositoryProvider,mapperProvider);
	}
	public static OutrightsBetsViewModel newInstance(final BetBuilderSource betBuilderSource,final PreferencesStore preferencesStore){
		return new OutrightsBetsViewModel(betBuilderSource,preferencesStore);
	}
	@Override
	public OutrightsBetsViewModel get(){
		return newInstance(repositoryProvider.get(),mapperProvider.get());
	}
}
