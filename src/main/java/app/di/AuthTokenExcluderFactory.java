package app.di;

import com.tordetor.data.network.interceptors.AuthTokenExcluder;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies AuthTokenExcluder from NetworkModule.provideAuthTokenExcluder with no dependencies.
 * Each get() calls the module once.
 */
public final class AuthTokenExcluderFactory implements Factory<AuthTokenExcluder> {
  private final NetworkModule storageModule;

  public AuthTokenExcluderFactory(NetworkModule storageModule) {
    this.storageModule = storageModule;
  }

  @Override
  public AuthTokenExcluder get() {
    return provideAuthTokenExcluder(storageModule);
  }

  public static AuthTokenExcluderFactory create(NetworkModule storageModule) {
    return new AuthTokenExcluderFactory(storageModule);
  }

  public static AuthTokenExcluder provideAuthTokenExcluder(NetworkModule instance) {
    // A null result throws NullPointerException.
    return Preconditions.checkNotNull(instance.provideAuthTokenExcluder(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
