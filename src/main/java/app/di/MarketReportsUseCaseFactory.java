/*
 * Produces a JalveDorStore by giving a ReminderRepository and a CoroutineHolder to
 * UseCaseModule.provideJalveDorStore. get() resolves both providers on each call and routes
 * through the static provideJalveDorStore(), which can also be used without a factory instance.
 */
package app.di;

import app.core.coroutines.CoroutineHolder;
import app.data.repository.ReminderRepository;
import app.domain.contract.JalveDorStore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies JalveDorStore through UseCaseModule.provideJalveDorStore, which takes a
 * ReminderRepository and a CoroutineHolder.
 */
public final class MarketReportsUseCaseFactory implements Factory<JalveDorStore> {
  private final UseCaseModule module;

  private final Provider<ReminderRepository> repositoryProvider;

  /**
   * Despite its name, serviceConfigProvider supplies the CoroutineHolder, which is passed second
   * to the module.
   */
  private final Provider<CoroutineHolder> serviceConfigProvider;

  public MarketReportsUseCaseFactory(UseCaseModule module, Provider<ReminderRepository> repositoryProvider,
      Provider<CoroutineHolder> serviceConfigProvider) {
    this.module = module;
    this.repositoryProvider = repositoryProvider;
    this.serviceConfigProvider = serviceConfigProvider;
  }

  public static MarketReportsUseCaseFactory create(UseCaseModule module,
      Provider<ReminderRepository> repositoryProvider,
      Provider<CoroutineHolder> serviceConfigProvider) {
    return new MarketReportsUseCaseFactory(module, repositoryProvider, serviceConfigProvider);
  }

  public static JalveDorStore provideJalveDorStore(UseCaseModule instance,
      ReminderRepository repository, CoroutineHolder serviceConfig) {
    // The module result passes through checkNotNull, so a null return surfaces as a
    // NullPointerException with this message.
    return Preconditions.checkNotNull(instance.provideJalveDorStore(repository, serviceConfig), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public app.domain.contract.JalveDorStore get() {
    // The repository provider is called before the CoroutineHolder provider, following Java's
    // left-to-right argument order.
    return provideJalveDorStore(module, repositoryProvider.get(), serviceConfigProvider.get());
  }
}
