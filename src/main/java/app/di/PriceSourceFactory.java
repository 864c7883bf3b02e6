/*
 * Each get() takes a CompetitionRepository and a CoroutineHolder from their providers and passes
 * them to the module through the static providePriceSource. A null result becomes a
 * NullPointerException. create() and the constructor only store references, so no dependency is
 * resolved before get().
 */
package app.di;

import app.domain.contract.PriceSource;
import app.core.coroutines.CoroutineHolder;
import app.data.repository.CompetitionRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies PriceSource through UseCaseModule.providePriceSource. ListingSourceFactory also
 * takes a CompetitionRepository; whether both get one instance depends on that binding's scope.
 */
public final class PriceSourceFactory implements Factory<PriceSource> {
  private final UseCaseModule module;

  private final Provider<CompetitionRepository> competitionRepositoryProvider;

  /**
   * Supplies the second module argument and is called again on each get().
   */
  private final Provider<CoroutineHolder> coroutineHolderProvider;

  public PriceSourceFactory(UseCaseModule module, Provider<CompetitionRepository> competitionRepositoryProvider,
      Provider<CoroutineHolder> coroutineHolderProvider) {
    this.module = module;
    this.competitionRepositoryProvider = competitionRepositoryProvider;
    this.coroutineHolderProvider = coroutineHolderProvider;
  }

  public static PriceSourceFactory create(UseCaseModule module,
      Provider<CompetitionRepository> competitionRepositoryProvider, Provider<CoroutineHolder> coroutineHolderProvider) {
    return new PriceSourceFactory(module, competitionRepositoryProvider, coroutineHolderProvider);
  }

  public static PriceSource providePriceSource(UseCaseModule module, CompetitionRepository competitionRepository,
      CoroutineHolder coroutineHolder) {
    // If the module returns null, this throws NullPointerException with the message instead of
    // passing null on.
    return Preconditions.checkNotNull(module.providePriceSource(competitionRepository, coroutineHolder), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public PriceSource get() {
    // Repository first, then holder; each call invokes the module again and keeps nothing.
    return providePriceSource(module, competitionRepositoryProvider.get(), coroutineHolderProvider.get());
  }
}
