/*
 * Fills the dependencies of a FootballMarketsFragment one field at a time through five static
 * setters, each writing a single field directly, so those fields must be reachable from this
 * package. injectMembers changes nothing, so the fragment's fields are only set when the static
 * setters are called.
 */
package com.tordetor.app.ui.football.detail.markets;

import app.jalvedor.store.JalveDorRepository;
import app.data.repository.AppSession;
import app.domain.contract.BetBuilderSource;
import app.domain.contract.JalveDorSource;
import app.domain.contract.BookmakerRepository;

import dagger.MembersInjector;

public final class MarketsMembersInjector implements MembersInjector<FootballMarketsFragment>{
	/**
	 * The setter names do not follow the fields: injectTracker fills appConfigUseCase,
	 * injectEventSource betSelectionUseCase, injectMarketFilter jalvedorRepository,
	 * injectSelection bookmakersUseCase and injectConfig marketsUseCase.
	 */
	public static void injectTracker(final FootballMarketsFragment instance,final JalveDorSource appConfigUseCase){
		instance.appConfigUseCase=appConfigUseCase;
	}
	public static void injectEventSource(final FootballMarketsFragment instance,final BetBuilderSource betSelectionUseCase){
		instance.betSelectionUseCase=betSelectionUseCase;
	}
	public static void injectMarketFilter(final FootballMarketsFragment instance,final JalveDorRepository jalvedorRepository){
		instance.jalvedorRepository=jalvedorRepository;
	}
	public static void injectSelection(final FootballMarketsFragment instance,final BookmakerRepository bookmakersUseCase){
		instance.bookmakersUseCase=bookmakersUseCase;
	}
	public static void injectConfig(final FootballMarketsFragment instance,final AppSession marketsUseCase){
		instance.marketsUseCase=marketsUseCase;
	}
	// Fields are set through the static inject methods above.
	@Override
	public void injectMembers(final FootballMarketsFragment instance){
	}
}
