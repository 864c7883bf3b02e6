/*
 * Turns RepositoryModule.provideAndroidResourceProvider into a provider. get() takes the current
 * Context from appContextProvider, and the static method passes it to the module and rejects a
 * null result.
 */
package app.di;

import android.content.Context;

import com.tordetor.app.utils.common.AndroidResourceProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies an AndroidResourceProvider from provideAndroidResourceProvider, which needs only a Context.
 */
public final class AndroidResourceProviderFactory implements Factory<AndroidResourceProvider> {
  /**
   * The module instance is fixed at construction and reused by every get().
   */
  private final RepositoryModule module;

  /**
   * This is the only input the module needs; no other dependency is read.
   */
  private final Provider<Context> appContextProvider;

  public AndroidResourceProviderFactory(RepositoryModule module, Provider<Context> appContextProvider) {
    this.module = module;
    this.appContextProvider = appContextProvider;
  }

  public static AndroidResourceProviderFactory create(RepositoryModule module,
      Provider<Context> appContextProvider) {
    return new AndroidResourceProviderFactory(module, appContextProvider);
  }

  /**
   * Static, so callers that already hold a module and a Context can skip the factory. The module
   * is asked again on every call.
   */
  public static AndroidResourceProvider provideAndroidResourceProvider(RepositoryModule module,
      Context appContext) {
    // Throws NullPointerException here if provideAndroidResourceProvider returns null.
    return Preconditions.checkNotNull(module.provideAndroidResourceProvider(appContext), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Asks appContextProvider again on each call; this class caches nothing.
   */
  @Override
  public AndroidResourceProvider get() {
    return provideAndroidResourceProvider(module, appContextProvider.get());
  }
}
