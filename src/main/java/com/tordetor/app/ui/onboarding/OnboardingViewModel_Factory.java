/*
 * Assembles OnboardingViewModel from eight dependencies held as Providers. Building through the
 * constructor or create only stores the Providers. get resolves all eight, from
 * reportSourceProvider through coroutineHolderProvider, and forwards them by position to
 * newInstance, which calls the view model constructor. Keeping the parameter order identical
 * across the constructor, create, get and newInstance is what sends each value to the right
 * constructor slot.
 */
package com.tordetor.app.ui.onboarding;

import app.core.coroutines.CoroutineHolder;

import app.domain.contract.AgeVerifier;
import app.domain.contract.BookmakerRepository;
import app.domain.contract.EventDataSource;
import app.domain.contract.PreferencesStore;
import app.domain.contract.ReportSource;
import app.domain.contract.SessionStore;
import app.domain.contract.StatsSource;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class OnboardingViewModel_Factory implements Factory<OnboardingViewModel> {
  // The fields are final and assigned once in the constructor, so a given factory instance always
  // uses the same Providers.
  private final Provider<ReportSource> reportSourceProvider;

  private final Provider<BookmakerRepository> bookmakerRepositoryProvider;

  private final Provider<PreferencesStore> preferencesStoreProvider;

  private final Provider<SessionStore> sessionStoreProvider;

  private final Provider<StatsSource> statsSourceProvider;

  private final Provider<EventDataSource> eventDataSourceProvider;

  private final Provider<AgeVerifier> ageVerifierProvider;

  private final Provider<CoroutineHolder> coroutineHolderProvider;

  // No Provider is checked here, so a null one fails only later, when get dereferences it.
  public OnboardingViewModel_Factory(Provider<ReportSource> reportSourceProvider,
      Provider<BookmakerRepository> bookmakerRepositoryProvider,
      Provider<PreferencesStore> preferencesStoreProvider,
      Provider<SessionStore> sessionStoreProvider, Provider<StatsSource> statsSourceProvider,
      Provider<EventDataSource> eventDataSourceProvider,
      Provider<AgeVerifier> ageVerifierProvider, Provider<CoroutineHolder> coroutineHolderProvider) {
    this.reportSourceProvider = reportSourceProvider;
    this.bookmakerRepositoryProvider = bookmakerRepositoryProvider;
    this.preferencesStoreProvider = preferencesStoreProvider;
    this.sessionStoreProvider = sessionStoreProvider;
    this.statsSourceProvider = statsSourceProvider;
    this.eventDataSourceProvider = eventDataSourceProvider;
    this.ageVerifierProvider = ageVerifierProvider;
    this.coroutineHolderProvider = coroutineHolderProvider;
  }

  @Override
  public OnboardingViewModel get() {
    // Nothing is cached, so every get call resolves each Provider again and returns a new
    // OnboardingViewModel; if any Provider throws, construction stops before the view model
    // exists.
    return newInstance(reportSourceProvider.get(), bookmakerRepositoryProvider.get(), preferencesStoreProvider.get(), sessionStoreProvider.get(), statsSourceProvider.get(), eventDataSourceProvider.get(), ageVerifierProvider.get(), coroutineHolderProvider.get());
  }

  // Takes the same eight Providers as the constructor and returns a new factory; no Provider is
  // called yet.
  public static OnboardingViewModel_Factory create(Provider<ReportSource> reportSourceProvider,
      Provider<BookmakerRepository> bookmakerRepositoryProvider,
      Provider<PreferencesStore> preferencesStoreProvider,
      Provider<SessionStore> sessionStoreProvider, Provider<StatsSource> statsSourceProvider,
      Provider<EventDataSource> eventDataSourceProvider,
      Provider<AgeVerifier> ageVerifierProvider, Provider<CoroutineHolder> coroutineHolderProvider) {
    return new OnboardingViewModel_Factory(reportSourceProvider, bookmakerRepositoryProvider, preferencesStoreProvider, sessionStoreProvider, statsSourceProvider, eventDataSourceProvider, ageVerifierProvider, coroutineHolderProvider);
  }

  // Builds a view model straight from already-resolved values and skips the Providers; get
  // delegates here, so both paths share one constructor call.
  public static OnboardingViewModel newInstance(ReportSource reportSource,
      BookmakerRepository bookmakerRepository, PreferencesStore preferencesStore,
      SessionStore sessionStore, StatsSource statsSource, EventDataSource eventDataSource,
      AgeVerifier ageVerifier, CoroutineHolder coroutineHolder) {
    return new OnboardingViewModel(reportSource, bookmakerRepository, preferencesStore, sessionStore, statsSource, eventDataSource, ageVerifier, coroutineHolder);
  }
}
