/*
 * Each get() resolves the RetrofitServiceFactory provider and then the BaseHttpClient provider,
 * and passes both, in that order, through the static providePaymentApi() to the named-service
 * module. That static path can also be called directly with values already in hand.
 */
package app.di;

import com.tordetor.data.network.services.PaymentApi;

import com.tordetor.data.http.RetrofitServiceFactory;

import com.tordetor.data.http.BaseHttpClient;

import dagger.internal.Factory;

import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies a PaymentApi from NamedRetrofitServiceModule.provideB3Service. remote is the
 * RetrofitServiceFactory and local is the BaseHttpClient.
 */
public final class PaymentApiFactory implements Factory<PaymentApi> {
  private final NamedRetrofitServiceModule module;

  private final Provider<RetrofitServiceFactory> remoteProvider;

  private final Provider<BaseHttpClient> localProvider;

  /**
   * Keeps the providers only; no client or service object is built until get().
   */
  public PaymentApiFactory(NamedRetrofitServiceModule module,
      Provider<RetrofitServiceFactory> remoteProvider, Provider<BaseHttpClient> localProvider) {
    this.module = module;
    this.remoteProvider = remoteProvider;
    this.localProvider = localProvider;
  }

  @Override
  public PaymentApi get() {
    return providePaymentApi(module, remoteProvider.get(), localProvider.get());
  }

  public static PaymentApiFactory create(NamedRetrofitServiceModule module,
      Provider<RetrofitServiceFactory> remoteProvider, Provider<BaseHttpClient> localProvider) {
    return new PaymentApiFactory(module, remoteProvider, localProvider);
  }

  public static PaymentApi providePaymentApi(NamedRetrofitServiceModule instance,
      RetrofitServiceFactory remote, BaseHttpClient local) {
    // A null return from provideB3Service makes checkNotNull throw a NullPointerException with
    // this message.
    return Preconditions.checkNotNull(instance.provideB3Service(remote, local), "Cannot return null from a non-@Nullable @Provides method");
  }
}
