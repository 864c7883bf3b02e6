package app.di;

import com.tordetor.data.network.interceptors.AuthTokenExcluder;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies AuthTokenExcluder from NetworkModule.provideAuthTokenExcluder with no dependencies.
 * Each get() calls the module once.
 */
public final class ProvideLocalStoreFactory2 implements Factory<AuthTokenExcluder> {
  private final NetworkModule storageModule;

  public ProvideLocalStoreFactory2(NetworkModule storageModule) {
    this.storageModule = storageModule;
  }

  @Override
  public AuthTokenExcluder get() {
    return provideLocalStore(storageModule);
  }

  public static ProvideLocalStoreFactory2 create(NetworkModule storageModule) {
    return new ProvideLocalStoreFactory2(storageModule);
  }

  public static AuthTokenExcluder provideLocalStore(NetworkModule instance) {
    // A null result throws NullPointerException.
    return Preconditions.checkNotNull(instance.provideAuthTokenExcluder(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
