/*
 * Builds a FootballOutRightsLeaguesViewModel from one EventDataSource. get resolves the stored
 * provider and newInstance calls the constructor, so each get yields a new view model; create is a
 * static wrapper around the constructor.
 */
package com.tordetor.app.ui.football.outrights.leagues;

import app.domain.contract.EventDataSource;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LeaguesFactory implements Factory<FootballOutRightsLeaguesViewModel>{
	private final Provider<EventDataSource>repositoryProvider;
	public LeaguesFactory(final Provider<EventDataSource>repositoryProvider){
		this.repositoryProvider=repositoryProvider;
	}
	public static LeaguesFactory create(final Provider<EventDataSource>repositoryProvider){
		return new LeaguesFactory(repositoryProvider);
	}
	public static FootballOutRightsLeaguesViewModel newInstance(final EventDataSource eventDataSource){
		return new FootballOutRightsLeaguesViewModel(eventDataSource);
	}
	@Override
	public FootballOutRightsLeaguesViewModel get(){
		// The provider is queried on every call rather than cached here.
		return newInstance(repositoryProvider.get());
	}
}
