/*
 * Builds OnBoardingBookmakersViewModel objects from three providers: a BookmakerRepository, a
 * SessionStore and an AgeVerifier. get() resolves all three on each call and passes them
 * positionally. create() only stores providers in a new factory, and newInstance() builds from
 * resolved values.
 */
package com.tordetor.app.ui.account.bookmakers.onboarding;

import app.domain.contract.AgeVerifier;
import app.domain.contract.BookmakerRepository;
import app.domain.contract.SessionStore;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class OnboardingPresenterFactory implements Factory<OnBoardingBookmakersViewModel> {
  private final Provider<BookmakerRepository> repositoryProvider;

  private final Provider<SessionStore> statusProvider;

  /**
   * Despite its field name, this provider holds an AgeVerifier, which becomes the third
   * constructor argument.
   */
  private final Provider<AgeVerifier> resourcesProvider;

  public OnboardingPresenterFactory(
      Provider<BookmakerRepository> repositoryProvider,
      Provider<SessionStore> statusProvider,
      Provider<AgeVerifier> resourcesProvider) {
    this.repositoryProvider = repositoryProvider;
    this.statusProvider = statusProvider;
    this.resourcesProvider = resourcesProvider;
  }

  @Override
  public OnBoardingBookmakersViewModel get() {
    // Providers are resolved in field order, and each call may yield fresh or shared instances
    // depending on their bindings.
    return
        new OnBoardingBookmakersViewModel(
            repositoryProvider.get(), statusProvider.get(), resourcesProvider.get());
  }

  public static OnboardingPresenterFactory create(
      Provider<BookmakerRepository> repositoryProvider,
      Provider<SessionStore> statusProvider,
      Provider<AgeVerifier> resourcesProvider) {
    return new OnboardingPresenterFactory(repositoryProvider, statusProvider, resourcesProvider);
  }

  public static OnBoardingBookmakersViewModel newInstance(
      BookmakerRepository repository, SessionStore status, AgeVerifier resources) {
    return new OnBoardingBookmakersViewModel(repository, status, resources);
  }
}
