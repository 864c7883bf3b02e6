/*
 * Supplies a NextOffApi by resolving a RetrofitServiceFactory and a BaseHttpClient and passing
 * them to RetrofitServiceModule.provideNextOffApi. The constructor and create() only keep the
 * providers. Each get() resolves both and goes through the static provideNextOffApi(), which
 * rejects a null result.
 */
package app.di;

import com.tordetor.data.http.BaseHttpClient;
import com.tordetor.data.http.RetrofitServiceFactory;
import com.tordetor.data.network.services.NextOffApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NextOffApiFactory implements Factory<NextOffApi> {
  private final RetrofitServiceModule module;

  private final Provider<RetrofitServiceFactory> serviceFactoryProvider;

  private final Provider<BaseHttpClient> clientProvider;

  public NextOffApiFactory(RetrofitServiceModule module,
      Provider<RetrofitServiceFactory> serviceFactoryProvider, Provider<BaseHttpClient> clientProvider) {
    this.module = module;
    this.serviceFactoryProvider = serviceFactoryProvider;
    this.clientProvider = clientProvider;
  }

  public static NextOffApiFactory create(RetrofitServiceModule module,
      Provider<RetrofitServiceFactory> serviceFactoryProvider, Provider<BaseHttpClient> clientProvider) {
    return new NextOffApiFactory(module, serviceFactoryProvider, clientProvider);
  }

  public static NextOffApi provideNextOffApi(RetrofitServiceModule module,
      RetrofitServiceFactory serviceFactory, BaseHttpClient client) {
    // checkNotNull throws a NullPointerException with this message when the module returns null;
    // otherwise the module's object is returned as is.
    return Preconditions.checkNotNull(module.provideNextOffApi(serviceFactory, client), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public NextOffApi get() {
    // On every call the service factory is resolved before the client.
    return provideNextOffApi(module, serviceFactoryProvider.get(), clientProvider.get());
  }
}
