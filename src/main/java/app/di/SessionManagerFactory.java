/*
 * Wires DomainModule's session manager binding into Dagger, so that SessionManager is built on
 * whatever KeyValueStore the graph supplies. Construction only keeps the module and the store
 * provider. The static provideSessionManager makes the module call and rejects a null result, and
 * callers that already hold a store can use it directly.
 */
package app.di;

import app.data.repository.SessionManager;
import com.tordetor.data.storage.KeyValueStore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies SessionManager via module.provideSessionManager from a KeyValueStore. Each get()
 * resolves the store and calls the module again.
 */
public final class SessionManagerFactory implements Factory<SessionManager> {
  private final DomainModule module;

  /**
   * Read only inside get(), so no key-value store is requested until a SessionManager is.
   */
  private final Provider<KeyValueStore> keyValueStoreProvider;

  public SessionManagerFactory(DomainModule module, Provider<KeyValueStore> keyValueStoreProvider) {
    this.module = module;
    this.keyValueStoreProvider = keyValueStoreProvider;
  }

  public static SessionManagerFactory create(DomainModule module,
      Provider<KeyValueStore> keyValueStoreProvider) {
    return new SessionManagerFactory(module, keyValueStoreProvider);
  }

  public static SessionManager provideSessionManager(DomainModule module, KeyValueStore keyValueStore) {
    // A null return throws NullPointerException with this message.
    return Preconditions.checkNotNull(module.provideSessionManager(keyValueStore), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public SessionManager get() {
    return provideSessionManager(module, keyValueStoreProvider.get());
  }
}
