/*
 * Produces PersistenceManager instances by resolving the database and an AndroidResourceProvider
 * and passing both to DatabaseModule.providePersistenceManager. Each get() resolves both providers
 * and goes through the static providePersistenceManager(), which also serves callers that already
 * hold the values.
 */
package app.di;

import app.persistence.bets.PersistenceManager;

import com.tordetor.app.persistence.databases.TordetorDb;
import com.tordetor.app.utils.common.AndroidResourceProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies PersistenceManager from an TordetorDb and an AndroidResourceProvider via
 * DatabaseModule.providePersistenceManager.
 */
public final class PersistenceManagerFactory implements Factory<PersistenceManager> {
  private final DatabaseModule module;

  private final Provider<TordetorDb> databaseProvider;

  /**
   * helperProvider supplies the AndroidResourceProvider, the module's second argument.
   */
  private final Provider<AndroidResourceProvider> helperProvider;

  public PersistenceManagerFactory(DatabaseModule module, Provider<TordetorDb> databaseProvider,
      Provider<AndroidResourceProvider> helperProvider) {
    this.module = module;
    this.databaseProvider = databaseProvider;
    this.helperProvider = helperProvider;
  }

  public static PersistenceManagerFactory create(DatabaseModule module,
      Provider<TordetorDb> databaseProvider, Provider<AndroidResourceProvider> helperProvider) {
    return new PersistenceManagerFactory(module, databaseProvider, helperProvider);
  }

  public static PersistenceManager providePersistenceManager(DatabaseModule module, TordetorDb database,
      AndroidResourceProvider helper) {
    // checkNotNull raises a NullPointerException with this message for a null module result, so
    // callers never receive null.
    return Preconditions.checkNotNull(module.providePersistenceManager(database, helper), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public PersistenceManager get() {
    // The database provider is called before the resource provider.
    return providePersistenceManager(module, databaseProvider.get(), helperProvider.get());
  }
}
