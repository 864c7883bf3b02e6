/*
 * Builds ImageLoader instances for dependency injection: get() takes a Context from its provider
 * and passes it, with the held ClientFactory, to the static provideStorage, which calls
 * createSettingsStore and rejects a null result. Nothing is cached, so each get() yields whatever
 * the module returns for that call.
 */
package app.di;

import android.content.Context;

import app.image.loader.ImageLoader;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies an ImageLoader from ClientFactory's createSettingsStore, which needs only a Context.
 */
public final class ImageLoaderFactory implements Factory<ImageLoader> {
  private final ClientFactory module;

  /**
   * Asked for a Context on every get(); the factory never keeps the Context it receives.
   */
  private final Provider<Context> appContextProvider;

  public ImageLoaderFactory(ClientFactory module, Provider<Context> appContextProvider) {
    this.module = module;
    this.appContextProvider = appContextProvider;
  }

  public static ImageLoaderFactory create(ClientFactory module,
      Provider<Context> appContextProvider) {
    return new ImageLoaderFactory(module, appContextProvider);
  }

  public static ImageLoader provideStorage(ClientFactory module, Context appContext) {
    // A null ImageLoader from createSettingsStore throws NullPointerException here.
    return Preconditions.checkNotNull(module.createSettingsStore(appContext), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public ImageLoader get() {
    return provideStorage(module, appContextProvider.get());
  }
}
