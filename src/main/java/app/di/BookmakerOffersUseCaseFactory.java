/*
 * Yields a BookmakerSource for injection by combining a LoginRepository, a BookmakerCatalog, a
 * CoroutineHolder and an AppPreferencesStore through UseCaseModule.provideBookmakerSource. The
 * four providers are kept as fields and read only inside get(), which then defers to the static
 * provideBookmakerSource for the module call and null check.
 */
package app.di;

import app.domain.contract.BookmakerSource;
import app.core.coroutines.CoroutineHolder;
import app.data.repository.AppPreferencesStore;
import app.data.repository.BookmakerCatalog;
import app.data.repository.LoginRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies a BookmakerSource from provideBookmakerSource, using a LoginRepository, a
 * BookmakerCatalog, a CoroutineHolder and an AppPreferencesStore.
 */
public final class BookmakerOffersUseCaseFactory implements Factory<BookmakerSource> {
  private final UseCaseModule module;

  private final Provider<LoginRepository> jalvedorApiProvider;

  private final Provider<BookmakerCatalog> optionsSourceProvider;

  private final Provider<CoroutineHolder> trackerProvider;

  private final Provider<AppPreferencesStore> oddsFormatProvider;

  public BookmakerOffersUseCaseFactory(UseCaseModule module,
      Provider<LoginRepository> jalvedorApiProvider,
      Provider<BookmakerCatalog> optionsSourceProvider,
      Provider<CoroutineHolder> trackerProvider,
      Provider<AppPreferencesStore> oddsFormatProvider) {
    this.module = module;
    this.jalvedorApiProvider = jalvedorApiProvider;
    this.optionsSourceProvider = optionsSourceProvider;
    this.trackerProvider = trackerProvider;
    this.oddsFormatProvider = oddsFormatProvider;
  }

  public static BookmakerOffersUseCaseFactory create(UseCaseModule module,
      Provider<LoginRepository> jalvedorApiProvider,
      Provider<BookmakerCatalog> optionsSourceProvider,
      Provider<CoroutineHolder> trackerProvider,
      Provider<AppPreferencesStore> oddsFormatProvider) {
    return new BookmakerOffersUseCaseFactory(module, jalvedorApiProvider, optionsSourceProvider, trackerProvider, oddsFormatProvider);
  }

  /**
   * Takes the module plus already-resolved dependencies, so it can be called directly when the
   * four values are at hand; a null from the module becomes a NullPointerException carrying the
   * message below.
   */
  public static BookmakerSource provideBookmakerSource(UseCaseModule module,
      LoginRepository jalvedorApi, BookmakerCatalog optionsSource, CoroutineHolder tracker,
      AppPreferencesStore oddsFormat) {
    return Preconditions.checkNotNull(module.provideBookmakerSource(jalvedorApi, optionsSource, tracker, oddsFormat), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public BookmakerSource get() {
    // Providers are invoked in parameter order, login first and preferences last; an exception
    // from any of them stops the rest and skips the module.
    return provideBookmakerSource(module, jalvedorApiProvider.get(), optionsSourceProvider.get(), trackerProvider.get(), oddsFormatProvider.get());
  }
}
