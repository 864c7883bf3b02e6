/*
 * get() resolves a JalveDorStore and a CoroutineHolder. The static provideReportSource then passes
 * them to UseCaseModule.provideReportSource and throws NullPointerException if that returns null.
 */
package app.di;

import app.domain.contract.ReportSource;
import app.core.coroutines.CoroutineHolder;
import app.data.repository.JalveDorStore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies ReportSource through UseCaseModule.provideReportSource, built from JalveDorStore and
 * CoroutineHolder. Nothing is cached here.
 */
public final class ReportSourceFactory implements Factory<ReportSource> {
  private final UseCaseModule module;

  /**
   * Supplies the first module argument and is called only inside get().
   */
  private final Provider<JalveDorStore> jalveDorStoreProvider;

  private final Provider<CoroutineHolder> coroutineHolderProvider;

  public ReportSourceFactory(UseCaseModule module, Provider<JalveDorStore> jalveDorStoreProvider,
      Provider<CoroutineHolder> coroutineHolderProvider) {
    this.module = module;
    this.jalveDorStoreProvider = jalveDorStoreProvider;
    this.coroutineHolderProvider = coroutineHolderProvider;
  }

  public static ReportSourceFactory create(UseCaseModule module,
      Provider<JalveDorStore> jalveDorStoreProvider, Provider<CoroutineHolder> coroutineHolderProvider) {
    // Builds the factory without calling either provider.
    return new ReportSourceFactory(module, jalveDorStoreProvider, coroutineHolderProvider);
  }

  public static ReportSource provideReportSource(UseCaseModule module, JalveDorStore jalveDorStore,
      CoroutineHolder coroutineHolder) {
    // If the module returns null, this throws NullPointerException with the message.
    return Preconditions.checkNotNull(module.provideReportSource(jalveDorStore, coroutineHolder), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public ReportSource get() {
    // Resolves the store, then the holder, then calls the module; each call can produce a new
    // ReportSource.
    return provideReportSource(module, jalveDorStoreProvider.get(), coroutineHolderProvider.get());
  }
}
