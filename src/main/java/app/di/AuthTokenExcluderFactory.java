/*
 * Wraps NetworkModule.provideAuthTokenExcluder as a Factory: get() delegates to the static method,
 * which calls the module with no arguments and turns a null result into NullPointerException.
 */
package app.di;

import com.tordetor.data.network.interceptors.AuthTokenExcluder;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies AuthTokenExcluder from NetworkModule.provideAuthTokenExcluder with no dependencies.
 * Each get() calls the module once.
 */
public final class AuthTokenExcluderFactory implements Factory<AuthTokenExcluder> {
  private final NetworkModule module;

  public AuthTokenExcluderFactory(NetworkModule module) {
    this.module = module;
  }

  @Override
  public AuthTokenExcluder get() {
    return provideAuthTokenExcluder(module);
  }

  /**
   * Static creation hook with the same effect as calling the constructor with this module.
   */
  public static AuthTokenExcluderFactory create(NetworkModule module) {
    return new AuthTokenExcluderFactory(module);
  }

  public static AuthTokenExcluder provideAuthTokenExcluder(NetworkModule instance) {
    // A null result throws NullPointerException.
    return Preconditions.checkNotNull(instance.provideAuthTokenExcluder(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
