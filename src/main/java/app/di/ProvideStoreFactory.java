package app.di;

import com.tordetor.data.http.RetrofitServiceFactory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies RetrofitServiceFactory from NetworkModule.provideWhRetrofitClient, which takes no
 * arguments.
 */
public final class ProvideStoreFactory implements Factory<RetrofitServiceFactory> {
  private final NetworkModule module;

  public ProvideStoreFactory(NetworkModule module) {
    this.module = module;
  }

  public static ProvideStoreFactory create(NetworkModule module) {
    return new ProvideStoreFactory(module);
  }

  /**
   * Throws NullPointerException with the message below if the module returns null.
   */
  public static RetrofitServiceFactory provideStore(NetworkModule module) {
    return Preconditions.checkNotNull(module.provideWhRetrofitClient(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public RetrofitServiceFactory get() {
    return provideStore(module);
  }
}
