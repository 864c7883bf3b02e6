/*
 * Wraps DomainModule.provideUserSession as a Factory<UserSession>. Each get() takes a
 * PreferenceStore from sourceProvider, and the static helper calls the module with it and rejects
 * a null result.
 */
package app.di;

import app.data.repository.UserSession;

import com.tordetor.data.storage.PreferenceStore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies UserSession by passing a PreferenceStore to
 * DomainModule.provideUserSession.
 */
public final class UserSessionFactory implements Factory<UserSession> {
  private final DomainModule module;

  /**
   * Supplies the PreferenceStore passed to the module as source. It is asked anew on each get().
   */
  private final Provider<PreferenceStore> sourceProvider;

  public UserSessionFactory(DomainModule module,
      Provider<PreferenceStore> sourceProvider) {
    this.module = module;
    this.sourceProvider = sourceProvider;
  }

  public static UserSessionFactory create(DomainModule module,
      Provider<PreferenceStore> sourceProvider) {
    return new UserSessionFactory(module, sourceProvider);
  }

  public static UserSession provideUserSession(DomainModule module, PreferenceStore source) {
    // Throws NullPointerException with this message when the module returns null, so callers can
    // rely on a non-null UserSession.
    return Preconditions.checkNotNull(module.provideUserSession(source), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public UserSession get() {
    return provideUserSession(module, sourceProvider.get());
  }
}
