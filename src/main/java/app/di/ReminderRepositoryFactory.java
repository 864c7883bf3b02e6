/*
 * Lets the dependency graph obtain a ReminderRepository by calling
 * DomainModule.provideReminderRepository. The factory keeps the module and three providers. get()
 * asks the providers in the order store, cache, remote and forwards their results through the
 * static helper. Because of the helper's null check, a ReminderRepository from this factory is
 * never null.
 */
package app.di;

import app.data.repository.ReminderRepository;

import com.tordetor.data.network.services.HorseRacingReportApi;
import com.tordetor.data.storage.PreferenceStore;
import com.tordetor.data.storage.cache.MemoryCache;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies ReminderRepository via DomainModule.provideReminderRepository, which takes a
 * PreferenceStore, a MemoryCache and a HorseRacingReportApi.
 */
public final class ReminderRepositoryFactory implements Factory<ReminderRepository> {
  /**
   * This module's provider method does the construction; the same instance serves every get().
   */
  private final DomainModule module;

  private final Provider<PreferenceStore> storeProvider;

  private final Provider<MemoryCache> cacheProvider;

  /**
   * Supplies the HorseRacingReportApi that is handed over as remote, the last argument.
   */
  private final Provider<HorseRacingReportApi> remoteProvider;

  public ReminderRepositoryFactory(DomainModule module, Provider<PreferenceStore> storeProvider,
      Provider<MemoryCache> cacheProvider, Provider<HorseRacingReportApi> remoteProvider) {
    this.module = module;
    this.storeProvider = storeProvider;
    this.cacheProvider = cacheProvider;
    this.remoteProvider = remoteProvider;
  }

  public static ReminderRepositoryFactory create(DomainModule module,
      Provider<PreferenceStore> storeProvider, Provider<MemoryCache> cacheProvider,
      Provider<HorseRacingReportApi> remoteProvider) {
    // Delegates straight to the constructor; none of the four arguments is checked for null here.
    return new ReminderRepositoryFactory(module, storeProvider, cacheProvider, remoteProvider);
  }

  /**
   * Parameter order must match provideReminderRepository: store, cache, then remote. The
   * three types differ, so a swap fails to compile. A null result throws NullPointerException.
   */
  public static ReminderRepository provideReminderRepository(DomainModule instance, PreferenceStore store,
      MemoryCache cache, HorseRacingReportApi remote) {
    return Preconditions.checkNotNull(instance.provideReminderRepository(store, cache, remote), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public app.data.repository.ReminderRepository get() {
    // Arguments evaluate left to right. An exception from storeProvider therefore stops
    // cacheProvider and remoteProvider from being asked, and the module is never called.
    return provideReminderRepository(module, storeProvider.get(), cacheProvider.get(), remoteProvider.get());
  }
}
