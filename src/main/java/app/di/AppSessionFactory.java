/*
 * Connects the injection graph to DomainModule: get() takes an AuthService and a PreferenceStore
 * from their providers and passes them to the static provideAppSession. That method calls the
 * module and rejects a null result.
 */
package app.di;

import app.data.repository.AppSession;
import com.tordetor.data.network.services.AuthService;
import com.tordetor.data.storage.PreferenceStore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies AppSession from DomainModule.provideAppSession using AuthService and
 * PreferenceStore. Each get() calls the module again.
 */
public final class AppSessionFactory implements Factory<AppSession> {
  /**
   * The module whose provideAppSession builds the result; the field holds a reference, so every
   * call reaches this same module object.
   */
  private final DomainModule module;

  private final Provider<AuthService> authServiceProvider;

  private final Provider<PreferenceStore> preferenceStoreProvider;

  public AppSessionFactory(DomainModule module, Provider<AuthService> authServiceProvider,
      Provider<PreferenceStore> preferenceStoreProvider) {
    this.module = module;
    this.authServiceProvider = authServiceProvider;
    this.preferenceStoreProvider = preferenceStoreProvider;
  }

  public static AppSessionFactory create(DomainModule module,
      Provider<AuthService> authServiceProvider, Provider<PreferenceStore> preferenceStoreProvider) {
    return new AppSessionFactory(module, authServiceProvider, preferenceStoreProvider);
  }

  public static AppSession provideAppSession(DomainModule module, AuthService authService,
      PreferenceStore preferenceStore) {
    // Throws NullPointerException with this message if the module returns null, so get() never
    // returns a null AppSession.
    return Preconditions.checkNotNull(module.provideAppSession(authService, preferenceStore), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public AppSession get() {
    // Providers are resolved in argument order, auth service first; whether each returns a new or
    // shared instance depends on how that binding is scoped.
    return provideAppSession(module, authServiceProvider.get(), preferenceStoreProvider.get());
  }
}
