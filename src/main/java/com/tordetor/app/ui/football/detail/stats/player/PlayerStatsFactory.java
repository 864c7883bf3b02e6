/*
 * Builds a FootballDetailsPlayerStatsViewModel from a single BetStatsSource. get resolves the
 * stored provider and passes its value to newInstance, which calls the constructor, giving a new
 * view model on each call.
 */
package com.tordetor.app.ui.football.detail.stats.player;

import app.domain.contract.BetStatsSource;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PlayerStatsFactory implements Factory<FootballDetailsPlayerStatsViewModel>{
	private final Provider<BetStatsSource>statsRepositoryProvider;
	public PlayerStatsFactory(final Provider<BetStatsSource>statsRepositoryProvider){
		this.statsRepositoryProvider=statsRepositoryProvider;
	}
	public static PlayerStatsFactory create(final Provider<BetStatsSource>statsRepositoryProvider){
		return new PlayerStatsFactory(statsRepositoryProvider);
	}
	public static FootballDetailsPlayerStatsViewModel newInstance(final BetStatsSource betStatsSource){
		return new FootballDetailsPlayerStatsViewModel(betStatsSource);
	}
	@Override
	public FootballDetailsPlayerStatsViewModel get(){
		// The provider is queried again on every call, so whether the BetStatsSource is shared
		// depends on its binding.
		return newInstance(statsRepositoryProvider.get());
	}
}
