/*
 * Wires DomainModule.provideBookmakerCatalog into the injection framework. The constructor and
 * create() store the module and nine providers without asking any of them. get() resolves all nine
 * in field order and passes the values through the static provideBookmakerCatalog, which calls the
 * module and rejects a null. AuthRepositoryFactory and BetSettingsRepositoryFactory in this
 * package return two of the needed types, while AccountRepositoryFactory takes a BookmakerCatalog.
 */
package app.di;

import app.data.repository.AppPreferencesStore;
import app.data.repository.AuthRepository;
import app.data.repository.BetSettingsRepository;
import app.data.repository.BookmakerCatalog;
import app.data.repository.LoginRepository;

import com.tordetor.data.json.JsonSerializer;
import com.tordetor.data.network.services.BookmakerApi;
import com.tordetor.data.storage.KeyValueStore;
import com.tordetor.data.storage.PreferenceStore;
import com.tordetor.data.storage.cache.MemoryCache;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies BookmakerCatalog from DomainModule.provideBookmakerCatalog, which needs nine
 * dependencies. Nothing is cached, so each get() builds through the module again.
 */
public final class BookmakerCatalogFactory implements Factory<BookmakerCatalog> {
  private final DomainModule module;

  /**
   * Supplies the MemoryCache, the first module argument.
   */
  private final Provider<MemoryCache> storeProvider;

  /**
   * Supplies the KeyValueStore, the second argument.
   */
  private final Provider<KeyValueStore> localProvider;

  /**
   * Supplies the PreferenceStore, the third argument.
   */
  private final Provider<PreferenceStore> databaseProvider;

  /**
   * Supplies the BookmakerApi, the fourth argument.
   */
  private final Provider<BookmakerApi> repositoryProvider;

  /**
   * Supplies the AppPreferencesStore, the fifth argument.
   */
  private final Provider<AppPreferencesStore> sessionProvider;

  /**
   * Supplies the BetSettingsRepository, the sixth argument.
   */
  private final Provider<BetSettingsRepository> presenterProvider;

  /**
   * Supplies the AuthRepository, the seventh argument.
   */
  private final Provider<AuthRepository> navigatorProvider;

  /**
   * Supplies the LoginRepository, the eighth argument.
   */
  private final Provider<LoginRepository> tokenProvider;

  /**
   * Supplies the JsonSerializer, the ninth and last argument.
   */
  private final Provider<JsonSerializer> configProvider;

  public BookmakerCatalogFactory(DomainModule module, Provider<MemoryCache> storeProvider,
      Provider<KeyValueStore> localProvider, Provider<PreferenceStore> databaseProvider,
      Provider<BookmakerApi> repositoryProvider, Provider<AppPreferencesStore> sessionProvider,
      Provider<BetSettingsRepository> presenterProvider,
      Provider<AuthRepository> navigatorProvider, Provider<LoginRepository> tokenProvider,
      Provider<JsonSerializer> configProvider) {
    this.module = module;
    this.storeProvider = storeProvider;
    this.localProvider = localProvider;
    this.databaseProvider = databaseProvider;
    this.repositoryProvider = repositoryProvider;
    this.sessionProvider = sessionProvider;
    this.presenterProvider = presenterProvider;
    this.navigatorProvider = navigatorProvider;
    this.tokenProvider = tokenProvider;
    this.configProvider = configProvider;
  }

  public static BookmakerCatalogFactory create(DomainModule module,
      Provider<MemoryCache> storeProvider, Provider<KeyValueStore> localProvider,
      Provider<PreferenceStore> databaseProvider, Provider<BookmakerApi> repositoryProvider,
      Provider<AppPreferencesStore> sessionProvider,
      Provider<BetSettingsRepository> presenterProvider,
      Provider<AuthRepository> navigatorProvider, Provider<LoginRepository> tokenProvider,
      Provider<JsonSerializer> configProvider) {
    // Returns a new factory on each call; no provider is asked until get().
    return new BookmakerCatalogFactory(module, storeProvider, localProvider, databaseProvider, repositoryProvider, sessionProvider, presenterProvider, navigatorProvider, tokenProvider, configProvider);
  }

  /**
   * Argument order must match provideBookmakerCatalog exactly. Every dependency has a distinct
   * type, so a reordered argument fails to compile. A null result throws NullPointerException with
   * this message.
   */
  public static BookmakerCatalog provideBookmakerCatalog(DomainModule instance,
      MemoryCache store, KeyValueStore local, PreferenceStore database, BookmakerApi repository,
      AppPreferencesStore session, BetSettingsRepository presenter, AuthRepository navigator,
      LoginRepository token, JsonSerializer config) {
    return Preconditions.checkNotNull(instance.provideBookmakerCatalog(store, local, database, repository, session, presenter, navigator, token, config), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public app.data.repository.BookmakerCatalog get() {
    // Java evaluates the nine get() calls left to right, so a provider that throws leaves the
    // later ones unasked and the module uncalled.
    return provideBookmakerCatalog(module, storeProvider.get(), localProvider.get(), databaseProvider.get(), repositoryProvider.get(), sessionProvider.get(), presenterProvider.get(), navigatorProvider.get(), tokenProvider.get(), configProvider.get());
  }
}
