/*
 * Adapts RetrofitServiceModule to Dagger's Factory contract so BookmakerApi can be injected. The
 * constructor and create() only store the module and the two providers; nothing is resolved until
 * get(). Each get() pulls fresh values from both providers and routes them through the static
 * provideBookmakerApi.
 */
package app.di;

import com.tordetor.data.http.BaseHttpClient;
import com.tordetor.data.http.RetrofitServiceFactory;
import com.tordetor.data.network.services.BookmakerApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies BookmakerApi from RetrofitServiceModule.provideBookmakerApi, which uses a
 * RetrofitServiceFactory and a BaseHttpClient.
 */
public final class BookmakerApiFactory implements Factory<BookmakerApi> {
  /**
   * The module instance whose provideBookmakerApi builds the service; it is kept for the factory's
   * lifetime and reused by every get().
   */
  private final RetrofitServiceModule module;

  private final Provider<RetrofitServiceFactory> serviceFactoryProvider;

  private final Provider<BaseHttpClient> clientProvider;

  public BookmakerApiFactory(RetrofitServiceModule module,
      Provider<RetrofitServiceFactory> serviceFactoryProvider, Provider<BaseHttpClient> clientProvider) {
    this.module = module;
    this.serviceFactoryProvider = serviceFactoryProvider;
    this.clientProvider = clientProvider;
  }

  /**
   * Builds a new factory on each call; no argument is checked here.
   */
  public static BookmakerApiFactory create(RetrofitServiceModule module,
      Provider<RetrofitServiceFactory> serviceFactoryProvider, Provider<BaseHttpClient> clientProvider) {
    return new BookmakerApiFactory(module, serviceFactoryProvider, clientProvider);
  }

  /**
   * Argument order follows provideBookmakerApi: the service factory first, then the client. A null result
   * throws NullPointerException with this message.
   */
  public static BookmakerApi provideBookmakerApi(RetrofitServiceModule instance,
      RetrofitServiceFactory serviceFactory, BaseHttpClient client) {
    return Preconditions.checkNotNull(instance.provideBookmakerApi(serviceFactory, client), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public com.tordetor.data.network.services.BookmakerApi get() {
    // The service factory is resolved first and the client second, because that is the order of
    // the arguments here. Nothing is kept between calls.
    return provideBookmakerApi(module, serviceFactoryProvider.get(), clientProvider.get());
  }
}
