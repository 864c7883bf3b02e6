/*
 * get() resolves an EventRepository and a CoroutineHolder. The static provideResultSource then
 * passes them to UseCaseModule.provideResultSource and throws NullPointerException if that returns
 * null.
 */
package app.di;

import app.domain.contract.ResultSource;
import app.core.coroutines.CoroutineHolder;
import app.data.repository.EventRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies ResultSource through UseCaseModule.provideResultSource. That module method, not
 * this class name, holds the construction logic.
 */
public final class ResultSourceFactory implements Factory<ResultSource> {
  private final UseCaseModule module;

  /**
   * Supplies the first module argument and is looked up only when get() runs.
   */
  private final Provider<EventRepository> eventRepositoryProvider;

  private final Provider<CoroutineHolder> coroutineHolderProvider;

  public ResultSourceFactory(UseCaseModule module, Provider<EventRepository> eventRepositoryProvider,
      Provider<CoroutineHolder> coroutineHolderProvider) {
    this.module = module;
    this.eventRepositoryProvider = eventRepositoryProvider;
    this.coroutineHolderProvider = coroutineHolderProvider;
  }

  public static ResultSourceFactory create(UseCaseModule module,
      Provider<EventRepository> eventRepositoryProvider, Provider<CoroutineHolder> coroutineHolderProvider) {
    // Builds the factory without calling either provider.
    return new ResultSourceFactory(module, eventRepositoryProvider, coroutineHolderProvider);
  }

  public static ResultSource provideResultSource(UseCaseModule module, EventRepository eventRepository,
      CoroutineHolder coroutineHolder) {
    // If the module returns null, this throws NullPointerException with the message instead of
    // passing null on.
    return Preconditions.checkNotNull(module.provideResultSource(eventRepository, coroutineHolder), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public ResultSource get() {
    // Resolves the repository, then the holder; no ResultSource is kept between calls.
    return provideResultSource(module, eventRepositoryProvider.get(), coroutineHolderProvider.get());
  }
}
