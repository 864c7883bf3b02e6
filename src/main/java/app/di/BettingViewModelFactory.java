/*
 * Supplies BettingViewModel instances by delegating to RepositoryModule. get() asks both providers
 * and the module on every call and stores nothing, and the static provideBettingViewModel can be
 * called directly with ready values.
 */
package app.di;

import com.tordetor.app.utils.common.AndroidResourceProvider;

import app.jalvedor.store.BettingViewModel;

import app.data.repository.JalveDorStore;

import dagger.internal.Factory;

import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies a BettingViewModel from RepositoryModule.provideBettingViewModel. Its inputs are an
 * AndroidResourceProvider and a JalveDorStore.
 */
public final class BettingViewModelFactory implements Factory<BettingViewModel> {
  private final RepositoryModule module;

  /**
   * Supplies the AndroidResourceProvider, the first module argument.
   */
  private final Provider<AndroidResourceProvider> appUtilsProvider;

  /**
   * Supplies the JalveDorStore, the second module argument.
   */
  private final Provider<JalveDorStore> storeProvider;

  public BettingViewModelFactory(RepositoryModule module,
      Provider<AndroidResourceProvider> appUtilsProvider, Provider<JalveDorStore> storeProvider) {
    this.module = module;
    this.appUtilsProvider = appUtilsProvider;
    this.storeProvider = storeProvider;
  }

  @Override
  public BettingViewModel get() {
    // The resource provider is resolved before the store; a provider that throws stops the module
    // call.
    return provideBettingViewModel(module, appUtilsProvider.get(), storeProvider.get());
  }

  public static BettingViewModelFactory create(RepositoryModule module,
      Provider<AndroidResourceProvider> appUtilsProvider,
      Provider<JalveDorStore> storeProvider) {
    return new BettingViewModelFactory(module, appUtilsProvider, storeProvider);
  }

  public static BettingViewModel provideBettingViewModel(RepositoryModule instance,
      AndroidResourceProvider appUtils, JalveDorStore store) {
    // checkNotNull throws NullPointerException with this message when the module returns null.
    return Preconditions.checkNotNull(instance.provideBettingViewModel(appUtils, store), "Cannot return null from a non-@Nullable @Provides method");
  }
}
