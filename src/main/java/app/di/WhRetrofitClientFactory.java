/*
 * Wraps NetworkModule.provideWhRetrofitClient as a Dagger factory. Both get and the static
 * provideRetrofitServiceFactory call the module on every request, and nothing is cached here.
 */
package app.di;

import com.tordetor.data.http.RetrofitServiceFactory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies RetrofitServiceFactory from NetworkModule.provideWhRetrofitClient, which takes no
 * arguments.
 */
public final class WhRetrofitClientFactory implements Factory<RetrofitServiceFactory> {
  private final NetworkModule module;

  public WhRetrofitClientFactory(NetworkModule module) {
    this.module = module;
  }

  public static WhRetrofitClientFactory create(NetworkModule module) {
    return new WhRetrofitClientFactory(module);
  }

  public static RetrofitServiceFactory provideRetrofitServiceFactory(NetworkModule module) {
    // checkNotNull throws a NullPointerException carrying this message when the module returns
    // null.
    return Preconditions.checkNotNull(module.provideWhRetrofitClient(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public RetrofitServiceFactory get() {
    return provideRetrofitServiceFactory(module);
  }
}
