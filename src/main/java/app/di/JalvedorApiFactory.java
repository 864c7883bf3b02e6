/*
 * Produces a JalvedorApi for injection by passing a RetrofitServiceFactory and a BaseHttpClient to
 * RetrofitServiceModule.provideJalvedorApi. get() reads both providers and delegates to the static
 * provideJalvedorApi, which rejects a null result.
 */
package app.di;

import com.tordetor.data.http.RetrofitServiceFactory;

import com.tordetor.data.http.BaseHttpClient;

import app.betting.api.JalvedorApi;

import dagger.internal.Factory;

import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies the JalvedorApi that AccumulatorRepositoryFactory consumes, built by
 * RetrofitServiceModule.provideJalvedorApi from a RetrofitServiceFactory and a BaseHttpClient.
 */
public final class JalvedorApiFactory implements Factory<JalvedorApi> {
  private final RetrofitServiceModule module;

  /**
   * Yields the RetrofitServiceFactory, which the module receives first.
   */
  private final Provider<RetrofitServiceFactory> remoteProvider;

  /**
   * Yields the BaseHttpClient, which the module receives second.
   */
  private final Provider<BaseHttpClient> localProvider;

  public JalvedorApiFactory(RetrofitServiceModule module, Provider<RetrofitServiceFactory> remoteProvider,
      Provider<BaseHttpClient> localProvider) {
    this.module = module;
    this.remoteProvider = remoteProvider;
    this.localProvider = localProvider;
  }

  @Override
  public JalvedorApi get() {
    // The providers are asked again on each call, so instances are shared only if they or the
    // module reuse them.
    return provideJalvedorApi(module, remoteProvider.get(), localProvider.get());
  }

  public static JalvedorApiFactory create(RetrofitServiceModule module,
      Provider<RetrofitServiceFactory> remoteProvider, Provider<BaseHttpClient> localProvider) {
    // Wraps the arguments without calling either provider.
    return new JalvedorApiFactory(module, remoteProvider, localProvider);
  }

  public static JalvedorApi provideJalvedorApi(RetrofitServiceModule instance, RetrofitServiceFactory remote,
      BaseHttpClient local) {
    // A null from the module makes checkNotNull throw NullPointerException with this message.
    return Preconditions.checkNotNull(instance.provideJalvedorApi(remote, local), "Cannot return null from a non-@Nullable @Provides method");
  }
}
