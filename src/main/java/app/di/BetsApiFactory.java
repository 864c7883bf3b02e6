/*
 * Exposes RetrofitServiceModule's BetsApi binding as a Provider. The constructor and create() only
 * keep references; get() asks both providers and calls the module each time, storing no BetsApi.
 */
package app.di;

import com.tordetor.data.http.BaseHttpClient;
import com.tordetor.data.http.RetrofitServiceFactory;
import com.tordetor.data.network.services.BetsApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies BetsApi from RetrofitServiceModule.provideBetsApi, which uses a RetrofitServiceFactory and
 * a BaseHttpClient.
 */
public final class BetsApiFactory implements Factory<BetsApi> {
  private final RetrofitServiceModule module;

  /**
   * Supplies the RetrofitServiceFactory, the first module argument.
   */
  private final Provider<RetrofitServiceFactory> remoteProvider;

  /**
   * Supplies the BaseHttpClient, the second module argument.
   */
  private final Provider<BaseHttpClient> localProvider;

  public BetsApiFactory(RetrofitServiceModule module,
      Provider<RetrofitServiceFactory> remoteProvider, Provider<BaseHttpClient> localProvider) {
    this.module = module;
    this.remoteProvider = remoteProvider;
    this.localProvider = localProvider;
  }

  public static BetsApiFactory create(RetrofitServiceModule module,
      Provider<RetrofitServiceFactory> remoteProvider, Provider<BaseHttpClient> localProvider) {
    return new BetsApiFactory(module, remoteProvider, localProvider);
  }

  /**
   * Argument order follows provideBetsApi: the service factory first, then the client. A null result
   * throws NullPointerException with this message.
   */
  public static BetsApi provideBetsApi(RetrofitServiceModule instance,
      RetrofitServiceFactory remote, BaseHttpClient local) {
    return Preconditions.checkNotNull(instance.provideBetsApi(remote, local), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public com.tordetor.data.network.services.BetsApi get() {
    // The fully qualified return type names the same BetsApi as the import. Providers are asked
    // left to right, so if the first throws, the second is not asked.
    return provideBetsApi(module, remoteProvider.get(), localProvider.get());
  }
}
