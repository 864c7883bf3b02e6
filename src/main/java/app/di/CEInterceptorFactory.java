/*
 * Provides a CEInterceptor by passing a ContentRepository from its provider to
 * NetworkModule.provideCeInterceptor. The static provideCEInterceptor can also be called without a
 * factory instance.
 */
package app.di;

import app.data.repository.ContentRepository;
import com.tordetor.data.network.interceptors.CEInterceptor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class CEInterceptorFactory implements Factory<CEInterceptor> {
  private final NetworkModule module;

  private final Provider<ContentRepository> contentRepositoryProvider;

  public CEInterceptorFactory(NetworkModule module, Provider<ContentRepository> contentRepositoryProvider) {
    this.module = module;
    this.contentRepositoryProvider = contentRepositoryProvider;
  }

  public static CEInterceptorFactory create(NetworkModule module,
      Provider<ContentRepository> contentRepositoryProvider) {
    return new CEInterceptorFactory(module, contentRepositoryProvider);
  }

  public static CEInterceptor provideCEInterceptor(NetworkModule module, ContentRepository contentRepository) {
    // Throws NullPointerException with this message if the module returns null.
    return Preconditions.checkNotNull(module.provideCeInterceptor(contentRepository), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public CEInterceptor get() {
    // Each get() makes one ContentRepository lookup and one module call, and keeps no result.
    return provideCEInterceptor(module, contentRepositoryProvider.get());
  }
}
