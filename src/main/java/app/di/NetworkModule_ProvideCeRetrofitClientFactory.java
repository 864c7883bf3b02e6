/*
 * Supplies a RetrofitServiceFactory from NetworkModule's provideCeRetrofitClient. With no
 * dependencies, get() just forwards the held module to the static provide.
 */
package app.di;

import com.tordetor.data.http.RetrofitServiceFactory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class NetworkModule_ProvideCeRetrofitClientFactory implements Factory<RetrofitServiceFactory> {
  private final NetworkModule module;

  public NetworkModule_ProvideCeRetrofitClientFactory(NetworkModule module) {
    this.module = module;
  }

  @Override
  public RetrofitServiceFactory get() {
    return provide(module);
  }

  public static NetworkModule_ProvideCeRetrofitClientFactory create(NetworkModule module) {
    return new NetworkModule_ProvideCeRetrofitClientFactory(module);
  }

  public static RetrofitServiceFactory provide(NetworkModule module) {
    // Each call reaches the module again, and a null return throws NullPointerException.
    return Preconditions.checkNotNull(module.provideCeRetrofitClient(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
