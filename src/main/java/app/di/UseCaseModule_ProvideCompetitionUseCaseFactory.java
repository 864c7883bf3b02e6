/*
 * Produces a StatsSource by pulling a SportFilterRepository and a CoroutineHolder from their
 * providers and passing them, in that order, to the module's provideCompetitionUseCase. create and
 * the constructor only store the module and the providers. The work happens when get() is called,
 * which then runs the static provide.
 */
package app.di;

import app.core.coroutines.CoroutineHolder;
import app.data.repository.SportFilterRepository;
import app.domain.contract.StatsSource;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class UseCaseModule_ProvideCompetitionUseCaseFactory implements Factory<StatsSource> {
  private final UseCaseModule module;

  private final Provider<SportFilterRepository> repoProvider;

  private final Provider<CoroutineHolder> coroutineHolderProvider;

  public UseCaseModule_ProvideCompetitionUseCaseFactory(UseCaseModule module, Provider<SportFilterRepository> repoProvider,
      Provider<CoroutineHolder> coroutineHolderProvider) {
    this.module = module;
    this.repoProvider = repoProvider;
    this.coroutineHolderProvider = coroutineHolderProvider;
  }

  @Override
  public StatsSource get() {
    // Both providers are resolved on every call and nothing is cached, so each get() reaches the
    // module again.
    return provide(module, repoProvider.get(), coroutineHolderProvider.get());
  }

  public static UseCaseModule_ProvideCompetitionUseCaseFactory create(UseCaseModule module,
      Provider<SportFilterRepository> repoProvider,
      Provider<CoroutineHolder> coroutineHolderProvider) {
    return new UseCaseModule_ProvideCompetitionUseCaseFactory(module, repoProvider, coroutineHolderProvider);
  }

  public static StatsSource provide(UseCaseModule module, SportFilterRepository repo,
      CoroutineHolder coroutineHolder) {
    // The module must not return null; if it does, NullPointerException is thrown with this
    // message.
    return Preconditions.checkNotNull(module.provideCompetitionUseCase(repo, coroutineHolder), "Cannot return null from a non-@Nullable @Provides method");
  }
}
