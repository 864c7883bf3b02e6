/*
 * Makes ApiResponseModel injectable by calling NamedRetrofitServiceModule.provideWhService, which
 * builds it from a RetrofitServiceFactory and a BaseHttpClient. get() pulls both values from their
 * providers and passes them, with the stored module, to the static provideApiResponseModel, which
 * rejects a null result. Code that already holds the module and both dependencies can call the
 * static method directly and skip the providers.
 */
package app.di;

import com.tordetor.data.http.BaseHttpClient;
import com.tordetor.data.http.RetrofitServiceFactory;
import com.tordetor.data.network.services.ApiResponseModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApiResponseModelFactory implements Factory<ApiResponseModel> {
  private final NamedRetrofitServiceModule module;

  private final Provider<RetrofitServiceFactory> serviceFactoryProvider;

  private final Provider<BaseHttpClient> clientProvider;

  public ApiResponseModelFactory(NamedRetrofitServiceModule module,
      Provider<RetrofitServiceFactory> serviceFactoryProvider, Provider<BaseHttpClient> clientProvider) {
    this.module = module;
    this.serviceFactoryProvider = serviceFactoryProvider;
    this.clientProvider = clientProvider;
  }

  public static ApiResponseModelFactory create(NamedRetrofitServiceModule module,
      Provider<RetrofitServiceFactory> serviceFactoryProvider, Provider<BaseHttpClient> clientProvider) {
    return new ApiResponseModelFactory(module, serviceFactoryProvider, clientProvider);
  }

  public static ApiResponseModel provideApiResponseModel(NamedRetrofitServiceModule instance,
      RetrofitServiceFactory serviceFactory, BaseHttpClient client) {
    // A null from provideWhService throws NullPointerException with this message instead of being
    // injected.
    return Preconditions.checkNotNull(instance.provideWhService(serviceFactory, client), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public com.tordetor.data.network.services.ApiResponseModel get() {
    // Arguments are evaluated left to right, so the service factory is resolved before the client.
    // Nothing is cached, so both providers and the module are consulted again on every call.
    return provideApiResponseModel(module, serviceFactoryProvider.get(), clientProvider.get());
  }
}
