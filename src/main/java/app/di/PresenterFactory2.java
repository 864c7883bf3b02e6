package app.di;

import app.jalvedor.store.JalveDorDataSource;
import app.data.repository.BetSettingsRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies JalveDorDataSource via RepositoryModule.provideHomeRepository, which takes a
 * BetSettingsRepository.
 */
public final class PresenterFactory2 implements Factory<JalveDorDataSource> {
  private final RepositoryModule module;

  private final Provider<BetSettingsRepository> dataProvider;

  public PresenterFactory2(RepositoryModule module, Provider<BetSettingsRepository> dataProvider) {
    this.module = module;
    this.dataProvider = dataProvider;
  }

  public static PresenterFactory2 create(RepositoryModule module,
      Provider<BetSettingsRepository> dataProvider) {
    return new PresenterFactory2(module, dataProvider);
  }

  /**
   * A null result from provideHomeRepository throws NullPointerException with this message.
   */
  public static JalveDorDataSource providePresenter(RepositoryModule instance,
      BetSettingsRepository data) {
    return Preconditions.checkNotNull(instance.provideHomeRepository(data), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public app.jalvedor.store.JalveDorDataSource get() {
    // The BetSettingsRepository is requested from its provider on every call.
    return providePresenter(module, dataProvider.get());
  }
}
