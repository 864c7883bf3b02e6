/*
 * Makes NetworkModule.provideWhInterceptor available as a Factory<WHInterceptor>. get() resolves a
 * ContentRepository from sourceProvider and passes it, with the module, to the static helper,
 * which rejects a null result.
 */
package app.di;

import app.data.repository.ContentRepository;

import com.tordetor.data.network.interceptors.WHInterceptor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies WHInterceptor from a ContentRepository via NetworkModule.provideWhInterceptor;
 * WhHttpClientFactory takes this type as input.
 */
public final class WHInterceptorFactory implements Factory<WHInterceptor> {
  private final NetworkModule module;

  /**
   * Supplies the ContentRepository handed to the module as source. It is queried once per get().
   */
  private final Provider<ContentRepository> sourceProvider;

  public WHInterceptorFactory(NetworkModule module,
      Provider<ContentRepository> sourceProvider) {
    this.module = module;
    this.sourceProvider = sourceProvider;
  }

  public static WHInterceptorFactory create(NetworkModule module,
      Provider<ContentRepository> sourceProvider) {
    return new WHInterceptorFactory(module, sourceProvider);
  }

  public static WHInterceptor provideWHInterceptor(NetworkModule module, ContentRepository source) {
    // The module method is spelled provideWhInterceptor, with different capitalisation from this
    // helper. A null return raises NullPointerException with this message.
    return Preconditions.checkNotNull(module.provideWhInterceptor(source), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public WHInterceptor get() {
    return provideWHInterceptor(module, sourceProvider.get());
  }
}
