/*
 * Wraps RetrofitServiceModule.providePromotedOffersApi as a Factory. get() asks the two stored
 * providers for values and hands them, with the module, to the static helper. The helper calls the
 * module and turns a null result into a NullPointerException.
 */
package app.di;

import com.tordetor.data.network.services.PromotedOffersApi;

import com.tordetor.data.http.RetrofitServiceFactory;

import com.tordetor.data.http.BaseHttpClient;

import dagger.internal.Factory;

import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies a PromotedOffersApi from RetrofitServiceModule.providePromotedOffersApi. remote is the
 * RetrofitServiceFactory and local is the BaseHttpClient.
 */
public final class PromotedOffersApiFactory implements Factory<PromotedOffersApi> {
  private final RetrofitServiceModule module;

  private final Provider<RetrofitServiceFactory> remoteProvider;

  private final Provider<BaseHttpClient> localProvider;

  public PromotedOffersApiFactory(RetrofitServiceModule module, Provider<RetrofitServiceFactory> remoteProvider,
      Provider<BaseHttpClient> localProvider) {
    this.module = module;
    this.remoteProvider = remoteProvider;
    this.localProvider = localProvider;
  }

  @Override
  public PromotedOffersApi get() {
    // remoteProvider is queried before localProvider, and the module call happens only after both
    // have returned.
    return providePromotedOffersApi(module, remoteProvider.get(), localProvider.get());
  }

  public static PromotedOffersApiFactory create(RetrofitServiceModule module,
      Provider<RetrofitServiceFactory> remoteProvider, Provider<BaseHttpClient> localProvider) {
    // Only delegates to the constructor. Nothing is checked here, so a null provider or module
    // fails only when get() runs.
    return new PromotedOffersApiFactory(module, remoteProvider, localProvider);
  }

  public static PromotedOffersApi providePromotedOffersApi(RetrofitServiceModule instance,
      RetrofitServiceFactory remote, BaseHttpClient local) {
    // Static, so the null-checked module call can be made with arguments that are already
    // resolved, without a factory instance.
    return Preconditions.checkNotNull(instance.providePromotedOffersApi(remote, local), "Cannot return null from a non-@Nullable @Provides method");
  }
}
