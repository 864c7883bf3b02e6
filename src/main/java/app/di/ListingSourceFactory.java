/*
 * get() resolves a CompetitionRepository and a CoroutineHolder. The static provideListingSource
 * then passes both to the module and turns a null result into a NullPointerException. Callers can
 * use the static method directly or go through a Factory instance from create().
 */
package app.di;

import app.domain.contract.ListingSource;
import app.core.coroutines.CoroutineHolder;
import app.data.repository.CompetitionRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies ListingSource through UseCaseModule.provideListingSource. PriceSourceFactory
 * also takes a CompetitionRepository; whether both share one instance depends on that binding's
 * scope.
 */
public final class ListingSourceFactory implements Factory<ListingSource> {
  private final UseCaseModule module;

  /**
   * Called again on every get(); the factory itself keeps no repository instance.
   */
  private final Provider<CompetitionRepository> competitionRepositoryProvider;

  private final Provider<CoroutineHolder> coroutineHolderProvider;

  public ListingSourceFactory(UseCaseModule module, Provider<CompetitionRepository> competitionRepositoryProvider,
      Provider<CoroutineHolder> coroutineHolderProvider) {
    this.module = module;
    this.competitionRepositoryProvider = competitionRepositoryProvider;
    this.coroutineHolderProvider = coroutineHolderProvider;
  }

  public static ListingSourceFactory create(UseCaseModule module,
      Provider<CompetitionRepository> competitionRepositoryProvider, Provider<CoroutineHolder> coroutineHolderProvider) {
    return new ListingSourceFactory(module, competitionRepositoryProvider, coroutineHolderProvider);
  }

  public static ListingSource provideListingSource(UseCaseModule module, CompetitionRepository competitionRepository,
      CoroutineHolder coroutineHolder) {
    // If the module returns null, this throws NullPointerException with the message instead of
    // injecting null.
    return Preconditions.checkNotNull(module.provideListingSource(competitionRepository, coroutineHolder), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public ListingSource get() {
    // Arguments are fetched left to right, repository before holder, and no ListingSource is kept
    // between calls.
    return provideListingSource(module, competitionRepositoryProvider.get(), coroutineHolderProvider.get());
  }
}
