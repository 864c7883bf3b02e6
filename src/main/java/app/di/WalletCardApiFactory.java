/*
 * Produces a WalletCardApi from NamedRetrofitServiceModule.provideCeService. Each get() resolves a
 * RetrofitServiceFactory and a BaseHttpClient and passes them to the static helper, which
 * null-checks the module's result.
 */
package app.di;

import com.tordetor.data.http.BaseHttpClient;
import com.tordetor.data.http.RetrofitServiceFactory;
import com.tordetor.data.network.services.WalletCardApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * A Factory over NamedRetrofitServiceModule rather than RetrofitServiceModule. Its construction
 * and call order otherwise match the other Retrofit-backed factories.
 */
public final class WalletCardApiFactory implements Factory<WalletCardApi> {
  private final NamedRetrofitServiceModule module;

  /**
   * Supplies the RetrofitServiceFactory passed as remote.
   */
  private final Provider<RetrofitServiceFactory> remoteProvider;

  private final Provider<BaseHttpClient> localProvider;

  public WalletCardApiFactory(NamedRetrofitServiceModule module,
      Provider<RetrofitServiceFactory> remoteProvider, Provider<BaseHttpClient> localProvider) {
    this.module = module;
    this.remoteProvider = remoteProvider;
    this.localProvider = localProvider;
  }

  public static WalletCardApiFactory create(NamedRetrofitServiceModule module,
      Provider<RetrofitServiceFactory> remoteProvider, Provider<BaseHttpClient> localProvider) {
    return new WalletCardApiFactory(module, remoteProvider, localProvider);
  }

  public static WalletCardApi provideWalletCardApi(NamedRetrofitServiceModule instance,
      RetrofitServiceFactory remote, BaseHttpClient local) {
    // The module method called is provideCeService, and its result is returned as the
    // WalletCardApi. A null from it raises NullPointerException with this message.
    return Preconditions.checkNotNull(instance.provideCeService(remote, local), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public com.tordetor.data.network.services.WalletCardApi get() {
    // remoteProvider is asked before localProvider on every call.
    return provideWalletCardApi(module, remoteProvider.get(), localProvider.get());
  }
}
