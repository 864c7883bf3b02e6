/*
 * Supplies the OkHttp HttpLoggingInterceptor.Logger from NetworkModule's provideHttpLogger. It
 * needs no other dependency, so get() goes straight to the static provide.
 */
package app.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.logging.HttpLoggingInterceptor;

public final class HttpLoggerProvisionFactory implements Factory<HttpLoggingInterceptor.Logger> {
  private final NetworkModule module;

  public HttpLoggerProvisionFactory(NetworkModule module) {
    this.module = module;
  }

  @Override
  public HttpLoggingInterceptor.Logger get() {
    return provide(module);
  }

  public static HttpLoggerProvisionFactory create(NetworkModule module) {
    return new HttpLoggerProvisionFactory(module);
  }

  public static HttpLoggingInterceptor.Logger provide(NetworkModule module) {
    // A null logger fails here with NullPointerException, not later at the interceptor that uses
    // it.
    return Preconditions.checkNotNull(module.provideHttpLogger(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
