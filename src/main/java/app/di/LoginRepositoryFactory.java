/*
 * Turns four providers into a LoginRepository by resolving each one and passing the results, in a
 * fixed order, to DomainModule.provideLoginRepository. The constructor and create() only store the
 * providers. get() is where resolution and the module call happen, and the static
 * provideLoginRepository() holds the null check that both paths use.
 */
package app.di;

import app.data.repository.BetSettingsRepository;
import app.data.repository.LoginRepository;
import app.data.repository.Settings;
import com.tordetor.app.persistence.databases.TordetorDb;
import com.tordetor.data.storage.KeyValueStore;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies LoginRepository through DomainModule.provideLoginRepository. It is built
 * from the database, a KeyValueStore, a BetSettingsRepository and a Settings, all requested from
 * their providers on every get().
 */
public final class LoginRepositoryFactory implements Factory<LoginRepository> {
  private final DomainModule module;

  private final Provider<TordetorDb> databaseProvider;

  /**
   * Field names do not match the types: databaseApiProvider yields the KeyValueStore,
   * eventRepositoryProvider the BetSettingsRepository and databaseSourceProvider the Settings.
   */
  private final Provider<KeyValueStore> databaseApiProvider;

  private final Provider<BetSettingsRepository> eventRepositoryProvider;

  private final Provider<Settings> databaseSourceProvider;

  public LoginRepositoryFactory(DomainModule module,
      Provider<TordetorDb> databaseProvider, Provider<KeyValueStore> databaseApiProvider,
      Provider<BetSettingsRepository> eventRepositoryProvider,
      Provider<Settings> databaseSourceProvider) {
    this.module = module;
    this.databaseProvider = databaseProvider;
    this.databaseApiProvider = databaseApiProvider;
    this.eventRepositoryProvider = eventRepositoryProvider;
    this.databaseSourceProvider = databaseSourceProvider;
  }

  @Override
  public LoginRepository get() {
    // Providers are called left to right: database, key-value store, bet settings, then settings.
    // If one throws, the later ones are not called and the module is never reached.
    return provideLoginRepository(module, databaseProvider.get(), databaseApiProvider.get(), eventRepositoryProvider.get(), databaseSourceProvider.get());
  }

  public static LoginRepositoryFactory create(DomainModule module,
      Provider<TordetorDb> databaseProvider, Provider<KeyValueStore> databaseApiProvider,
      Provider<BetSettingsRepository> eventRepositoryProvider,
      Provider<Settings> databaseSourceProvider) {
    return new LoginRepositoryFactory(module, databaseProvider, databaseApiProvider, eventRepositoryProvider, databaseSourceProvider);
  }

  public static LoginRepository provideLoginRepository(DomainModule instance,
      TordetorDb database, KeyValueStore databaseApi,
      BetSettingsRepository eventRepository, Settings databaseSource) {
    // A null result raises a NullPointerException here rather than reaching the caller.
    return Preconditions.checkNotNull(instance.provideLoginRepository(database, databaseApi, eventRepository, databaseSource), "Cannot return null from a non-@Nullable @Provides method");
  }
}
