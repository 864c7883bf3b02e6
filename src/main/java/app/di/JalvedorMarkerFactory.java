package app.di;

import app.betting.api.JalvedorMarker;

import com.tordetor.data.http.BaseHttpClient;
import com.tordetor.data.http.RetrofitServiceFactory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies a JalvedorMarker from provideJalvedorMarker, built from a RetrofitServiceFactory and a
 * BaseHttpClient.
 */
public final class JalvedorMarkerFactory implements Factory<JalvedorMarker> {
  private final RetrofitServiceModule module;

  private final Provider<RetrofitServiceFactory> serviceFactoryProvider;

  private final Provider<BaseHttpClient> clientProvider;

  public JalvedorMarkerFactory(RetrofitServiceModule module,
      Provider<RetrofitServiceFactory> serviceFactoryProvider,
      Provider<BaseHttpClient> clientProvider) {
    this.module = module;
    this.serviceFactoryProvider = serviceFactoryProvider;
    this.clientProvider = clientProvider;
  }

  public static JalvedorMarkerFactory create(RetrofitServiceModule module,
      Provider<RetrofitServiceFactory> serviceFactoryProvider,
      Provider<BaseHttpClient> clientProvider) {
    return new JalvedorMarkerFactory(module, serviceFactoryProvider, clientProvider);
  }

  public static JalvedorMarker provideJalvedorMarker(RetrofitServiceModule module,
      RetrofitServiceFactory serviceFactory, BaseHttpClient client) {
    // A null JalvedorMarker from provideJalvedorMarker throws NullPointerException with this message.
    return Preconditions.checkNotNull(module.provideJalvedorMarker(serviceFactory, client), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Resolves serviceFactory, then client, on every call; this class keeps nothing between calls.
   */
  @Override
  public JalvedorMarker get() {
    return provideJalvedorMarker(module, serviceFactoryProvider.get(), clientProvider.get());
  }
}
