/*
 * Supplies FootballContainerViewModel through dependency injection: it keeps a ReportSource
 * provider and a PreferenceStore provider, and get() resolves both and hands them to newInstance,
 * which runs the view model constructor with them in that argument order.
 */
package com.tordetor.app.ui.football.container;

import dagger.internal.Factory;

import app.domain.contract.ReportSource;
import com.tordetor.data.storage.PreferenceStore;

import javax.inject.Provider;

public final class ContainerPresenterFactory implements Factory<FootballContainerViewModel> {
  private final Provider<ReportSource> selectionProvider;

  private final Provider<PreferenceStore> repositoryProvider;

  public ContainerPresenterFactory(Provider<ReportSource> selectionProvider,
      Provider<PreferenceStore> repositoryProvider) {
    this.selectionProvider = selectionProvider;
    this.repositoryProvider = repositoryProvider;
  }

  public static ContainerPresenterFactory create(Provider<ReportSource> selectionProvider,
      Provider<PreferenceStore> repositoryProvider) {
    return new ContainerPresenterFactory(selectionProvider, repositoryProvider);
  }

  public static FootballContainerViewModel newInstance(ReportSource selectionStore,
      PreferenceStore repository) {
    return new FootballContainerViewModel(selectionStore, repository);
  }

  @Override
  public FootballContainerViewModel get() {
    // A fresh view model comes out of every get() call; the providers are read only here, never in
    // the constructor or create().
    return newInstance(selectionProvider.get(), repositoryProvider.get());
  }
}
