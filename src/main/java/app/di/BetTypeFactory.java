package app.di;

import com.tordetor.data.http.RetrofitServiceFactory;

import com.tordetor.data.http.BaseHttpClient;

import app.betting.api.JalvedorApi;

import dagger.internal.Factory;

import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies the JalvedorApi that ContentRepositoryFactory consumes, built by
 * RetrofitServiceModule.provideJalvedorApi from a RetrofitServiceFactory and a BaseHttpClient.
 */
public final class BetTypeFactory implements Factory<JalvedorApi> {
  private final RetrofitServiceModule module;

  private final Provider<RetrofitServiceFactory> remoteProvider;

  private final Provider<BaseHttpClient> localProvider;

  public BetTypeFactory(RetrofitServiceModule module, Provider<RetrofitServiceFactory> remoteProvider,
      Provider<BaseHttpClient> localProvider) {
    this.module = module;
    this.remoteProvider = remoteProvider;
    this.localProvider = localProvider;
  }

  @Override
  public JalvedorApi get() {
    // Both providers are queried on every call, the factory first and then the client.
    return provideBetType(module, remoteProvider.get(), localProvider.get());
  }

  public static BetTypeFactory create(RetrofitServiceModule module,
      Provider<RetrofitServiceFactory> remoteProvider, Provider<BaseHttpClient> localProvider) {
    return new BetTypeFactory(module, remoteProvider, localProvider);
  }

  public static JalvedorApi provideBetType(RetrofitServiceModule instance, RetrofitServiceFactory remote,
      BaseHttpClient local) {
    // A null from the module fails here with NullPointerException.
    return Preconditions.checkNotNull(instance.provideJalvedorApi(remote, local), "Cannot return null from a non-@Nullable @Provides method");
  }
}
