/*
 * Builds an OutrightsSpecialsViewModel from one ReportSource. get resolves the stored provider and
 * passes its value to newInstance, which calls the constructor, so every get yields a new view
 * model.
 */
package com.tordetor.app.ui.football.outrights.specials;

import app.domain.contract.ReportSource;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SpecialsPresenterFactory implements Factory<OutrightsSpecialsViewModel>{
	private final Provider<ReportSource>repositoryProvider;
	public SpecialsPresenterFactory(final Provider<ReportSource>repositoryProvider){
		this.repositoryProvider=repositoryProvider;
	}
	/**
	 * Equivalent to calling the public constructor with the same provider.
	 */
	public static SpecialsPresenterFactory create(final Provider<ReportSource>repositoryProvider){
		return new SpecialsPresenterFactory(repositoryProvider);
	}
	public static OutrightsSpecialsViewModel newInstance(final ReportSource reportSource){
		return new OutrightsSpecialsViewModel(reportSource);
	}
	@Override
	public OutrightsSpecialsViewModel get(){
		return newInstance(repositoryProvider.get());
	}
}
