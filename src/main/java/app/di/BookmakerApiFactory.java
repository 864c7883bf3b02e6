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
  private final RetrofitServiceModule module;

  private final Provider<RetrofitServiceFactory> remoteProvider;

  private final Provider<BaseHttpClient> localProvider;

  public BookmakerApiFactory(RetrofitServiceModule module,
      Provider<RetrofitServiceFactory> remoteProvider, Provider<BaseHttpClient> localProvider) {
    this.module = module;
    this.remoteProvider = remoteProvider;
    this.localProvider = localProvider;
  }

  public static BookmakerApiFactory create(RetrofitServiceModule module,
      Provider<RetrofitServiceFactory> remoteProvider, Provider<BaseHttpClient> localProvider) {
    return new BookmakerApiFactory(module, remoteProvider, localProvider);
  }

  /**
   * Argument order follows provideBookmakerApi: the service factory first, then the client. A null result
   * throws NullPointerException with this message.
   */
  public static BookmakerApi provideBookmakerApi(RetrofitServiceModule instance,
      RetrofitServiceFactory remote, BaseHttpClient local) {
    return Preconditions.checkNotNull(instance.provideBookmakerApi(remote, local), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public com.tordetor.data.network.services.BookmakerApi get() {
    // Each get() resolves both providers again. No instance is cached here.
    return provideBookmakerApi(module, remoteProvider.get(), localProvider.get());
  }
}
