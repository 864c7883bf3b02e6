/*
 * Provides a RecommendationsApi from RetrofitServiceModule.provideRecommendationsApi, given a
 * RetrofitServiceFactory and a BaseHttpClient. get() resolves both providers and passes them
 * through the static provideRecommendationsApi, which calls the module and rejects null. Which
 * BaseHttpClient arrives is decided by the provider handed to create() or the constructor.
 */
package app.di;

import com.tordetor.data.http.BaseHttpClient;
import com.tordetor.data.http.RetrofitServiceFactory;
import com.tordetor.data.network.services.RecommendationsApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RecommendationsApiFactory implements Factory<RecommendationsApi> {
  private final RetrofitServiceModule module;

  private final Provider<RetrofitServiceFactory> serviceFactoryProvider;

  private final Provider<BaseHttpClient> clientProvider;

  public RecommendationsApiFactory(RetrofitServiceModule module,
      Provider<RetrofitServiceFactory> serviceFactoryProvider, Provider<BaseHttpClient> clientProvider) {
    this.module = module;
    this.serviceFactoryProvider = serviceFactoryProvider;
    this.clientProvider = clientProvider;
  }

  public static RecommendationsApiFactory create(RetrofitServiceModule module,
      Provider<RetrofitServiceFactory> serviceFactoryProvider, Provider<BaseHttpClient> clientProvider) {
    return new RecommendationsApiFactory(module, serviceFactoryProvider, clientProvider);
  }

  public static RecommendationsApi provideRecommendationsApi(RetrofitServiceModule module,
      RetrofitServiceFactory serviceFactory, BaseHttpClient client) {
    // Throws NullPointerException with this message if the module returns null.
    return Preconditions.checkNotNull(module.provideRecommendationsApi(serviceFactory, client), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public RecommendationsApi get() {
    // Resolves the service factory first and then the client; nothing is cached, so each call goes
    // through the module again.
    return provideRecommendationsApi(module, serviceFactoryProvider.get(), clientProvider.get());
  }
}
