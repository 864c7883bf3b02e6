/*
 * Builds a FootballMarketsViewModel from twelve dependencies supplied through providers. The
 * factory stores one provider per dependency, and get resolves all twelve and passes them by
 * position to newInstance, which calls the view model constructor, so every get call produces a
 * new view model. create is a static alternative to the constructor, and newInstance serves
 * callers that already hold resolved dependencies.
 */
package com.tordetor.app.ui.football.detail.markets;

import app.jalvedor.store.BettingViewModel;
import app.data.repository.MarketRepository;
import app.data.repository.OddsCache;
import app.domain.contract.BetBuilderSource;
import app.domain.contract.JalveDorSource;
import app.domain.contract.BookmakerRepository;
import app.domain.contract.EventDataSource;
import app.domain.contract.MarketSource;
import app.domain.contract.PreferencesStore;
import app.domain.contract.PromotedOfferSource;
import app.domain.contract.ScheduleSource;
import app.domain.contract.SessionStore;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MarketsPresenterFactory implements Factory<FootballMarketsViewModel>{
	/**
	 * Despite its name, this field holds the EventDataSource provider; its value reaches
	 * newInstance as eventSource and is passed first to the view model.
	 */
	private final Provider<EventDataSource>marketsRepository;
	private final Provider<MarketSource>marketSource;
	private final Provider<MarketRepository>marketRepository;
	private final Provider<SessionStore>sessionStore;
	private final Provider<BookmakerRepository>bookmakerRepository;
	private final Provider<ScheduleSource>scheduleSource;
	private final Provider<JalveDorSource>jalveDorSource;
	private final Provider<PromotedOfferSource>promotedOfferSource;
	private final Provider<BetBuilderSource>betBuilderSource;
	private final Provider<OddsCache>oddsCache;
	private final Provider<BettingViewModel>bettingViewModel;
	private final Provider<PreferencesStore>preferencesStore;
	/**
	 * The twelve parameters all have distinct types, so an argument placed in the wrong slot here,
	 * in create or in newInstance fails to compile instead of wiring the wrong dependency. Adding
	 * a dependency means extending the fields, this constructor, create, newInstance and get in
	 * the same order.
	 */
	public MarketsPresenterFactory(final Provider<EventDataSource>marketsRepository,final Provider<MarketSource>marketSource,final Provider<MarketRepository>marketRepository,final Provider<SessionStore>sessionStore,final Provider<BookmakerRepository>bookmakerRepository,final Provider<ScheduleSource>scheduleSource,final Provider<JalveDorSource>jalveDorSource,final Provider<PromotedOfferSource>promotedOfferSource,final Provider<BetBuilderSource>betBuilderSource,final Provider<OddsCache>oddsCache,final Provider<BettingViewModel>bettingViewModel,final Provider<PreferencesStore>preferencesStore){
		this.marketsRepository=marketsRepository;
		this.marketSource=marketSource;
		this.marketRepository=marketRepository;
		this.sessionStore=sessionStore;
		this.bookmakerRepository=bookmakerRepository;
		this.scheduleSource=scheduleSource;
		this.jalveDorSource=jalveDorSource;
		this.promotedOfferSource=promotedOfferSource;
		this.betBuilderSource=betBuilderSource;
		this.oddsCache=oddsCache;
		this.bettingViewModel=bettingViewModel;
		this.preferencesStore=preferencesStore;
	}
	public static MarketsPresenterFactory create(final Provider<EventDataSource>marketsRepository,final Provider<MarketSource>marketSource,final Provider<MarketRepository>marketRepository,final Provider<SessionStore>sessionStore,final Provider<BookmakerRepository>bookmakerRepository,final Provider<ScheduleSource>scheduleSource,final Provider<JalveDorSource>jalveDorSource,final Provider<PromotedOfferSource>promotedOfferSource,final Provider<BetBuilderSource>betBuilderSource,final Provider<OddsCache>oddsCache,final Provider<BettingViewModel>bettingViewModel,final Provider<PreferencesStore>preferencesStore){
		return new MarketsPresenterFactory(marketsRepository,marketSource,marketRepository,sessionStore,bookmakerRepository,scheduleSource,jalveDorSource,promotedOfferSource,betBuilderSource,oddsCache,bettingViewModel,preferencesStore);
	}
	/**
	 * Works only with values that are already resolved and performs no lookup, so its sole
	 * contract is matching the parameter order of the view model constructor.
	 */
	public static FootballMarketsViewModel newInstance(final EventDataSource eventSource,final MarketSource marketSource,final MarketRepository marketRepository,final SessionStore sessionStore,final BookmakerRepository bookmakerRepository,final ScheduleSource scheduleSource,final JalveDorSource jalveDorSource,final PromotedOfferSource promotedOfferSource,final BetBuilderSource betBuilderSource,final OddsCache oddsCache,final BettingViewModel bettingViewModel,final PreferencesStore preferencesStore){
		return new FootballMarketsViewModel(eventSource,marketSource,marketRepository,sessionStore,bookmakerRepository,scheduleSource,jalveDorSource,promotedOfferSource,betBuilderSource,oddsCache,bettingViewModel,preferencesStore);
	}
	@Override
	public FootballMarketsViewModel get(){
		// Arguments are evaluated left to right, so the providers are queried from
		// marketsRepository through preferencesStore in that order. If any provider throws, the
		// later ones are not queried and no view model is built. Whether the resolved dependencies
		// are shared across calls depends on each provider's binding, not on this class.
		return newInstance(marketsRepository.get(),marketSource.get(),marketRepository.get(),sessionStore.get(),bookmakerRepository.get(),scheduleSource.get(),jalveDorSource.get(),promotedOfferSource.get(),betBuilderSource.get(),oddsCache.get(),bettingViewModel.get(),preferencesStore.get());
	}
}
